/*
 * STAND-IN for Crashlytics, the crash-report kit, which is not served here. It does nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
