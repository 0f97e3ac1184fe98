// Stand-in for Fabric's io.fabric.sdk.android.Kit (the Fabric SDK is not served): the base type of
// the kits handed to Fabric.with. It holds nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
