/*
 * Robolectric tests of the rewarded video and banner in NormalAppView. Startup matches the other
 * app tests and ends on the title screen. PretendAd.outcome chooses whether play() ends as watched
 * or closed early, and PaidAccount switches the billing client to paid. @After puts both back, to
 * watched and to unpaid with nothing owned, so one test's settings do not reach the next.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import app.config.GameState;
import app.game.GameScene;
import com.android.billingclient.api.PaidAccount;
import g2.GameFlags;
import server.LocalServer;
import standin.PretendAd;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	ActivityController<MainActivity> controller;
	AppContext core;
	GameScene view;
	NormalAppView ads;
	LocalServer server;

	@Before
	public void start() throws Exception {
		server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		RuntimeEnvironment.setQualifiers("en-rUS");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		view = ((GameState) core.titleScene).view;
		ads = (NormalAppView) core.appView;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(250);
	}

	@After
	public void stop() {
		PretendAd.outcome = PretendAd.Outcome.WATCHED;
		PaidAccount.set(false);
		server.stop();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			core.onDrawFrame(null);
			// Idling for 16 ms of looper time per frame, instead of a plain idle, lets posts
			// delayed by up to that much come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void aVideoWatchedToItsEndOpensTheNextModeForATrial() {
		assertEquals(1, view.currentSlot);
		// Mode 1 is open and a video is loaded after startup; watching it opens mode 2 for a trial
		// (state 11) and selects its page.
		assertTrue(ads.isLoaded());
		ads.play();
		frames(3);
		assertEquals(2, view.currentSlot);
		assertEquals(11, view.mode2State);
		assertEquals(2, GameScene.selectedMode);
		// Playing uses up the loaded video in both outcomes.
		assertFalse(ads.isLoaded());
	}

	@Test
	public void aVideoClosedEarlyGrantsNothing() {
		PretendAd.outcome = PretendAd.Outcome.CLOSED_EARLY;
		ads.play();
		frames(3);
		assertEquals(1, view.currentSlot);
		assertEquals(0, view.mode2State);
		assertFalse(ads.isLoaded());
	}

	@Test
	public void removingTheAdsHidesTheBannerAndStopsTheVideos() throws InterruptedException {
		View banner = ads.banner.getNativeAdView();
		assertTrue(ads.isVisible());
		assertEquals(View.VISIBLE, banner.getVisibility());
		PaidAccount.set(true);
		// The purchase of product 2 and the restore that follows run with the account set paid and
		// a license key set.
		core.flags.licenseKey = "test-key";
		view.purchases.purchase(view.purchases.purchaseDataMap.get(view.purchases.productNames[2]).productName);
		view.purchases.restore();
		// Polls for at most 200 frames until the flag is set and the ads are hidden; the real 10
		// ms sleeps give time to work running outside the main looper.
		for (int i = 0; i < 200 && (view.purchases.restoredFlags[2] == false || ads.isVisible()); i++) {
			frames(1);
			Thread.sleep(10);
		}
		assertTrue(view.purchases.restoredFlags[2]);
		assertFalse(ads.isVisible());
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(ads.isLoaded());
		// Once the ads are removed, play() no longer opens the trial, so mode2State stays 0.
		ads.play();
		frames(3);
		assertEquals(0, view.mode2State);
	}
}
