package org.videolan.libvlc;

/**
 * Test helper: what the libVLC stand-in was given.
 */
public class Played {

    public static String uri(MediaPlayer player) {
        return player.media == null ? "" : String.valueOf(player.media.uri);
    }

    public static String state(MediaPlayer player) {
        return player.state;
    }
}
