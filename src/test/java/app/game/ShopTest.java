/*
 * Starts the app against a local server and gets past the age dialogs and the opening, then opens
 * the shop. It checks the first shown product's name and price, and that a purchase made while the
 * billing account is not set paid grants nothing, neither a restored flag nor a value saved under
 * "tmp" plus the product name.
 */
package app.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import app.config.GameState;
import g2.GameFlags;
import jp.obdeTia.AppContext;
import jp.obdeTia.MainActivity;
import play_billing.purchase.PurchaseUtil;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	AppContext core;

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			core.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theShopListsProductsWithPricesAndAnUnpaidPurchaseGrantsNothing() throws Exception {
		LocalServer server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		RuntimeEnvironment.setQualifiers("en-rUS");
		core = Robolectric.buildActivity(MainActivity.class).setup().get().core;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(250);
		GameScene view = ((GameState) core.titleScene).view;
		PurchaseUtil purchases = view.purchases;
		// The purchase helper is expected to know 16 products.
		assertEquals(16, purchases.itemCount);

		view.openShop();
		frames(5);
		// activeIndexes maps the shop's cursor to a product index, which then keys productNames
		// and purchaseDataMap.
		int item = view.activeIndexes[view.shopIndex];
		assertEquals(purchases.purchaseDataMap.get(purchases.productNames[item]).productNames[2], view.shopText[0]);
		assertEquals("\u00a5100", view.shopText[1]);

		purchases.purchase(purchases.purchaseDataMap.get(purchases.productNames[item]).productName);
		frames(5);
		// No PaidAccount.set(true) call precedes this purchase, so no unlock is expected and no
		// temporary record is stored.
		assertFalse(purchases.restoredFlags[item]);
		assertNull(core.dialogHost.loadValue("tmp" + purchases.productNames[item]));
		server.stop();
	}
}
