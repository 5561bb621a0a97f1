// Stands in for Five's FiveAdVideoReward: a video ad that rewards the viewer who watches it to its end
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdVideoReward extends FiveAdFullScreen {

    public FiveAdVideoReward(Activity activity, String slotId) {
        super(activity, slotId);
    }
}
