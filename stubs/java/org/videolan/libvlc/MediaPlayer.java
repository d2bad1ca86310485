/*
 * STAND-IN for libVLC's MediaPlayer. It renders nothing, but keeps what it is given: the media,
 * whether it is playing, paused or stopped, and the time. While playing, the time runs on with
 * the system clock. Every media counts as NOMINAL_LENGTH long, as nothing is decoded to learn its
 * length. play() tells the listener Playing and prints the URI that starts, so a run shows what
 * plays. Once released, the player can no longer play, stop or take a media, as in libVLC.
 */
package org.videolan.libvlc;

import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;

public class MediaPlayer {

    public static final long NOMINAL_LENGTH = 60 * 60 * 1000;

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Playing = 0x104;
        public static final int EncounteredError = 0x10a;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    final LibVLC libVLC;
    EventListener listener;
    Media media;
    String state = "stopped";
    long time = 0;
    long playingSince = 0;
    final Vout vout = new Vout();
    boolean released = false;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        alive();
        this.media = media;
        time = 0;
    }

    public void play() {
        alive();
        if (media == null || state.equals("playing")) {
            return;
        }
        playingSince = SystemClock.uptimeMillis();
        state = "playing";
        System.out.println("libVLC stand-in: playing " + media.uri + " from " + time + " ms");
        if (listener != null) {
            listener.onEvent(new Event(Event.Playing));
        }
    }

    public void pause() {
        if (state.equals("playing")) {
            time = getTime();
            state = "paused";
        }
    }

    public void stop() {
        alive();
        time = 0;
        state = "stopped";
    }

    public long getTime() {
        if (state.equals("playing")) {
            return Math.min(time + SystemClock.uptimeMillis() - playingSince, getLength());
        }
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        playingSince = SystemClock.uptimeMillis();
    }

    public void release() {
        state = "stopped";
        released = true;
    }

    void alive() {
        if (released) {
            throw new IllegalStateException("MediaPlayer is released");
        }
    }

    public long getLength() {
        return media == null ? 0 : NOMINAL_LENGTH;
    }

    static class Vout implements IVLCVout {
        SurfaceView videoView;
        final ArrayList<Callback> callbacks = new ArrayList<>();
        boolean attached = false;

        @Override
        public void setVideoView(SurfaceView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            attached = true;
        }

        @Override
        public void detachViews() {
            attached = false;
        }
    }
}
