// Stands in for Five's FiveAdInterstitial: an interstitial ad
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdInterstitial extends FiveAdFullScreen {

    public FiveAdInterstitial(Activity activity, String slotId) {
        super(activity, slotId);
    }
}
