// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which no package registry here
// serves. It is the kit handed to Fabric.with and reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Crash-report kit that does nothing.
 */
public class Crashlytics extends Kit {
}
