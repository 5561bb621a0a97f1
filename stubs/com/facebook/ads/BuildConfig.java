// Stands in for Meta Audience Network's BuildConfig: the SDK's version
package com.facebook.ads;

public final class BuildConfig {

    public static final String VERSION_NAME = "6.2.0";

    private BuildConfig() {
    }
}
