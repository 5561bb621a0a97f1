/*
 * Robolectric tests of the title-screen menus: swiping and the arrow between mode pages, the
 * settings list and the age gate, share and tweet offers that unlock modes, the promotion scene,
 * and the text of shared results. The @Before method does the whole startup (a local server, US
 * English, the activity, a 720x1280 surface, both age dialogs and 250 frames), so each test begins
 * on the title screen. tap sends DOWN and UP one frame apart and then steps one more frame, with
 * positions given in screen units.
 */
package app.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowSystemClock;
import app.config.GameState;
import g2.GameFlags;
import jp.obdeTia.AppContext;
import jp.obdeTia.MainActivity;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	ActivityController<MainActivity> controller;
	AppContext core;
	GameScene view;
	LocalServer server;

	@Before
	public void start() throws Exception {
		server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		RuntimeEnvironment.setQualifiers("en-rUS");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		// The title scene is cast to GameState only to reach its GameScene, where the menu state
		// lives.
		view = ((GameState) core.titleScene).view;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Enough frames for the opening to end before any test touches the menus.
		frames(250);
	}

	@After
	public void stop() {
		server.stop();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			core.onDrawFrame(null);
			// Idling the looper after each frame lets dialogs and posted callbacks take effect
			// before the next frame.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both event times are the current uptime; coordinates go from screen units to pixels as
		// unit*scale + offset.
		core.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * core.transform.scale + core.transform.offsetX, y * core.transform.scale + core.transform.offsetY, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		// The extra frame after UP lets the release be handled before the test inspects any state.
		frames(1);
	}

	@Test
	public void aSwipeAndTheArrowScrollBetweenTheOpenModes() {
		assertEquals(1, GameScene.selectedMode); // the first launch's HELL MODE trial jumps to its page
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		frames(1);
		touch(MotionEvent.ACTION_MOVE, 200, 200);
		frames(1);
		touch(MotionEvent.ACTION_UP, 200, 200);
		// A 100-unit rightward drag moves back one page; the 40 frames let the scroll settle at 0.
		frames(40);
		assertEquals(0, GameScene.selectedMode);
		assertEquals(0, GameScene.pageScrollX);
		// The arrow sits 25 units in from the right edge and 39 above mid-screen. After it, mode
		// 1's page starts one fullWidth over, so page n scrolls to n times fullWidth.
		tap(AppContext.right - 25, AppContext.screenHeight / 2 - 39);
		frames(40);
		assertEquals(1, GameScene.selectedMode);
		assertEquals((int) AppContext.fullWidth, GameScene.pageScrollX);
	}

	@Test
	public void theSettingsAgeRowReopensTheAgeGate() {
		// The MENU key is sent straight to the activity to open the settings list.
		controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		frames(2);
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your age is\u3014Over18\u3015", settings.getListView().getAdapter().getItem(2));
		assertEquals("[ Privacy Policy ]", settings.getListView().getAdapter().getItem(4));
		shadowOf(settings.getListView()).performItemClick(2);
		frames(2);
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		// A different dialog object shows that picking the age row opened the gate rather than
		// leaving the settings list up.
		assertNotSame(settings, gate);
		assertEquals("13\u301C17", gate.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void sharingFromTheLockedModesOfferUnlocksItOnReturn() {
		// as the trial leaves it: three plays done, HELL MODE closed again
		view.mode1Trial = -2;
		view.currentSlot = 0;
		tap(80, 448);
		frames(3);
		assertEquals(0, GameScene.gameState);
		ShadowSystemClock.advanceBy(Duration.ofMillis(200));
		// The spacing is half of sprites[9][0][2] plus 20, and the tap goes half a spacing right
		// of centre. Its row depends on core.centeredMenu: mid-screen less 25, or 135, then 40
		// lower.
		float spacing = view.sprites[9][0][2] / 2 + 20;
		tap(AppContext.screenWidth / 2.0F + spacing / 2, (core.centeredMenu ? AppContext.screenHeight / 2.0F - 25.0F : 135.0F) + 40);
		frames(2);
		Intent sent = shadowOf(controller.get().getApplication()).getNextStartedActivity();
		// The started intent carries the SEND intent in its EXTRA_INTENT extra, as a chooser does.
		assertEquals(Intent.ACTION_SEND, ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// After the share, pause and resume stand for coming back to the app, where the test
		// expects the unlock.
		controller.pause().resume();
		frames(3);
		assertEquals(1, view.currentSlot);
		assertTrue(view.purchases.restoredFlags[0]);
	}
	@Test
	public void tweetingTheRankCardUnlocksTheLastMode() {
		// as the video trial of the last mode leaves it, with a HELL MODE record on the board
		view.currentSlot = 1;
		view.mode2State = 51;
		view.mode2Trial = -2;
		// Puts a score of 500 on the board for mode 1 before mode 2 is selected and tapped.
		core.dataStore.submitScore(500, 1);
		GameScene.selectedMode = 2;
		tap(80, 448);
		frames(2);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("tweet", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(2);
		assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(controller.get().getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Tweeting from the offer moves currentSlot to 2 and sets the second restored flag.
		assertEquals(2, view.currentSlot);
		assertTrue(view.purchases.restoredFlags[1]);
	}

	void tapShareButton(int button) {
		// Share buttons are 53 units apart, leftward from the right edge: button 0 is tapped at
		// right - 24 and button 1 at right - 77, with y at 313 + marginTop + 5.
		tap(AppContext.right - 29 - 53 * button + 5, 313 + AppContext.marginTop + 5);
	}

	@Test
	public void theShareRowsFirstButtonOpensThePromotionSceneOnAFreshInstallAndItsCornerClosesIt() {
		tapShareButton(0);
		frames(2);
		// State 4 is the promotion scene, and a tap 20 units in from the top-right corner returns
		// to state 0.
		assertEquals(4, GameScene.gameState);
		tap(AppContext.right - 20, AppContext.top + 20);
		frames(2);
		assertEquals(0, GameScene.gameState);
	}

	@Test
	public void theResultsShareCarriesTheNewBestBeforeTheBoardHasIt() {
		view.score1 = 350; // a NORMAL MODE record that the board takes only back on the title
		tapShareButton(1);
		Intent sent = shadowOf(controller.get().getApplication()).getNextStartedActivity();
		// Reads the text from the wrapped intent when there is one, and from the started intent
		// itself otherwise.
		Intent shown = sent.getParcelableExtra(Intent.EXTRA_INTENT) != null ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
		assertEquals("Game 350", shown.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theWideLayoutsFirstSlotIsTheTwitterButtonAsDrawn() {
		// With the wide layout, slot 0 shares at once and no promotion scene opens, so the state
		// stays 0.
		core.wideLayout = true;
		view.score1 = 350;
		tapShareButton(0);
		assertEquals(0, GameScene.gameState);
		Intent sent = shadowOf(controller.get().getApplication()).getNextStartedActivity();
		Intent shown = sent.getParcelableExtra(Intent.EXTRA_INTENT) != null ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
		assertEquals("Game 350", shown.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theTweetPromptsPlainShareGrantsTheHeartAndKeepsIt() throws Exception {
		// Twenty plays bring up the tweet prompt within the next two frames.
		view.totalPlays = 20;
		frames(2);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(prompt).getMessage()).contains("tweet"));
		int hearts = view.heartCount;
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(2);
		assertEquals(hearts + 1, view.heartCount);
		controller.pause().stop().destroy();
		// Calling start() again rebuilds the app from stored data, so the extra heart must have
		// been saved.
		start();
		assertEquals(hearts + 1, view.heartCount);
	}
}
