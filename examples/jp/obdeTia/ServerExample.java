package jp.obdeTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import g2.GameFlags;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import server.LocalServer;

/**
 * README's web example: starts the game with the local server (stubs/server) on loopback, its
 * clock set ahead of the device's, and prints what the game takes from its answers; then starts it
 * with an unknown zone, and with the server stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerExample {
	ActivityController<MainActivity> controller;
	AppContext core;

	@Test
	public void run() throws Exception {
		LocalServer server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		server.clockOffset = 3 * 86400 + 5 * 3600;
		server.country = "KR";
		server.zone = "Asia/Seoul";
		System.out.println("== server at " + server.baseUrl() + ", its clock 3 days 5 hours ahead, zone Asia/Seoul");
		start();
		System.out.println("device date " + java.time.LocalDate.now() + ", the game's date "
				+ TitleScene.currentYear() + "-" + TitleScene.currentMonth() + "-" + TitleScene.currentDayOfMonth()
				+ " " + TitleScene.currentHour() + "h (" + TitleScene.timeZoneId + ")");
		System.out.println("cached zone: " + core.dialogHost.getString("checkLocationTimezone"));
		core.titleScene.sendStrings("score1", "120", "pt1", "35", null);
		waitFor(() -> server.requests.stream().anyMatch(r -> r.name.equals(RequestRunner.ENDPOINT)));
		for (LocalServer.Request r : server.requests) System.out.println("server got " + r);
		finish();

		System.out.println("\n== the server answers an unknown zone");
		server.zone = "Nowhere/Atlantis";
		server.requests.clear();
		core.dialogHost.putString("checkLocationTimezone", null);
		start();
		System.out.println("zone in use: " + TitleScene.timeZoneId + " (device: " + java.util.TimeZone.getDefault().getID() + ")");
		finish();

		System.out.println("\n== the server is stopped");
		server.stop();
		start();
		System.out.println("zone in use: " + TitleScene.timeZoneId + ", offset " + TitleScene.serverTimeOffset + " s");
		finish();
	}

	/** A start, played until the opening is over and the server's replies are in. */
	void start() throws InterruptedException {
		TitleScene.timeZoneId = null;
		TitleScene.serverTimeOffset = 0;
		TitleScene.locationChecked = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		for (int frame = 0; frame < 400 && core.titleScene.openingActive; frame++) {
			core.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The user answers the consent and age questions with their first button.
			if (dialog != null && dialog.isShowing()) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		waitFor(() -> core.titleScene.timeSyncStatus != 0);
		System.out.println("time sync status " + core.titleScene.timeSyncStatus + ", server time offset "
				+ TitleScene.serverTimeOffset + " s, uuid " + core.uuid);
	}

	void finish() {
		controller.pause().stop().destroy();
	}

	void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
