/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric, not served by any registry here; its services
 * are not rebuilt). Only what the app uses: with(context, kits), which makes the one Fabric
 * instance on the first call; the kits report nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    /**
     * Ignores kits; Fabric starts them.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
