package com.raldazo.Interface;

/**
 * Implemented by the playback screen; play receives the stream url, channel id and channel name.
 */
public interface PlayPlayer {
      void play(String url, String channel_id, String channel_name);
      void DisplayEpg(String channel_id);
}
