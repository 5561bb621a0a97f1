// Stands in for Play Billing's consume response listener, under the name the game's billing code gives it.
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConsumeListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
