/*
 * Wraps the Play Billing client for one-time in-app products: initialize connects, fills ItemData
 * records from store details and then loads owned purchases, and startPurchase launches a flow
 * whose result returns through onPurchasesUpdated. Each purchase goes through validatePurchase,
 * which, when a license key is set, posts it with a nonce to a server script and compares the
 * reply with a value from app.dialogHost.decrypt before finishPurchase grants, consumes and
 * reports it. Grants reach the game through tasks on app.taskQueue that save a per-product code
 * and raise the pending flag that handlePending clears. Names in productNames and purchaseDataMap
 * use an upper-case "ID" prefix, store ids use "id", and the code converts between them by string
 * replacement.
 */
package play_billing.purchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import g2.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdeTia.AppContext;
import jp.obdeTia.DialogHost;
import jp.obdeTia.TaskQueue;
import jp.obdeTia.TitleScene;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the billing client's purchase listener in initialize, so every purchase flow
 * result lands in onPurchasesUpdated.
 */
public class PurchaseUtil implements PurchasesUpdatedListener {
    /**
     * Built on the UI thread inside initialize, so it stays null until that runnable has run;
     * every billing call here goes through it.
     */
    BillingClient billingClient;
    /**
     * One record per product id passed to initialize, in that order; findItem scans this array, so
     * it must be set before any lookup.
     */
    private ItemData[] items;
    /**
     * Parallel to productNames: the value at index i is saved under "tmp" plus productNames[i]
     * when that product is granted or restored.
     */
    public int[] productCodes;

    public boolean ready = false;

    /**
     * Keyed by the upper-case "ID" names; loadProducts calls get on each productNames entry, so
     * every one of the first itemCount names needs an entry here.
     */
    public HashMap<String, _PurchaseData> purchaseDataMap = new HashMap<String, _PurchaseData>();

    /**
     * Display data for one product: price is overwritten with the store price string in
     * querySkuDetails, and restoredPrice is copied from hardcodedPrice in loadProducts.
     */
    public static class _PurchaseData {
        public int restoredPrice = -1;
        public String price = "";
        public int retries = 0;
        public String[] productNames = new String[3];
        public String[][] productTable;
        public boolean enabled;
        public String productName;
        public int hardcodedPrice;

        // The name group passed first is stored at index 2, the following two at index 0 and 1.
        public _PurchaseData
                (String productName,
                 int hardcodedPrice,
                 String name2, String cell20, String cell21, String cell22,
                 String name0, String cell00, String cell01, String cell02,
                 String name1, String cell10, String cell11, String cell12) {

            // A 3 by 3 table whose row index matches the productNames slot of the same name group.
            productTable = new String[3][3];

            this.enabled = true;
            this.productName = productName;

            productNames[0] = name0;
            productTable[0][0] = cell00;
            productTable[0][1] = cell01;
            productTable[0][2] = cell02;

            productNames[1] = name1;
            productTable[1][0] = cell10;
            productTable[1][1] = cell11;
            productTable[1][2] = cell12;

            productNames[2] = name2;
            productTable[2][0] = cell20;
            productTable[2][1] = cell21;
            productTable[2][2] = cell22;

            this.hardcodedPrice = hardcodedPrice;
        }
    }

    AppContext app;

    /**
     * Indexed like productNames; set in loadProducts when a "tmp" value was already saved, and set
     * again whenever a grant or restore saves one.
     */
    public boolean[] restoredFlags;

    /**
     * Handle of the waiting dialog passed to dialogHost.dismiss; -1 marks that none is held.
     */
    private int pendingId = -1;

    private boolean showDetailedErrors = true;
    private boolean showSuccessMessage = true;

    public String[] productNames;


    /**
     * Number of leading productNames entries that loadProducts turns into store ids; it sizes both
     * restoredFlags and the id array.
     */
    public int itemCount = 0;
    public int selectedItem;

    public boolean[] trackedFlags;
    public boolean[] boughtFlags;
    public boolean[] ownedFlags;
    public boolean[] pendingFlags;
    public boolean[] purchasedFlags;

    /**
     * Keyed by store sku such as "id03"; startPurchase needs the entry for its item, so a purchase
     * only works once querySkuDetails has filled it.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private ArrayList<String> skuDetailsJson = new ArrayList<>();
    /**
     * Kept because onPurchasesUpdated receives no item number; it supplies the title and item for
     * error dialogs of the last launched flow.
     */
    private int purchasingItemNo = 0;
    public String tag;

    /**
     * Pads one-digit numbers: 5 gives "id05", 12 gives "id12", matching the store ids built from
     * names like "ID05".
     */
    private String productIdFor(int itemNo) {
        if(itemNo<10) {
            return "id0" + itemNo;
        }
        return "id"  + itemNo;
    }

    /**
     * Strips every "id" from the product id and hands the rest to TitleScene.parseIntAlias, so
     * "id05" is passed on as "05".
     */
    final int itemNoOf(String productId) {
        return TitleScene.parseIntAlias(productId.replace("id", ""));
    }

    /**
     * Dismisses the shared waiting dialog and forgets its handle; the item-level handles in
     * ItemData are cleared separately by clearPending.
     */
    final void clearPendingId() {
        app.dialogHost.dismiss(pendingId);
        pendingId = -1;
    }

    /**
     * Uses the per-item handle, so findItem must resolve purchaseData.productId or the lookup
     * result is dereferenced as null.
     */
    final void clearPending(PurchaseData purchaseData) {
        app.dialogHost.dismiss(findItem(purchaseData.productId).pendingId);
        findItem(purchaseData.productId).pendingId = -1;
    }

    final boolean hasPending() {
        return app.dialogHost.pendingCount() > 0;
    }

    /**
     * Checks a purchase and ends every branch in finishPurchase with a code: 0 grants, anything
     * else reports an error. isConfirm marks re-checks started from restore or from an earlier
     * unconfirmed purchase, whose per-item dialog must be dismissed when the server answers.
     */
    final void validatePurchase(PurchaseData purchaseData, boolean isConfirm) {
        DebugLog.log("billing", "purchaseCheck", isConfirm);
        // With no license key the server check is skipped entirely and the purchase is granted
        // with code 0.
        if (app.flags.licenseKey.equals("")) {
            finishPurchase(purchaseData, 0, null);
            return;
        }
        if (purchaseData == null) {
            finishPurchase(purchaseData, -103, "CLEINT not Available P");
            return;
        }
        if (findItem(purchaseData.productId) == null) {
            finishPurchase(purchaseData, -102, "CLEINT not Available item " + purchaseData.productId);
            return;
        }
        // Rejects purchases whose JSON names a different package than the running app.
        if (!app.packageName.equals(purchaseData.packageName)) {
            finishPurchase(purchaseData, -2, "CLEINT packageName validate");
            return;
        }
        // Sent to the server and folded into the expected answer, so a reply made for another
        // request does not match.
        final String nonce = "" + app.dialogHost.nextInt(10000000);
        TitleScene.PhpRequest request = app.titleScene.attachPhpRequest(
                new TitleScene.PhpRequest("purchaseLogSetV2.php") {
                    @Override
                    public void onError() {
                        if (isConfirm) clearPending(purchaseData);
                        finishPurchase(purchaseData, -5, "CLEINT server down");
                        app.titleScene.logEvent("purchaseServerFail", purchaseData.productId, app.uuid);
                    }

                    @Override
                    public void onSuccess() {
                        DebugLog.log("billing", "SUCCESS", response);
                        try {
                            if (isConfirm) clearPending(purchaseData);
                            // The reply is split on "~": field 0 is the server's result string and
                            // field 1 the numeric code that finishPurchase receives.
                            int errorCode = splitResponseInt("~", 1);
                            String serverResult = splitResponse("~", 0);
                            // the server answer must match the keyed digest of the purchase fields
                            String decodeStr = app.dialogHost.decrypt(
                                    app.uuid
                                            + purchaseData.packageName
                                            + purchaseData.productId
                                            + purchaseData.decryptedToken()
                                            + nonce
                                            + errorCode, app.flags.licenseKey);
                            // A null from decrypt means no expected value could be built, so the
                            // reply cannot be compared.
                            if (decodeStr == null) {
                                finishPurchase(purchaseData, -101, "CLEINT Exception2");
                            } else if (serverResult.equals("0")) {
                                if (errorCode == -1) {
                                    finishPurchase(purchaseData, -1, null);
                                } else {
                                    finishPurchase(purchaseData, -101, "CLIENT equals 0  errorCode:" + errorCode);
                                }
                            } else if (decodeStr.equals(serverResult)) {
                                finishPurchase(purchaseData, errorCode, null);
                            } else {
                                finishPurchase(purchaseData, -101, "CLEINT validate2");
                            }
                        } catch (Exception e) {
                            finishPurchase(purchaseData, -100, "CLEINT Exception");
                        }
                    }
                });
        // findItem is known to be non-null here because of the earlier check; price and currency
        // come from the store details loaded in querySkuDetails.
        request.putParam("ID", purchaseData.decryptedToken())
                .putParam("UUID", app.uuid)
                .putParam("os", "a")
                .putParam("itemNo", itemNoOf(purchaseData.productId))
                .putParam("itemID", purchaseData.productId)
                .putParam("packageName", purchaseData.packageName)
                .putParam("appName", app.flags.appName)
                .putParam("isConsumable", findItem(purchaseData.productId).consumable ? "true" : "false")
                .putParam("purchaseToken", purchaseData.purchaseToken)
                .putParam("nonce", nonce)
                .putParam("local", app.activity.getResources().getConfiguration().locale.getLanguage())
                .putParam("currency", findItem(purchaseData.productId).priceCurrencyCode)
                .putParam("price", findItem(purchaseData.productId).priceMicros)
                .send();
    }

    /**
     * Ends a purchase check: any non-zero code shows an error dialog and returns, 0 grants,
     * confirms, consumes and thanks the user. The shared waiting dialog is dismissed first in both
     * cases.
     */
    private void finishPurchase(final PurchaseData purchaseData, int errorCode, String reason) {
        DebugLog.log("billing", "purchaseCheckResult", errorCode, reason);
        clearPendingId();
        // The title is null when the store returned no details for the item; the dialogs then get
        // a null title.
        String itemTitle = itemTitle(itemNoOf(purchaseData.productId));

        String message = "";

        if (errorCode != 0) {
            // Only failures that carry a reason string are logged to the server; codes forwarded
            // from the server arrive with a null reason.
            if (reason != null) {
                TitleScene.PhpRequest request = app.titleScene.attachPhpRequest(
                        new TitleScene.PhpRequest("purchaseLogSetV2.php") {
                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                request.putParam("ID", purchaseData.decryptedToken())
                        .putParam("os", "a")
                        .putParam("itemNo", itemNoOf(purchaseData.productId))
                        .putParam("error", reason)
                        .putParam("local", app.activity.getResources().getConfiguration().locale.getLanguage())
                        .send();
            }
            // Code -5 gets an extra line whose wording depends on whether a reason exists: without
            // one the message blames the store's server, with one the app's own server.
            if (errorCode == -5 && reason == null) {
                if (AppContext.isJapanese) {
                    message = "\nGooglePlayのサーバーがダウンしています。\nしばらく時間をおき";
                } else {
                    message = "\nGoogle-Play-Server is down\nWait for a while";
                }
            }
            if (errorCode == -5 && reason != null) {
                if (AppContext.isJapanese) {
                    message = "\nサーバーがダウンしています。\nしばらく時間をおき";
                } else {
                    message = "\nserver is down\nWait for a while";
                }
            }
            // The detailed form asks the user to press Restore; the short form asks them to buy
            // again and shows an ID from the decrypted token.
            if (showDetailedErrors) {
                if (AppContext.isJapanese) {
                    app.dialogHost.showMessage(itemTitle, "申し訳ございません。\n購入処理中にエラーが発生しました。" + message
                            + "\n【リストア】ボタンから\n購入情報の復元をお試しください。\n\nエラーコード:" + errorCode);
                } else {
                    app.dialogHost.showMessage(itemTitle, "sorry.Purchase fail error." + message +
                            "\nPlease try push [RESTORE] button"
                            + "\n\nerrorCode:" + errorCode);
                }
            } else {
                String deviceID = purchaseData.decryptedToken();
                if (deviceID == null) {
                    deviceID = "---";
                } else {
                    // Shows only the first eight characters of the decrypted token as the ID.
                    deviceID = deviceID.substring(0, 8);
                }
                if (AppContext.isJapanese) {
                    app.dialogHost.showMessage(itemTitle, "申し訳ございません。\n購入処理中にエラーが発生しました。" + message +
                            "\nもう一度購入ボタンを押していただくと\n購入情報が復元される場合がございます。\n\nエラーコード：" + errorCode + "\nＩＤ：" + deviceID);
                } else {
                    app.dialogHost.showMessage(itemTitle, "sorry.Purchase fail error." + message +
                            "\nPlease try one more push purchase button\nmay be able to restore the purchase information\n\nerrorCode:"
                            + errorCode + "\nID:" + deviceID);
                }
            }
            // For codes -4 and -3 a consumable is still consumed, so the store no longer lists it
            // as owned.
            if ((errorCode == -4 || errorCode == -3) && findItem(purchaseData.productId).consumable)
                consume(itemNoOf(purchaseData.productId));
            app.titleScene.logEvent("purchaseError", app.uuid, purchaseData.productId + ":" + errorCode + ":" + reason);
            return;
        } else {
            // The grant runs later on app.taskQueue; setItemStatus gets 0 here, whereas the
            // non-consumable restore path passes 1.
            app.taskQueue.enqueue(new TaskQueue.Task() {
                @Override
                public void execute() {

                    app.titleScene.setItemStatus(itemNoOf(purchaseData.productId), 0);

                    // Store id back to name: "id03" becomes "ID03"; replace changes every
                    // occurrence, so the lookup relies on names containing "ID" only as the
                    // prefix.
                    if(purchaseDataMap.containsKey(purchaseData.productId.replace("id", "ID"))) {

                        int data = -1;
                        for(int i=0;i<productNames.length;i++) {
                            if (productNames[i].equals(purchaseData.productId.replace("id", "ID"))) {
                                data = i;
                                break;
                            }
                        }
                        // Saving the code under "tmp" plus the name is what loadProducts later
                        // reads to set restoredFlags on the next start.
                        app.dialogHost.saveInt("tmp" + productNames[data], productCodes[data]);
                        restoredFlags[data] = true;
                        // Records which product to report; handlePending passes these two values
                        // to setProductState.
                        pendingName = productNames[data];
                        pendingIndex = data;
                        pending = true;
                    }
                }
            });
            // A second request tells the server the purchase was accepted; its reply is ignored.
            if (!app.flags.licenseKey.equals("")) {
                TitleScene.PhpRequest request = app.titleScene.attachPhpRequest(
                        new TitleScene.PhpRequest("purchaseLogSetV2.php") {
                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        }
                );
                request.putParam("ID", purchaseData.decryptedToken())
                        .putParam("isConfirm", "0")
                        .send();
            }
            // Consumables are consumed only after the grant has been queued, so a later purchase
            // of the same item can start.
            if (findItem(purchaseData.productId).consumable) consume(itemNoOf(purchaseData.productId));

            if (showSuccessMessage) {
                // Moves a parenthesised part of the title onto its own line in the dialog.
                if (itemTitle != null) itemTitle = itemTitle.replace("(", "\n(");
                if (AppContext.isJapanese) {
                    app.dialogHost.showMessage("ありがとうございます!", itemTitle + "の\n購入手続きが完了しました。");
                } else {
                    app.dialogHost.showMessage("Thank you!", itemTitle + "\n Purchase has been completed");
                }
            }
            app.titleScene.logEvent("purchase", purchaseData.productId, app.uuid);
        }
    }

    /**
     * One purchase parsed from its JSON in addPurchaseHistory; the fields mirror that JSON plus
     * the signature passed alongside it.
     */
    class PurchaseData {
        String productId = null; // SKU
        String packageName;
        long purchaseTime;
        String purchaseToken;
        String developerPayload;
        int purchaseState;
        String signature;
        String originalJson;

        private PurchaseData() {
        }

        /**
         * Runs the stored purchase token through app.dialogHost.decrypt with the license key; the
         * result is sent to the server as "ID" and shown shortened in error dialogs.
         */
        String decryptedToken() {
            return app.dialogHost.decrypt(purchaseToken, app.flags.licenseKey);
        }
    }

    /**
     * Store details for one product id, filled in querySkuDetails; consumable starts false and
     * nothing here sets it, so the consumable paths depend on code elsewhere changing it.
     */
    class ItemData {
        String productId = null; // SKU
        String title;
        String price = null;
        long priceMicros;
        String priceCurrencyCode = null;
        String description = null;
        String originalJson = null;
        boolean consumable = false;
        /**
         * Handle of the waiting dialog for a re-check of this item, set to dialogHost.currentTick
         * before validatePurchase and dismissed through clearPending.
         */
        int pendingId = -1;

        private ItemData() {
        }
    }

    public boolean busy = false;
    public boolean connected = false;
    /** The product lookup failed; the shop reports it and clears this. */
    public boolean failed = false;
    /** A grant the game has not been told of yet: the view hands it on from its menu (handlePending). */
    public boolean pending = false;
    private String pendingName = null;
    private int pendingIndex = -1;

    /**
     * Clears the flag before calling setProductState; after a non-consumable restore the stored
     * name is null and the index -1.
     */
    public void handlePending() {
        pending = false;
        app.titleScene.setProductState(pendingName, pendingIndex);
    }

    /**
     * Owned purchases as last loaded: queryPurchases and restoreItem replace its contents,
     * onPurchasesUpdated appends, and consume removes entries after the store answers.
     */
    ArrayList<PurchaseData> purchases = new ArrayList<>();

    /**
     * Parses one purchase record, appends it to purchases and returns it; malformed JSON yields
     * null and nothing is added. Missing keys fall back to optString, optLong and optInt defaults,
     * such as an empty string or 0.
     */
    final PurchaseData addPurchaseHistory(String original, String signature) {
        try {
            PurchaseData purchaseData = new PurchaseData();
            JSONObject jo = new JSONObject(original);
            purchaseData.productId = jo.optString("productId");
            purchaseData.packageName = jo.optString("packageName");
            purchaseData.purchaseTime = jo.optLong("purchaseTime");
            // Reads "token" first and falls back to "purchaseToken", so either JSON shape yields a
            // token.
            purchaseData.purchaseToken = jo.optString("token", jo.optString("purchaseToken"));
            purchaseData.developerPayload = jo.optString("developerPayload");
            purchaseData.purchaseState = jo.optInt("purchaseState");
            purchaseData.signature = signature;
            purchaseData.originalJson = original;
            purchases.add(purchaseData);
            DebugLog.log("billing", "addPurchaseHistory",
                    purchaseData.productId,
                    purchaseData.packageName, purchaseData.purchaseTime, purchaseData.purchaseState);
            return purchaseData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports a billing response code: 1 shows nothing, 7 offers a free restore of the item, and
     * any other code shows a generic message with the code. The shared waiting dialog is dismissed
     * afterwards in every case.
     */
    final void handleError(String itemTitle, int errorCode, final int itemNo) {
        String message = null;
        switch (errorCode) {
            case 1: // BillingClient.BillingResponse.USER_CANCELED:
                break;
            case 7: // BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                DebugLog.log("billing", "billingServiceError itemNo:" + itemNo, " result:" + errorCode);

                // Puts the bracketed part on its own line and adds a blank line before the body
                // text.
                if (itemTitle != null) itemTitle = itemTitle.replace("(", "\n(") + "\n\n";

                app.dialogHost.showDialog(new DialogHost.Dialog(null, itemTitle +

                        ((AppContext.isJapanese) ?
                                "こちらの商品はすでに購入済みです\n購入の処理をします（無料）" :
                                "This item already owned.\nRestore for FREE."),
                        TitleScene.asIs("OK"), null, null) {
                    @Override
                    public void onFirstButton() {
                        // The dialog's OK button restores just this item instead of the whole
                        // history.
                        restoreItem(itemNo);
                    }
                });

                break;
            default:
                if (AppContext.isJapanese) {
                    message = "申し訳ございません\n不明なエラーが発生しました\n\nエラーコード:" + errorCode;
                } else {
                    message = "sorry...\nAn error has occurred.\n\nerror code:" + errorCode;
                }
                app.dialogHost.showMessage(itemTitle, message);
        }
        clearPendingId();
    }

    private ItemData itemFor(int itemNo) {
        return findItem(productIdFor(itemNo));
    }


    /**
     * Linear search by exact product id; returns null for unknown ids, and a null argument throws
     * because equals is called on it.
     */
    final ItemData findItem(String productId) {
        for (ItemData itemData : items) {
            if (productId.equals(itemData.productId)) return itemData;
        }
        return null;
    }

    public PurchaseUtil(AppContext appContext) {
        this.app = appContext;
    }

    public PurchaseUtil() {
    }

    public void reset() {
    }

    /**
     * Null when the item is unknown, or its title when details were loaded; the title stays null
     * until querySkuDetails fills it.
     */
    public String itemTitle(int itemNo){

        return (itemFor(itemNo) != null)? itemFor(itemNo).title : null;
    }

    /**
     * Entry point for the game: turns the configured names into store ids and starts initialize
     * with both the success message and detailed errors on. productNames, itemCount and
     * purchaseDataMap must be filled before the call.
     */
    public void loadProducts() {

        String[] products = new String[itemCount];


        restoredFlags = new boolean[itemCount];

        for (int i = 0; i < itemCount; i++) {
            DebugLog.log("billing", "productName[i]", i, productNames[i], "  priceHardCording:" +
                    purchaseDataMap.get(productNames[i]).hardcodedPrice);

            // Any saved "tmp" value counts as restored, whatever its contents.
            if(app.dialogHost.loadValue("tmp" + productNames[i]) != null) {
                restoredFlags[i] = true;
            }

            // Starts every product at its fixed price; the store price string later goes into the
            // separate price field.
            purchaseDataMap.get(productNames[i]).restoredPrice
                    = purchaseDataMap.get(productNames[i]).hardcodedPrice;
        }

        for (int i = 0; i < itemCount; i++) {
            // Name to store id: "ID03" becomes "id03", the form productIdFor and the store use.
            products[i] = productNames[i].replace("ID", "id");
        }

        initialize(app, products, true, true);
    }

    /**
     * Builds the item records at once and creates the billing client on the UI thread; connected
     * stays false until store details arrive in querySkuDetails.
     */
    public void initialize(AppContext appContext, final String[] productIds, boolean showSuccessMessage, boolean showDetailedErrors) {
        DebugLog.log("billing", "start");
        this.app = appContext;
        this.showSuccessMessage = showSuccessMessage;
        this.showDetailedErrors = showDetailedErrors;

        items = new ItemData[productIds.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new ItemData();
            items[i].productId = productIds[i];
            DebugLog.log("billing", "init store アイテムリストセット productId:" + items[i].productId);
        }

        // The client is built and connected inside runOnUiThread, so billingClient may still be
        // null just after initialize returns.
        app.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingClient = BillingClient
                        .newBuilder(app.activity)
                        .enablePendingPurchases()
                        .setListener(PurchaseUtil.this)
                        .build();
                final int connectionId = app.dialogHost.nextInt(100000);
                DebugLog.log("PurchaseUtil test", connectionId);
                // connectionId only tags the log lines of this connection. Setup completion calls
                // querySkuDetails without checking the result code, so a failed setup surfaces
                // there as a failed query.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        DebugLog.log("PurchaseUtil onBillingSetupFinished", connectionId);
                        querySkuDetails(productIds);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        DebugLog.log("PurchaseUtil onBillingServiceDisconnected", connectionId);
                        // Clearing connected makes restoreItem, consume, startPurchase and
                        // queryPurchases return early until a new query succeeds.
                        connected = false;
                    }
                });
            }
        });
    }

    /**
     * Asks for "inapp" details of the given ids and copies each answer into the matching ItemData
     * and the purchaseDataMap price.
     */
    final void querySkuDetails(final String[] skuList) {
        List<String> skuIdList = new ArrayList<>();
        Collections.addAll(skuIdList, skuList);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuIdList).setType("inapp");
        DebugLog.log("getAllItem", connected, billingClient, params.build());

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult == null) {
                    DebugLog.log("billing", "onSkuDetailsResponse: billingResult null");
                    return;
                }
                int response = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                DebugLog.log("billing", "onSkuDetailsResponse: responseCode=", response, debugMessage,
                        "size:", (skuDetailsList != null) ? skuDetailsList.size() : "null"
                );
                // Only an OK answer with at least one detail marks the client connected and goes
                // on to load owned purchases.
                if (response == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        skuDetailsJson.add(skuDetails.getOriginalJson());
                        skuDetailsMap.put(skuDetails.getSku(), skuDetails);

                        DebugLog.log("billing", "item", skuDetails.getSku(), skuDetails.getOriginalJson());

                        try {
                            JSONObject jo = new JSONObject(skuDetails.getOriginalJson());
                            ItemData item = findItem(jo.optString("productId"));
                            // Details for ids not passed to initialize are kept in skuDetailsMap
                            // but skipped here.
                            if (item == null) continue;
                            item.originalJson = skuDetails.getOriginalJson();
                            item.price = jo.optString("price");
                            item.priceMicros = jo.optLong("price_amount_micros");
                            item.priceCurrencyCode = jo.optString("price_currency_code");
                            item.title = jo.optString("title");
                            item.description = jo.optString("description");

                            // Keeps the display price in purchaseDataMap in step with the store
                            // price, converting "id03" back to "ID03".
                            if(purchaseDataMap.containsKey(item.productId.replace("id","ID"))) {
                                purchaseDataMap.get(item.productId.replace("id", "ID")).price = item.price;
                            }

                            DebugLog.log("billing", "productId:" + item.productId,
                                    " description:" + item.description,
                                    "price:" + item.price);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Set only after all details are stored, so startPurchase never runs against
                    // an empty skuDetailsMap once connected is true.
                    connected = true;
                    DebugLog.log("billing", "onServiceConnected OK");
                    queryPurchases();
                } else {
                    // An OK answer with an empty or null list sets neither connected nor failed.
                    if (response != 0) {
                        failed = true;
                        DebugLog.log("billing", "onServiceConnected NG", response);
                    }
                }
            }
        });
    }

    public void restore() {
        restoreItem(-1);
    }

    /**
     * Replays the store's purchase history: -1 restores every product and shows a completion or
     * error message, any other number restores only that item silently. Does nothing while not
     * connected.
     */
    public void restoreItem(final int onlyItemNo) {
        DebugLog.log("billing", "reStore onlyItemNo:", onlyItemNo);

        if (!connected) return;

        // Keeps the current waiting-dialog handle if dialogs are still open, otherwise takes a
        // fresh one.
        refreshPendingId();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query is started from a separate thread; its callback does the restore work.
                billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        if (billingResult.getResponseCode() == 0) {
                            // The history replaces the purchases list, so a later consume or
                            // startPurchase sees these records.
                            purchases.clear();

                            if (purchasesList != null) {
                                DebugLog.log("billing", "getAllPurchaseHistory OK   res.getPurchasesList().size():", purchasesList.size());

                                for (PurchaseHistoryRecord purchase : purchasesList) {
                                    addPurchaseHistory(purchase.getOriginalJson(), purchase.c());
                                }
                            }else{

                                DebugLog.log("billing", "getAllPurchaseHistory OK   res.getPurchasesList().size():", null);
                            }

                            for (final PurchaseData purchaseData : purchases) {
                                final ItemData itemData = findItem(purchaseData.productId);
                                if (itemData == null) continue;
                                DebugLog.log("billing", "BILLING_RESPONSE_RESULT_OK productId:" + purchaseData.productId,
                                        "itemNo:" + itemNoOf(purchaseData.productId), " onlyItemNo:" + onlyItemNo, " isConsumable:" + itemData.consumable);

                                // Example: onlyItemNo 3 matches only records whose id parses to 3,
                                // while -1 passes every known product.
                                if (onlyItemNo < 0 || itemNoOf(purchaseData.productId) == onlyItemNo) {
                                    // Consumables are re-validated with the server as
                                    // confirmations; non-consumables are granted directly without
                                    // a server check.
                                    if (itemData.consumable) {
                                        clearPending(purchaseData);
                                        itemData.pendingId = app.dialogHost.currentTick();
                                        validatePurchase(purchaseData, true);
                                    } else {
                                        // The grant runs on the task queue and mirrors the success
                                        // path of finishPurchase, but leaves the pending name
                                        // null.
                                        app.taskQueue.enqueue(
                                                new TaskQueue.Task() {
                                                    @Override
                                                    public void execute() {

                                                        app.titleScene.setItemStatus(itemNoOf(itemData.productId), 1);

                                                        DebugLog.log("billing", "reStore purchaseEnd productId:" + itemData.productId,
                                                                itemNoOf(itemData.productId),
                                                                restoredFlags != null ? restoredFlags.length : -1);

                                                        if(purchaseDataMap.containsKey(itemData.productId.replace("id","ID"))) {

                                                            int data = -1;
                                                            for(int i=0;i<productNames.length;i++) {
                                                                if (productNames[i].equals(itemData.productId.replace("id", "ID"))) {
                                                                    data = i;
                                                                    break;
                                                                }
                                                            }
                                                            app.dialogHost.saveInt("tmp" + productNames[data], productCodes[data]);
                                                            restoredFlags[data] = true;
                                                            pendingName = null;
                                                            pendingIndex = -1;
                                                            pending = true;
                                                        }
                                                    }
                                                }
                                        );
                                    }
                                }
                            }
                            // The completion message appears only for a full restore and only once
                            // no waiting dialogs remain, so a restore that started server checks
                            // shows no message here.
                            clearPendingId();
                            if (!hasPending()) {
                                if (onlyItemNo == -1) {
                                    if (AppContext.isJapanese) {
                                        app.dialogHost.showMessage(null, "リストアが完了しました");
                                    } else {
                                        app.dialogHost.showMessage(null, "Restore is complete.");
                                    }
                                }
                            }
                        }
                        // Errors are shown only for a full restore; a single-item restore fails
                        // silently.
                        if (billingResult.getResponseCode() != 0) {
                            if (onlyItemNo == -1) handleError("RESTORE", billingResult.getResponseCode(), -1);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes the first purchase in the list whose id matches the item; nothing happens when none
     * matches or when not connected.
     */
    private void consume(final int itemNo) {
        DebugLog.log("billing", "consume消費処理 itemNo:", itemNo);
        if (!connected) return;
        for (final PurchaseData purchase : purchases) {
            if (productIdFor(itemNo).equals(purchase.productId)) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult == null) return;
                        // The entry is removed whenever a result arrives, whatever its response
                        // code.
                        purchases.remove(purchase);
                        DebugLog.log("billing", " onConsumeResponse",
                                billingResult.getResponseCode());
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);
                // Stops after one consume request, so duplicate records of the same product are
                // left for later.
                break;
            }
        }
    }

    /**
     * A handle is taken from currentTick only when none is held or no dialog is open, so an
     * ongoing wait keeps its handle.
     */
    private void refreshPendingId() {
        if (pendingId == -1 || !hasPending()) {
            pendingId = app.dialogHost.currentTick();
        }
    }

    /**
     * Before buying, looks for an owned consumable of this item in purchases; if one exists it
     * offers to re-check that purchase instead and does not open a new flow. Does nothing while
     * not connected.
     */
    public void startPurchase(int itemNo) {
        DebugLog.log("billing", "startPurchase itemNo:", itemNo);
        if (!connected) return;
        for (PurchaseData purchaseData : purchases) {
            ItemData itemData = findItem(purchaseData.productId);
            // Only consumables are redirected; a non-consumable falls through to a normal purchase
            // flow.
            if (itemData != null && itemNoOf(purchaseData.productId) == itemNo && itemData.consumable) {
                clearPending(purchaseData);
                DebugLog.log("billing", "未確定の購入があったので", purchaseData.productId);

                app.dialogHost.showDialog(
                        new DialogHost.Dialog(itemTitle(itemNo),
                                ((AppContext.isJapanese)?
                                        "未確定の購入があったので\nリストアの処理をします（無料）" :
                                        "There is ITEM that do not have gift.\nRestore for FREE."),
                                TitleScene.asIs("OK"), null, null) {
                            @Override
                            public void onFirstButton() {
                                // The per-item dialog handle is taken when the user presses OK, so
                                // the server answer can dismiss it.
                                itemData.pendingId = app.dialogHost.currentTick();
                                validatePurchase(purchaseData, true);
                            }
                        });
                return;
            }
        }

        // Stored before the flow starts so onPurchasesUpdated can name the item in error messages.
        purchasingItemNo = itemNo;
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetailsMap.get(productIdFor(purchasingItemNo)))
                .b(app.uuid)
                .build();
        // The returned code is only logged here; the flow's outcome is handled in
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(app.activity, billingFlowParams);
        DebugLog.log("billing", "startPurchase responseCode:", billingResult.getResponseCode());
    }

    /**
     * Converts a store id such as "id07" to its number and starts the purchase.
     */
    public void purchase(String productId) {
        startPurchase(itemNoOf(productId));
    }

    /**
     * Receives the outcome of each purchase flow: a null result is reported with code -777, an OK
     * result validates each listed purchase whose d() returns 1, and any other code goes to
     * handleError. The parameter purchases shadows the field, but addPurchaseHistory still appends
     * to the field.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            DebugLog.log("billing", "onPurchasesUpdated: null BillingResult");
            handleError(itemTitle(purchasingItemNo), -777, purchasingItemNo);
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        DebugLog.log("billing", "onPurchasesUpdated:", responseCode, debugMessage);
        if (responseCode == 0) {

            // An OK answer with no list produces no dialog and no validation.
            if (purchases == null) {
                DebugLog.log("billing", "     >>>> purchases null");
                return;
            }

            // Each accepted purchase is parsed, added to the field list and checked without the
            // confirm flag.
            for (Purchase purchase : purchases) {
                if (purchase.d() == 1)
                    validatePurchase(addPurchaseHistory(purchase.getOriginalJson(), purchase.f()), false);
            }
        } else {
            // A user cancel (code 1) shows nothing; other codes use the title of the item last
            // passed to startPurchase.
            handleError(itemTitle(purchasingItemNo), responseCode, purchasingItemNo);
        }
    }

    public void release() {

    }

    /**
     * Reloads the owned purchases after connecting, keeping records whose d() returns 1; a non-OK
     * answer leaves the list unchanged.
     */
    public void queryPurchases() {
        DebugLog.log("billing", "getAllPurchaseHistory");
        if (!connected) return;
        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int response = billingResult.getResponseCode();
                DebugLog.log("billing", " onQueryPurchasesResponse INAPP",response);
                if (response != 0) {
                    return;
                }
                // The list is replaced, not merged, so entries appended by onPurchasesUpdated
                // before this answer are dropped and rebuilt from the store's list.
                purchases.clear();
                DebugLog.log("billing", "getAllPurchaseHistory OK   res.getPurchasesList().size():", list.size());
                for (Purchase purchase : list) {
                    if (purchase.d() == 1)
                        addPurchaseHistory(purchase.getOriginalJson(), purchase.f());
                }
            }
        });
    }
}
