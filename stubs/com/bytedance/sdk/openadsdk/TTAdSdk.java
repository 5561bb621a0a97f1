// Stands in for Pangle's TTAdSdk: the SDK's entry point
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager(config);
    }

    /** Null until init. */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
