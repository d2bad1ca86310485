/*
 * STAND-IN for libVLC's Media: the URI to play, nothing decoded.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    final LibVLC libVLC;
    final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    /** The player that was given this media keeps what it needs; nothing native is held here. */
    public void release() {
    }
}
