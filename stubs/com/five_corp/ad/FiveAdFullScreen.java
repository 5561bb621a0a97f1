// Stands in for what Five's full-screen ad objects share: loading for a slot and playing to the end or a close
package com.five_corp.ad;

import android.app.Activity;
import standin.PretendAd;

public abstract class FiveAdFullScreen implements FiveAdInterface {

    private final String slotId;
    private FiveAdListener listener;
    private FiveAdState state = FiveAdState.NOT_LOADED;
    private boolean sound = true;

    FiveAdFullScreen(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public FiveAdState getState() {
        return state;
    }

    @Override
    public void enableSound(boolean enable) {
        // The flag is only stored here; playback in the real SDK is muted or not by it.
        sound = enable;
    }

    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAdAsync() {
        if (!FiveAd.isInitialized()) {
            state = FiveAdState.ERROR;
            answer(l -> l.onFiveAdError(this, FiveAdListener.ErrorCode.INVALID_STATE));
            return;
        }
        state = FiveAdState.LOADING;
        final PretendAd.Outcome outcome = PretendAd.outcome;
        answer(l -> {
            if (outcome == PretendAd.Outcome.NO_FILL) {
                state = FiveAdState.ERROR;
                l.onFiveAdError(this, FiveAdListener.ErrorCode.NO_AD);
            } else {
                state = FiveAdState.LOADED;
                l.onFiveAdLoad(this);
            }
        });
    }

    public boolean show() {
        if (state != FiveAdState.LOADED) return false;
        state = FiveAdState.SHOWING;
        final PretendAd.Outcome outcome = PretendAd.outcome;
        // All of playback runs in one posted task here, never sending pause or click events.
        answer(l -> {
            if (outcome == PretendAd.Outcome.PLAY_ERROR) {
                state = FiveAdState.ERROR;
                l.onFiveAdError(this, FiveAdListener.ErrorCode.PLAYER_ERROR);
                return;
            }
            l.onFiveAdStart(this);
            if (outcome != PretendAd.Outcome.CLOSED_EARLY) l.onFiveAdViewThrough(this);
            state = FiveAdState.CLOSED;
            l.onFiveAdClose(this);
        });
        return true;
    }

    private interface Call {
        void to(FiveAdListener listener);
    }

    private void answer(Call call) {
        PretendAd.post(() -> {
            if (listener != null) call.to(listener);
        });
    }
}
