// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry here serves.
// Starting kits does nothing: there is no crash-report service behind it.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Entry point of Fabric; {@link #with(Context, Kit...)} accepts the kits and starts nothing.
 */
public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        // Nothing to start: crash reporting is switched off in this build.
    }
}
