// Stands in for the adfurikun SDK's description of a loaded banner, handed to the host
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunBannerAdInfo {

    public final BannerWorker worker;
    public final String adNetworkKey;
    public final String placementId;

    public AdfurikunBannerAdInfo(BannerWorker worker, String adNetworkKey, String placementId) {
        this.worker = worker;
        this.adNetworkKey = adNetworkKey;
        this.placementId = placementId;
    }
}
