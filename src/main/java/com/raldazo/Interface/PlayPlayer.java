package com.raldazo.Interface;

/**
 * Implemented by the playback screen; play receives the stream url, display name and logo.
 */
public interface PlayPlayer {
      void play(String url, String name, String logo);
      void DisplayEpg(String channame);
}
