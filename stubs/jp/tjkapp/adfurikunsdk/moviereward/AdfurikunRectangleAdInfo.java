// Stands in for the adfurikun SDK's description of a loaded rectangle ad, handed to the host
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunRectangleAdInfo extends AdfurikunNativeAdInfo {

    public AdfurikunRectangleAdInfo(NativeAdWorker worker, String adNetworkKey, String placementId, FanParts parts) {
        super(worker, adNetworkKey, placementId, parts);
    }
}
