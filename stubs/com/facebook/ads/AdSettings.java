// Stands in for Meta Audience Network's AdSettings: the SDK's process-wide settings
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {

    public enum TestAdType { VIDEO_HD_16_9_46S_APP_INSTALL, VIDEO_HD_16_9_15S_APP_INSTALL, IMG_16_9_APP_INSTALL }

    static boolean videoAutoplay;
    static boolean testMode;
    static TestAdType testAdType;
    static final Set<String> testDevices = new HashSet<>();

    private AdSettings() {
    }

    public static void setVideoAutoplay(boolean autoplay) {
        videoAutoplay = autoplay;
    }

    public static void setVideoAutoplayOnMobile(boolean autoplay) {
        videoAutoplay = autoplay;
    }

    public static void setTestMode(boolean on) {
        testMode = on;
    }

    public static void addTestDevice(String deviceKey) {
        testDevices.add(deviceKey);
    }

    public static void setTestAdType(TestAdType type) {
        testAdType = type;
    }

    /** Native ads come with a video, unless test mode asks for an image ad. */
    static boolean servesVideo() {
        return !(testMode && testAdType == TestAdType.IMG_16_9_APP_INSTALL);
    }
}
