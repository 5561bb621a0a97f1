// Stands in for Play Billing's client-state (connection) listener, under the name the game's billing code gives it.
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingSetupListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
