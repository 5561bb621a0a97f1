// Stands in for the adfurikun SDK's test-mode settings: the test device's key, when there is one
package jp.tjkapp.adfurikunsdk.moviereward;

public final class TestModeInfo {

    /** Read by the adapters both as a field and as a call. */
    public static String testDeviceKey;

    private TestModeInfo() {
    }

    public static String getTestDeviceKey() {
        return testDeviceKey;
    }
}
