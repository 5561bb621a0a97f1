// Stands in for Meta Audience Network's S2SRewardedVideoAdListener
package com.facebook.ads;

public interface S2SRewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onRewardServerSuccess();

    void onRewardServerFailed();
}
