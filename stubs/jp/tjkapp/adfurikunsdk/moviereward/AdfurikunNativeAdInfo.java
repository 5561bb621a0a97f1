// Stands in for the adfurikun SDK's description of a loaded native ad, handed to the host
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunNativeAdInfo {

    public final NativeAdWorker worker;
    public final String adNetworkKey;
    public final String placementId;
    public final FanParts parts;

    public AdfurikunNativeAdInfo(NativeAdWorker worker, String adNetworkKey, String placementId, FanParts parts) {
        this.worker = worker;
        this.adNetworkKey = adNetworkKey;
        this.placementId = placementId;
        this.parts = parts;
    }
}
