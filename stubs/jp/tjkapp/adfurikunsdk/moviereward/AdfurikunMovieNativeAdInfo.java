// Stands in for the adfurikun SDK's description of a loaded video native ad, handed to the host
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieNativeAdInfo extends AdfurikunNativeAdInfo {

    public AdfurikunMovieNativeAdInfo(NativeAdWorker worker, String adNetworkKey, String placementId, FanParts parts) {
        super(worker, adNetworkKey, placementId, parts);
    }
}
