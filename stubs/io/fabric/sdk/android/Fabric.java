/*
 * Stand-in for the Fabric SDK entry point (not served by any registry here): accepts the kits it
 * is started with and starts no service.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
