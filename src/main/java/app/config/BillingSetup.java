package app.config;

import jp.obdeTia.AppContext;
import play_billing.purchase.PurchaseUtil;

/** The game's purchase set-up: the product tables sized for the store's rows, before markDone fills them. */
class BillingSetup {
	/** The rows of markDone's product table (id01..id16). */
	static final int PRODUCT_COUNT = 16;

	static void configurePurchase(AppContext game) {
		PurchaseUtil purchases = ((GameState) game.titleScene).view.purchases;
		purchases.itemCount = PRODUCT_COUNT;
		purchases.productNames = new String[PRODUCT_COUNT];
		purchases.productCodes = new int[PRODUCT_COUNT];
	}
}
