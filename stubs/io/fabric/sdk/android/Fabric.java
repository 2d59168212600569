// Stand-in for Fabric's start-up entry point (io.fabric.sdk.android.Fabric); it starts nothing and
// sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric mInstance;

    private Fabric() {
    }

    /**
     * The context and kits are ignored, whereas the real call starts each kit it is given.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (mInstance == null) {
            mInstance = new Fabric();
        }
        return mInstance;
    }
}
