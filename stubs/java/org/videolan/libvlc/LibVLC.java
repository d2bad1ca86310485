/*
 * STAND-IN for libVLC (org.videolan.libvlc), a native video renderer that cannot run here.
 * It holds only the members that the app calls, renders nothing, and keeps what it is given.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {

    public interface HardwareAccelerationError {
        void eventHardwareAccelerationError();
    }

    final ArrayList<String> options;
    HardwareAccelerationError hardwareAccelerationError;
    boolean released = false;

    public LibVLC(ArrayList<String> options) {
        this.options = options;
    }

    public void setOnHardwareAccelerationError(HardwareAccelerationError error) {
        hardwareAccelerationError = error;
    }

    public void release() {
        released = true;
    }
}
