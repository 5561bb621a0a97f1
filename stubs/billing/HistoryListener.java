// Stands in for Play Billing's purchase-history response listener, under the name the game's billing code gives it.
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface HistoryListener {
    void onHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
