// Stands in for Five's FiveAd: the SDK's entry point, set up once per process
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {

    private static FiveAdConfig config;

    private FiveAd() {
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static void initialize(Context context, FiveAdConfig config) {
        FiveAd.config = config;
    }

    static FiveAdConfig getConfig() {
        return config;
    }
}
