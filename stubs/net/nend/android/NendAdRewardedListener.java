// Stands in for nend's NendAdRewardedListener
package net.nend.android;

public interface NendAdRewardedListener extends NendAdVideoListener {

    void onRewarded(NendAdVideo video, NendAdRewardItem item);
}
