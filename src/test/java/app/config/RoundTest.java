/*
 * Drives the whole app under Robolectric through full rounds. Each test launches MainActivity
 * against a LocalServer, answers the two age dialogs and waits out the opening, then advances the
 * game by calling onDrawFrame and draining the main looper once per frame. Taps are given in
 * screen units and turned into pixels through core.transform. playRound chains answerAge, the
 * START tap, hitScores and missUntilTheResult, and the last two read the rope, pivot and column
 * state to decide when a tap will hit or miss.
 */
package app.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import app.game.GameScene;
import g2.GameFlags;
import jp.obdeTia.AppContext;
import jp.obdeTia.MainActivity;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	ActivityController<MainActivity> controller;
	AppContext core;
	GameState game;
	LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = new LocalServer();
		// The app reads this static URL, so it is set before launch, and each test gets a fresh
		// server.
		GameFlags.serverUrl = server.baseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void launch() {
		RuntimeEnvironment.setQualifiers("en-rUS");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		game = (GameState) core.titleScene;
		// The surface callbacks are called by hand with null GL objects; tap reads core.transform
		// only after this 720x1280 size has been set.
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			core.onDrawFrame(null);
			// Idling the looper after each frame runs posted main-thread work, such as server
			// replies and dialog callbacks, in step with the frames.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Screen units become pixels as unit*scale + offset; with scale 2 and zero offsets, (80,
		// 448) becomes (160, 896).
		float px = x * core.transform.scale + core.transform.offsetX, py = y * core.transform.scale + core.transform.offsetY;
		core.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		// One frame between DOWN and UP lets the game see the press in a frame of its own before
		// the release.
		frames(1);
		core.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
	}

	/** The rope's circle reaches a target on the next column, short of the column's top. */
	boolean reaches() {
		GameState.Column next = game.columns[1];
		// A rope more than 5 units longer than the gap overshoots the column's top: with distance
		// 100, a rope of 106 gives false.
		if (game.ropeLength > next.distance + 5) return false;
		for (int i = 0; i < next.actorCount; i++) {
			GameState.Actor a = next.actors[i];
			if (a.armed) continue; // the rope does not hit armed targets
			// Actor positions are relative to their column, so next.x and next.y are added before
			// testing the circle of radius ropeLength around the pivot against the actor's inner
			// circle.
			if (core.hitChecker.circlesOverlap(game.pivotX, game.pivotY, game.ropeLength, next.x + a.x, next.y + a.y, a.innerRadius)) return true;
		}
		return false;
	}

	/** The age answered, the opening over. */
	void answerAge() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first button's click brings up a second dialog, so the looper is idled before the
		// latest dialog is read again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 250 frames let the opening run out before any tap.
		frames(250);
	}

	/** Age answered, the opening over, START tapped: one hit, then misses until the result screen. */
	int playRound() {
		answerAge();
		tap(80, 448);
		frames(1);
		assertEquals(1, GameScene.gameState);
		hitScores();
		missUntilTheResult();
		return game.view.score;
	}

	/** Waits for the rope to reach a target and taps: the hit scores and lands on the next column. */
	void hitScores() {
		int level = game.level;
		// Waits until no swing is running and a target is in reach; the 1000-frame cap stops a
		// hang, and the assertions below then fail instead.
		for (int k = 0; k < 1000 && !(game.swingFrame == -1 && reaches()); k++) frames(1);
		tap(160, 240);
		frames(80);
		assertEquals(level + 1, game.level);
		assertTrue(game.view.score > 0);
	}

	void missUntilTheResult() {
		for (int k = 0; k < 2000 && GameScene.gameState == 1; k++) {
			// Taps only when the tap must miss: no swing running, no target in reach and the rope
			// still shorter than the gap. Otherwise it steps one frame, for at most 2000 frames
			// while the round lasts.
			if (game.swingFrame == -1 && !reaches() && game.ropeLength < game.columns[1].distance) tap(160, 240);
			else frames(1);
		}
		// The 200 frames cover the fall, after which state 3, the result screen, is expected.
		frames(200);
		assertEquals(3, GameScene.gameState);
	}

	int best() {
		// Picks the best score of the selected mode: 0 gives score1, 1 gives score2 and 2 gives
		// score3, read by reflection.
		return new int[] {game.view.score1, game.view.score2, (Integer) field("score3")}[GameScene.selectedMode];
	}

	Object field(String name) {
		try {
			java.lang.reflect.Field f = GameScene.class.getDeclaredField(name);
			f.setAccessible(true);
			// Reads a declared GameScene field from the current view, private ones included; a
			// missing name becomes an AssertionError, which fails the test.
			return f.get(game.view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aHitScoresAndLandsOnTheNextColumnAndMissesEndTheRound() {
		launch();
		int score = playRound();
		assertEquals(score, best());
		assertEquals(1, field("totalPlays"));
	}

	@Test
	public void theBestScoreAndPlayCountSurviveARestart() {
		launch();
		int score = playRound();
		// The activity is torn down fully and a new one is built, so the score and play count can
		// only come back from what the app stored.
		controller.pause().stop().destroy();
		launch();
		frames(10);
		assertEquals(score, best());
		assertEquals(1, field("totalPlays"));
	}

	@Test
	public void aSecondRoundInOneRunStartsWithTheJumpAndEnds() {
		launch();
		playRound();
		// The same spot first leaves the result screen, and after 120 frames a second tap starts
		// the new round.
		tap(80, 448); // back to the title
		frames(120);
		tap(80, 448);
		frames(5);
		assertEquals(1, GameScene.gameState);
		assertTrue(game.jumping); // the scripted jump onto the first column, as on the first round
		frames(20);
		assertFalse(game.jumping);
		missUntilTheResult(); // the first round's fall left nothing behind that keeps a swing running
	}

	@Test
	public void skippingTheTutorialStartsANormalModeRoundWhereAHitScores() {
		launch();
		answerAge();
		core.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100 * core.transform.scale + core.transform.offsetX, 200 * core.transform.scale + core.transform.offsetY, 0));
		frames(1);
		core.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200 * core.transform.scale + core.transform.offsetX, 200 * core.transform.scale + core.transform.offsetY, 0));
		frames(1);
		core.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 * core.transform.scale + core.transform.offsetX, 200 * core.transform.scale + core.transform.offsetY, 0));
		frames(40);
		assertEquals(0, GameScene.selectedMode);
		tap(80, 448);
		// The tutorial plays its demo swings by itself; stepping at most 3000 frames waits for it
		// to pass step 3.
		for (int k = 0; k < 3000 && game.levelIndex <= 3; k++) frames(1);
		assertTrue(game.levelIndex > 3); // the tutorial's demo swings brought it past step 3: the skip button is live
		// The skip button's spot comes from entries 2 and 3 of sprites[0][39], each divided by 4:
		// x is screenWidth minus that quarter minus 20, and y is that quarter plus 57.
		tap(AppContext.screenWidth - GameScene.sprites[0][39][2] / 4 - 20, GameScene.sprites[0][39][3] / 4 + 57);
		frames(1);
		// levelIndex -1 and a score of 0 show that the tutorial gave way to a fresh NORMAL MODE
		// round.
		assertEquals(-1, game.levelIndex);
		assertEquals(0, game.view.score);
		hitScores();
	}
}
