package play_billing.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import app.config.GameState;
import app.game.GameScene;
import g2.GameFlags;
import jp.obdeTia.AppContext;
import jp.obdeTia.MainActivity;
import server.LocalServer;

/**
 * The shop from the start under Robolectric, on the unpaid billing stand-in: the user opens the
 * shop from the menu, looks through its products and prices, presses the buy button (the store
 * cannot charge the account) and the restore button (nothing to restore), reading each dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopExample {
	ActivityController<MainActivity> controller;
	AppContext core;
	GameScene view;
	PurchaseUtil purchases;
	AlertDialog lastDialog;
	int frame;

	@Test
	public void run() throws Exception {
		LocalServer server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		RuntimeEnvironment.setQualifiers("en-rUS");
		System.out.println("== start: the opening (age answered) and the menu");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		view = ((GameState) core.titleScene).view;
		purchases = view.purchases;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		frames(250);
		System.out.println("menu: state=" + GameScene.gameState + " shopState=" + view.shopState + " products=" + purchases.itemCount
				+ " billing connected=" + purchases.connected);

		System.out.println("\n== the user taps SHOP (right half of the bottom bar)");
		tap(240, AppContext.bottom - 76);
		for (int k = 0; k < 600 && view.shopState != 3; k++) frames(1);
		System.out.println("shop open: shopState=" + view.shopState + ", " + view.activeCount + " products on show");

		System.out.println("\n== the products and prices, as the shop screen holds them (the user swipes through)");
		String[] shopText = (String[]) get(view, "shopText");
		int buyIndex = -1;
		for (int i = 0; i < view.activeCount; i++) {
			if (i > 0) swipe();
			int item = view.activeIndexes[view.shopIndex];
			System.out.println("  " + (view.shopIndex + 1) + ". item " + item + " " + purchases.productNames[item] + "  " + shopText[0].replace("\n", " ")
					+ "  " + shopText[1] + (view.bonusReady ? "  (" + shopText[2].replace("\n", " ") + ")" : ""));
			if (buyIndex == -1 && !view.bonusReady && !purchases.restoredFlags[item]) buyIndex = i;
		}
		while (view.shopIndex > buyIndex) swipe(-1);

		int item = view.activeIndexes[view.shopIndex];
		String name = purchases.productNames[item];
		System.out.println("\n== the user presses the buy button for " + name + " (" + shopText[0].replace("\n", " ") + ", " + shopText[1] + ")");
		System.out.println("before: owned=" + purchases.restoredFlags[item] + " saved tmp" + name + "=" + core.dialogHost.loadValue("tmp" + name));
		// The buy button's hit box (GameScene's shop touch code): centred, 25 above and below
		// 250 + a quarter of the button sprite's height + buyButtonY, below the top margin.
		int[] button = GameScene.shopSprites[0][8 - GameScene.spriteVariant];
		tap(AppContext.screenWidth / 2.0F, button[3] / 2 / 2 + 250 + view.buyButtonY + AppContext.marginTop);
		frames(30);
		System.out.println("after: owned=" + purchases.restoredFlags[item] + " saved tmp" + name + "=" + core.dialogHost.loadValue("tmp" + name));

		System.out.println("\n== the user presses RESTORE (the top left corner)");
		System.out.println("before restore: owned=" + java.util.Arrays.toString(purchases.restoredFlags));
		// Its hit box: from the left and top edges, half the restore sprite plus 15.
		tap(AppContext.left + GameScene.shopSprites[0][29][2] / 4.0F, AppContext.top + GameScene.shopSprites[0][29][3] / 4.0F);
		for (int k = 0; k < 100; k++) {
			frames(1);
			Thread.sleep(10);
		}
		System.out.println("after restore: owned=" + java.util.Arrays.toString(purchases.restoredFlags));
		controller.pause().stop().destroy();
		server.stop();
	}

	/** Runs n frames; the user reads each new dialog and answers it (age over 18, YES, OK). */
	void frames(int n) {
		for (int i = 0; i < n; i++, frame++) {
			core.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog == null || !dialog.isShowing() || dialog == lastDialog) continue;
			lastDialog = dialog;
			System.out.println("frame " + frame + " dialog: " + shadowOf(dialog).getTitle() + " / "
					+ String.valueOf(shadowOf(dialog).getMessage()).replace("\n", "\\n"));
			for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}) {
				Button b = dialog.getButton(which);
				if (b == null || b.getVisibility() != android.view.View.VISIBLE) continue;
				String text = b.getText().toString();
				if (text.equals("Accept") || text.startsWith("Over") || text.equals("YES") || text.equals("OK")) {
					System.out.println("  user presses [" + text + "]");
					b.performClick();
					shadowOf(Looper.getMainLooper()).idle();
					break;
				}
			}
		}
	}

	/** A swipe across the shop: to the next product (dir 1) or the previous one (-1). */
	void swipe(int dir) {
		int index = view.shopIndex;
		// The shop compares the touch with the last frame's: held for 2 frames, then a drag of 60.
		touch(MotionEvent.ACTION_DOWN, 160, 200);
		frames(2);
		touch(MotionEvent.ACTION_MOVE, 160 - dir * 60, 200);
		frames(1);
		touch(MotionEvent.ACTION_UP, 160 - dir * 60, 200);
		for (int k = 0; k < 200 && (view.shopIndex == index || view.shopState != 3); k++) frames(1);
		frames(10);
	}

	void swipe() {
		swipe(1);
	}

	static Object get(Object o, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A tap at (x, y) in screen units, held for one frame. */
	void tap(float x, float y) {
		System.out.println("frame " + frame + ": tap at " + x + "," + y);
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		float px = x * core.transform.scale + core.transform.offsetX;
		float py = y * core.transform.scale + core.transform.offsetY;
		core.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
	}
}
