// Stands in for nend's NendAdRewardItem: what a rewarded video grants
package net.nend.android;

public class NendAdRewardItem {

    public final String currencyName;
    public final int currencyAmount;

    public NendAdRewardItem(String currencyName, int currencyAmount) {
        this.currencyName = currencyName;
        this.currencyAmount = currencyAmount;
    }
}
