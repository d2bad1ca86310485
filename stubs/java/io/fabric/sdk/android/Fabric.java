/*
 * STAND-IN for Fabric, the crash-report service's SDK, which is not served here. It takes the
 * call that the app makes and does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics kit) {
    }
}
