// Stands in for Play Billing's BillingClient: connects at once, lists every in-app product asked for at one price, and answers unpaid (no purchases, no history, a purchase flow that cannot charge the account).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_ALREADY_OWNED = 7;
    static final int ITEM_NOT_OWNED = 8;

    /** The one price of every product in this store: 100 yen. */
    static final long PRICE_MICROS = 100000000L;

    /**
     * When true the purchase flow ends with a purchase. Only test code, in this package among the
     * tests, sets it: this account is unpaid otherwise.
     */
    static boolean paid = false;
    /** Purchases this account owns and has not consumed, and every purchase it made. */
    static final List<Purchase> owned = new ArrayList<>();
    static final List<Purchase> history = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(final BillingClientStateListener setupListener) {
        // Always answers OK on the next main-looper turn and never calls
        // onBillingServiceDisconnected, unlike Play Billing, whose setup can fail and whose
        // connection can drop.
        main.post(() -> setupListener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> list = new ArrayList<>();
        // Only "inapp" yields products, each at a fixed ¥100 with a title built from the app
        // label; Play Billing returns the store's own listings.
        if ("inapp".equals(params.type)) {
            CharSequence appLabel = context.getApplicationInfo().loadLabel(context.getPackageManager());
            for (String sku : params.skus) {
                try {
                    list.add(new SkuDetails(new JSONObject()
                            .put("productId", sku)
                            .put("type", params.type)
                            .put("price", "¥" + PRICE_MICROS / 1000000)
                            .put("price_amount_micros", PRICE_MICROS)
                            .put("price_currency_code", "JPY")
                            .put("title", sku + " (" + appLabel + ")")
                            .put("description", "")
                            .toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(OK, ""), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            // An unpaid account: the store cannot charge it, so the flow ends without a purchase.
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BILLING_UNAVAILABLE, "Unable to charge the payment method"), null));
        } else if (find(params.skuDetails.getSku()) != null) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(ITEM_ALREADY_OWNED, "Item already owned"), null));
        } else {
            List<Purchase> bought = new ArrayList<>();
            bought.add(buy(params.skuDetails.getSku(), context.getPackageName(), params.accountId));
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(OK, ""), bought));
        }
        // Returns OK whatever the flow's outcome and shows no purchase screen; Play Billing shows
        // its purchase UI and can report errors in this result.
        return new BillingResult(OK, "");
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener queryListener) {
        List<Purchase> list = new ArrayList<>();
        if ("inapp".equals(type)) {
            synchronized (owned) {
                list.addAll(owned);
            }
        }
        main.post(() -> queryListener.onQueryPurchasesResponse(new BillingResult(OK, ""), list));
    }

    public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        if ("inapp".equals(type)) {
            synchronized (owned) {
                for (Purchase p : history) list.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.f()));
            }
        }
        main.post(() -> historyListener.onPurchaseHistoryResponse(new BillingResult(OK, ""), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean removed;
        synchronized (owned) {
            removed = owned.removeIf(p -> p.purchaseToken.equals(params.getPurchaseToken()));
        }
        BillingResult result = removed ? new BillingResult(OK, "") : new BillingResult(ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> consumeListener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    private static Purchase find(String sku) {
        synchronized (owned) {
            for (Purchase p : owned) if (p.productId.equals(sku)) return p;
        }
        return null;
    }

    /** Records a purchase of sku as owned and in the history; reached only through paid. */
    static Purchase buy(String sku, String packageName, String accountId) {
        try {
            String json = new JSONObject()
                    .put("productId", sku)
                    .put("packageName", packageName)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", 1)
                    .put("obfuscatedAccountId", accountId)
                    .toString();
            // The signature is a Base64 SHA-256 hash of the JSON, not one Play makes with the
            // app's key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            Purchase purchase = new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
            synchronized (owned) {
                owned.add(purchase);
                history.add(purchase);
            }
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
