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

    public static boolean released(MediaPlayer player) {
        return player.released;
    }

    /** Whether the player still shows on its view: neither it nor its library released, views attached. */
    public static boolean shown(MediaPlayer player) {
        return !player.released && !player.libVLC.released && player.vout.attached;
    }
}
