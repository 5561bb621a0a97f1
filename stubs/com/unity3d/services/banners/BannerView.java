// Stands in for Unity Ads' BannerView: a banner for one placement
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import standin.PretendAd;

public class BannerView extends TextView {

    public interface IListener {

        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setMinWidth(Math.round(size.width * density));
        setMinHeight(Math.round(size.height * density));
        setBackgroundColor(Color.rgb(30, 30, 30));
        setTextColor(Color.WHITE);
        setText("Ad");
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (listener == null) return;
            if (outcome == PretendAd.Outcome.NO_FILL) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("NO_FILL", "No fill for placement " + placementId));
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    @Override
    public boolean performClick() {
        if (listener != null) {
            listener.onBannerClick(this);
            // Both fire on any click here; the real SDK reports leaving the app only when the
            // click opens another app.
            listener.onBannerLeftApplication(this);
        }
        return super.performClick();
    }

    public void destroy() {
        listener = null;
    }
}
