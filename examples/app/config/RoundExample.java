/*
 * Drives MainActivity under Robolectric as a scripted player and prints a log of every change it
 * sees. launch() builds the activity and calls the GL surface callbacks by hand with a 720x1280
 * surface. frames() then steps the engine one onDrawFrame at a time, drains the main looper, logs
 * the status line through show() and clicks matching buttons on each new dialog. tap() and touch()
 * convert screen units to surface pixels through core.transform before dispatching to the GL view.
 * reaches() repeats the rope-to-target overlap test so the script can time hits and misses, and
 * both tests share the fields that launch() refills.
 */
package app.config;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import app.game.GameScene;
import g2.GameFlags;
import jp.obdeTia.AppContext;
import jp.obdeTia.MainActivity;
import server.LocalServer;

/**
 * Plays rounds from the start under Robolectric: the GL thread's frames and the user's taps at
 * chosen frames, printing what changes (state, level, score, lives, phase, best). run() plays
 * HELL MODE; normalMode() plays NORMAL MODE's tutorial, skips it and plays two rounds.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundExample {
	ActivityController<MainActivity> controller;
	AppContext core;
	GameState game;
	/**
	 * The dialog frames() last logged; a showing dialog is handled only while it differs from this
	 * reference, so one left on screen is not clicked again each frame.
	 */
	AlertDialog lastDialog;
	/**
	 * The previous status line from show(); a line prints only when it differs from this one.
	 */
	String last = "";
	/**
	 * Frame number for the log, set back to zero by each launch().
	 */
	int frame;

	@Test
	public void run() throws Exception {
		// Each test starts its own LocalServer and sets GameFlags.serverUrl before launch(), so
		// the URL is in place when the activity is built.
		LocalServer server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		System.out.println("== start: the opening and the menu");
		launch();
		// 250 frames are the script's wait for the opening to give way to the menu; frames()
		// answers any dialogs that show meanwhile.
		frames(250);
		// Private fields go through get(), which returns the exception text instead of throwing,
		// so a missing field shows up in the line rather than stopping the test.
		System.out.println("menu: mode 1 trial plays=" + get(game.view, "mode1Trial") + " owned items=" + java.util.Arrays.toString(game.view.purchases.restoredFlags) + " best=" + bests() + " plays=" + get(game.view, "totalPlays")
				+ " mode=" + GameScene.selectedMode + " (" + game.view.modeNames[GameScene.selectedMode] + ")");
		System.out.println("\n== the user taps START (bottom bar)");
		// (80, 448) in screen units is the bottom-bar spot both tests tap to start a round, leave
		// the result and leave the title.
		tap(80, 448);
		// Waits at most 10 frames for gameState 1, the only state the hit loop below plays in.
		for (int k = 0; k < 10 && GameScene.gameState != 1; k++) frames(1);
		System.out.println("\n== five hits: the player taps when the rope reaches a target");
		// k caps the loop at 3000 steps, so a round that neither ends nor yields five hits still
		// stops; a tap counts as a hit only if game.level has risen once the swing is over.
		for (int hits = 0, k = 0; hits < 5 && GameScene.gameState == 1 && k < 3000; k++) {
			// Taps only while no swing runs (swingFrame is -1) and reaches() predicts contact,
			// then steps up to 300 single frames until swingFrame returns to -1 or the state
			// leaves 1.
			if (game.swingFrame == -1 && reaches()) {
				int level = game.level;
				tap(160, 240);
				for (int m = 0; m < 300 && game.swingFrame != -1 && GameScene.gameState == 1; m++) frames(1);
				if (game.level > level) hits++;
			} else frames(1);
		}
		System.out.println("\n== pause and resume mid-round");
		String before = "level=" + game.level + " round=" + game.round + " score=" + game.view.score + " lives=" + game.lives;
		// Pause and resume stand for the user leaving mid-round; glReady is printed between them
		// to show the GL side's flag while paused.
		controller.pause();
		System.out.println("paused: " + before + " glReady=" + core.glReady);
		controller.resume();
		// The surface callbacks are replayed by hand with the same size as in launch(), since
		// nothing else drives them here, before the next frame draws.
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		frames(1);
		System.out.println("resumed: level=" + game.level + " round=" + game.round + " score=" + game.view.score + " lives=" + game.lives
				+ " state=" + GameScene.gameState);
		System.out.println("\n== misses: the player taps while the rope is short of every target");
		for (int k = 0; k < 3000 && GameScene.gameState == 1; k++) {
			// A miss is forced by tapping only when no swing runs, reaches() is false and the rope
			// is shorter than the next column's distance; every other step draws one frame.
			if (game.swingFrame == -1 && !reaches() && game.ropeLength < game.columns[1].distance) tap(160, 240);
			else frames(1);
		}
		System.out.println("\n== the round's end, the tally and the result screen");
		// 400 frames let the round end, the tally count up and the result screen settle before it
		// is printed.
		for (int k = 0; k < 400; k++) frames(1);
		System.out.println("result: state=" + GameScene.gameState + " mode=" + GameScene.selectedMode + " score=" + game.view.score + " best=" + bests()
				+ " plays=" + get(game.view, "totalPlays"));
		System.out.println("\n== back to the title (bottom bar)");
		tap(80, 448);
		frames(120);
		System.out.println("title: state=" + GameScene.gameState + " best=" + bests());
		System.out.println("\n== restart of the activity");
		// Full teardown and a new launch() show what lasts across an activity restart; frame
		// starts again at zero while last, lastDialog and lastSwing carry over.
		controller.pause().stop().destroy();
		launch();
		frames(250);
		System.out.println("after restart: state=" + GameScene.gameState + " mode=" + GameScene.selectedMode + " best=" + bests() + " plays=" + get(game.view, "totalPlays"));
		controller.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void normalMode() throws Exception {
		LocalServer server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		System.out.println("== NORMAL MODE: after the opening the user swipes to its page and taps START");
		launch();
		frames(250);
		// A hand-built drag from x 100 to x 200 at y 200, one frame per event, moves to NORMAL
		// MODE's page; 40 frames then let the page scroll settle before START.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		frames(1);
		touch(MotionEvent.ACTION_MOVE, 200, 200);
		frames(1);
		touch(MotionEvent.ACTION_UP, 200, 200);
		frames(40);
		tap(80, 448);
		System.out.println("\n== the tutorial plays itself (demo swings) until its skip button is live");
		// levelIndex counts the tutorial's steps; the loop waits up to 3000 frames for it to pass
		// 3, the step at which this script taps skip.
		for (int k = 0; k < 3000 && game.levelIndex <= 3; k++) frames(1);
		System.out.println("tutorial step " + game.levelIndex + ": the user taps the skip button");
		// x is screenWidth less a quarter of sprites[0][39][2] less 20, and y a quarter of
		// sprites[0][39][3] plus 57; e.g. screenWidth 320 with 160 and 80 in those slots gives
		// (260, 77).
		tap(AppContext.screenWidth - GameScene.sprites[0][39][2] / 4 - 20, GameScene.sprites[0][39][3] / 4 + 57);
		frames(1);
		System.out.println("real round: tutorial step " + game.levelIndex + " level=" + game.level + " score=" + game.view.score + " lives=" + game.lives);
		System.out.println("\n== three hits; the tally counts each hit's entries up into the score");
		for (int hits = 0, k = 0; hits < 3 && GameScene.gameState == 1 && k < 3000; k++) {
			if (game.swingFrame == -1 && reaches()) {
				int level = game.level;
				// Score is sampled before each frame of the swing and appended when it moves, so
				// every step of the count-up shows, e.g. "tally: 0 -> 10 -> 20".
				StringBuilder tally = new StringBuilder("tally: " + game.view.score);
				tap(160, 240);
				for (int m = 0; m < 300 && game.swingFrame != -1 && GameScene.gameState == 1; m++) {
					int score = game.view.score;
					frames(1);
					if (game.view.score != score) tally.append(" -> ").append(game.view.score);
				}
				System.out.println(tally);
				if (game.level > level) hits++;
			} else frames(1);
		}
		System.out.println("\n== misses end the round; back to the title; a second round in the same run");
		// Each pass ends a round with misses, waits 400 frames for the result and taps the bottom
		// bar; only after the first pass does a second tap start another round from the title.
		for (int round = 0; round < 2; round++) {
			for (int k = 0; k < 3000 && GameScene.gameState == 1; k++) {
				if (game.swingFrame == -1 && !reaches() && game.ropeLength < game.columns[1].distance) tap(160, 240);
				else frames(1);
			}
			frames(400);
			System.out.println("result: state=" + GameScene.gameState + " score=" + game.view.score + " best=" + bests() + " plays=" + get(game.view, "totalPlays"));
			tap(80, 448);
			frames(120);
			if (round == 0) {
				tap(80, 448);
				frames(1);
			}
		}
		controller.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Builds and sets up MainActivity, takes its AppContext and casts titleScene to GameState,
	 * then feeds the surface callbacks before any frame or touch runs.
	 */
	void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		game = (GameState) core.titleScene;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		frame = 0;
	}

	/** Runs n frames, answering dialogs (consent, age over 18, yes) and printing what changed. */
	void frames(int n) {
		for (int i = 0; i < n; i++, frame++) {
			// Each frame draws on the test thread, then the main looper is idled so posted work
			// such as dialog shows runs before state is read.
			core.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
			show();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
				lastDialog = dialog;
				System.out.println("frame " + frame + " dialog: " + shadowOf(dialog).getTitle() + " / "
						+ String.valueOf(shadowOf(dialog).getMessage()).replace("\n", " "));
				// Positive and then neutral buttons are checked; each visible button whose label
				// matches is clicked, so one dialog can receive two clicks.
				for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}) {
					Button b = dialog.getButton(which);
					if (b != null && b.getVisibility() == android.view.View.VISIBLE) {
						String text = b.getText().toString();
						if (text.equals("Accept") || text.startsWith("Over") || text.equals("YES") || text.equals("OK")
								|| (which == DialogInterface.BUTTON_NEUTRAL && text.startsWith("Over"))) {
							System.out.println("  user presses [" + text + "]");
							b.performClick();
							// Idling after the click lets its handlers run before the next button
							// or frame.
							shadowOf(Looper.getMainLooper()).idle();
						}
					}
				}
			}
		}
	}

	/**
	 * swingFrame as seen by the previous show(); -1 means no swing, so changes to and from -1
	 * print as a swing starting and ending.
	 */
	int lastSwing = -1;

	/**
	 * One status line built from GameScene's static state and the game's fields; printed only when
	 * it changed since the last frame.
	 */
	void show() {
		GameScene view = game.view;
		String now = "state=" + GameScene.gameState + " mode=" + GameScene.selectedMode + " slot=" + get(game.view, "currentSlot") + " level=" + game.level + " round=" + game.round + " score=" + view.score
				+ " lives=" + game.lives + " return=" + game.returnTimer + " best=" + bests() + " paused=" + game.paused + " tutorial=" + game.levelIndex;
		if (!now.equals(last)) System.out.println("frame " + frame + ": " + now);
		last = now;
		if (lastSwing == -1 && game.swingFrame != -1) System.out.println("frame " + frame + ": swing starts, rope " + game.ropeLength);
		if (lastSwing != -1 && game.swingFrame == -1) System.out.println("frame " + frame + ": swing over");
		lastSwing = game.swingFrame;
	}

	/** The rope's circle reaches a target (its inner radius) on the next column, short of the column's top. */
	boolean reaches() {
		GameState.Column next = game.columns[1];
		// A rope longer than the next column's distance by more than 5 cannot hit; e.g. distance
		// 100 allows a rope up to 105.
		if (game.ropeLength > next.distance + 5) return false;
		for (int i = 0; i < next.actorCount; i++) {
			GameState.Actor a = next.actors[i];
			if (a.armed) continue; // the rope does not hit armed targets
			// Actor positions are relative to their column, so the column's x and y are added
			// before testing the rope's circle around the pivot against the actor's innerRadius.
			if (core.hitChecker.circlesOverlap(game.pivotX, game.pivotY, game.ropeLength, next.x + a.x, next.y + a.y, a.innerRadius)) return true;
		}
		return false;
	}

	/** The best scores of the three modes. */
	String bests() {
		return game.view.score1 + "/" + game.view.score2 + "/" + get(game.view, "score3");
	}

	/**
	 * Looks only at fields declared on the object's own class, not its superclasses; on any
	 * reflective failure the exception's text is returned as the value.
	 */
	static Object get(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			return e.toString();
		}
	}

	/** A tap at (x, y) in screen units, held for one frame. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		// No frame runs after the release here; the caller's next frames() call is the first to
		// draw after it.
		touch(MotionEvent.ACTION_UP, x, y);
		System.out.println("frame " + frame + ": tap at " + x + "," + y);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Screen units become surface pixels by scale and then offset; e.g. scale 2 and offsetX 40
		// put x 80 at pixel 200.
		float px = x * core.transform.scale + core.transform.offsetX;
		float py = y * core.transform.scale + core.transform.offsetY;
		core.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
	}
}
