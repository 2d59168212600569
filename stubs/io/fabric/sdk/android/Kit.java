// Stand-in for Fabric's Kit type (io.fabric.sdk.android), which Fabric.with(Context, Kit...) takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
