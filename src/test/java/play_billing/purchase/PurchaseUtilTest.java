/*
 * Walks PurchaseUtil through loading one product, a purchase the store cannot charge, one the
 * local server refuses, a restore and a restart. Results are read from flags, server requests and
 * the latest alert dialog. The constructor wires an AppContext around a Robolectric activity and a
 * fresh LocalServer, and JUnit builds a new instance for each test. tearDown stops the server and
 * resets the static paid switch and server address.
 */
package play_billing.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.PaidAccount;

import g2.GameFlags;
import java.util.function.BooleanSupplier;
import jp.obdeTia.AppContext;
import jp.obdeTia.DialogHost;
import jp.obdeTia.TaskQueue;
import jp.obdeTia.TitleScene;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUtilTest {
    private final LocalServer server;
    private final AppContext app = new AppContext();

    public PurchaseUtilTest() throws Exception {
        server = new LocalServer();
        // Points the static server address at this test's LocalServer before any PurchaseUtil is
        // made.
        GameFlags.serverUrl = server.baseUrl();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.activity = activity;
        app.context = activity;
        app.packageName = activity.getPackageName();
        app.flags = new GameFlags();
        app.flags.licenseKey = "test-key";
        app.dialogHost = new DialogHost(activity);
        app.taskQueue = new TaskQueue();
        app.uuid = "user-1";
        // Static; the dialog texts awaited below are the English ones.
        AppContext.isJapanese = false;
        app.titleScene = new TitleScene();
        app.titleScene.bindGame(app);
    }

    @After
    public void tearDown() {
        PaidAccount.set(false);
        GameFlags.serverUrl = null;
        server.stop();
    }

    /** The shop's table for one product, "ID03", then the code's own start: products loaded. */
    private PurchaseUtil start() {
        PurchaseUtil pu = new PurchaseUtil(app);
        pu.itemCount = 1;
        pu.productNames = new String[] {"ID03"};
        pu.productCodes = new int[] {5};
        pu.purchaseDataMap.put("ID03", new PurchaseUtil._PurchaseData("id03", 100,
                "n", "a", "b", "c", "n", "a", "b", "c", "n", "a", "b", "c"));
        pu.loadProducts();
        // loadProducts answers through main-looper posts, so start returns only once connected is
        // true, or else the wait fails the test.
        waitFor(() -> pu.connected);
        return pu;
    }

    private void waitFor(BooleanSupplier done) {
        // At most 250 rounds, about five seconds in all. Each round idles the main looper, where
        // billing answers are posted, then sleeps 20 ms so work on other threads, such as the
        // server's reply, can go on.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    private String lastMessage() {
        // With no dialog shown yet this gives "", so a contains check stays false instead of
        // failing on null.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aPaidItemIsRefusedByTheServerThenRestoredAndKeptAfterARestart() {
        PurchaseUtil pu = start();
        // 100000000 micros divided by 1000000 gives the ¥100 the billing client lists.
        assertEquals("¥100", pu.purchaseDataMap.get("ID03").price);

        // Unpaid: the flow ends without a purchase and nothing is granted.
        pu.startPurchase(3);
        // One idle runs the single posted BILLING_UNAVAILABLE answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pu.restoredFlags[0]);

        // Paid (test code only): the server refuses the validation, so still nothing is granted.
        PaidAccount.set(true);
        pu.startPurchase(3);
        waitFor(() -> lastMessage().contains("errorCode:-1"));
        // Even the refused validation must have sent a nonce in its last request.
        assertTrue(server.requests.get(server.requests.size() - 1).fields.containsKey("nonce"));
        assertFalse(pu.restoredFlags[0]);

        // Restore grants the owned non-consumable on the game thread and saves it.
        pu.restore();
        waitFor(() -> lastMessage().contains("Restore is complete."));
        // The grant waits in the game-thread queue, so the flag is checked only after runAll.
        app.taskQueue.runAll();
        assertTrue(pu.restoredFlags[0]);

        // A restart reads it back from what was saved.
        assertTrue(start().restoredFlags[0]);
    }
}
