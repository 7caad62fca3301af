// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry here serves: the
// base type of the kits passed to Fabric.with.
package io.fabric.sdk.android;

/**
 * A Fabric feature module (the app passes Crashlytics).
 */
public abstract class Kit {
}
