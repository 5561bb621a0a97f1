/*
 * Walks the title's menus under Robolectric as a scripted user and prints what each screen shows.
 * launch() builds the activity and calls the surface callbacks by hand. frames() steps one draw
 * and drains the main looper per frame, logs page() when it changes and clicks on any showing
 * dialog the first button whose label is in answers. The script swaps answers between steps so
 * that some dialogs stay open for it to read or press itself, then restores the defaults. Private
 * fields of the game are read through get(), which climbs superclasses, and tap(), swipe() and
 * touch() map screen units through core.transform.
 */
package app.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import app.config.GameState;
import g2.GameFlags;
import jp.obdeTia.AppContext;
import jp.obdeTia.MainActivity;
import server.LocalServer;

/**
 * The title's menus from the start under Robolectric: the mode pages scrolled by swipe and arrow,
 * the settings dialog from the menu key (age row, privacy policy), HELL MODE's trial running out
 * and the share offer that unlocks it, printing what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusExample {
	ActivityController<MainActivity> controller;
	AppContext core;
	GameState game;
	GameScene view;
	/**
	 * The dialog last logged; a showing dialog is logged once but goes through answer() on every
	 * frame it stays up.
	 */
	AlertDialog lastDialog;
	/**
	 * The previous page() line; a new one prints only when it differs.
	 */
	String last = "";
	int frame;
	/** Buttons the user presses when a dialog shows them (first match wins). */
	String[] answers = {"Accept", "Over18", "YES", "OK", "CLOSE"};

	@Test
	public void run() throws Exception {
		LocalServer server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		System.out.println("== start: the opening, then the title and the mode menu");
		launch();
		frames(250);
		System.out.println("menu: " + page() + " trial plays left=" + view.mode1Trial);
		System.out.println("\n== a fresh install: the first button of the share row at the title's right, then the scene's corner");
		// On a fresh install share-row button 0 opens the promotion scene, and a tap 20 units in
		// from the top-right corner closes it.
		tapShareButton(0);
		frames(10);
		System.out.println("promotion scene: state=" + GameScene.gameState);
		tap(AppContext.right - 20, AppContext.top + 20);
		frames(10);
		System.out.println("closed: " + page());
		System.out.println("\n== swipe to the right (drag left to right): the previous mode");
		// A drag from x 100 to x 220 at y 200, moving left to right, goes to the previous mode
		// page.
		swipe(100, 200, 220);
		frames(40);
		System.out.println("menu: " + page());
		System.out.println("\n== tap the right arrow: the next mode");
		// The right arrow sits 25 units in from the right edge and 39 above mid-height; e.g.
		// screenHeight 480 gives y 201.
		tap(AppContext.right - 25, AppContext.screenHeight / 2 - 39);
		frames(40);
		System.out.println("menu: " + page());
		System.out.println("\n== swipe to the left: past the last open mode");
		swipe(220, 200, 100);
		frames(40);
		System.out.println("menu: " + page());

		System.out.println("\n== the menu key: settings");
		// The menu key goes straight to onKeyDown, two frames let the settings dialog show, and
		// its rows are read from the latest shadowed dialog.
		controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		frames(2);
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = settings.getListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) System.out.println("  row " + i + ": " + rows.getAdapter().getItem(i));
		System.out.println("user picks the age row");
		// With answers empty, frames() presses nothing, so the age dialog stays open while its
		// message and three buttons are printed.
		answers = new String[0];
		shadowOf(rows).performItemClick(2);
		frames(3);
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("shown: " + String.valueOf(shadowOf(gate).getMessage()).replace("\n", " ") + " [" + gate.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
				+ gate.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] [" + gate.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + "]");
		// For the next three frames the age-range label (with U+301C between the numbers) is
		// preferred over YES; answer() clicks at most one button per frame.
		answers = new String[] {"13\u301C17", "YES"};
		frames(3);
		System.out.println("age answer now " + game.getAgeAnswer());
		// The default answers come back for the trial plays that follow.
		answers = new String[] {"Accept", "Over18", "YES", "OK", "CLOSE"};

		System.out.println("\n== three plays of the HELL MODE trial (the player misses each round)");
		// Each of the three plays taps the right arrow until mode 1 is selected, plays a round
		// that ends in misses, then gives 250 frames to return to the menu.
		for (int play = 0; play < 3; play++) {
			while (GameScene.selectedMode != 1) { tap(AppContext.right - 25, AppContext.screenHeight / 2 - 39); frames(30); }
			playAndMiss(0);
			frames(250);
		}
		frames(60);
		System.out.println("menu: " + page() + " trial=" + view.mode1Trial + " mode1State=" + view.mode1State);

		System.out.println("\n== tap the right arrow to the locked HELL MODE page, then START: the share offer");
		while (GameScene.selectedMode != 1) { tap(AppContext.right - 25, AppContext.screenHeight / 2 - 39); frames(30); }
		// Answers are cleared so the share offer stays up to be printed and its share row tapped
		// by hand.
		answers = new String[0];
		tap(80, 448);
		frames(3);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + shadowOf(offer).getTitle() + " / " + String.valueOf(shadowOf(offer).getMessage()).replace("\n", " "));
		System.out.println("\n== the user taps the second share button drawn under the offer (Twitter)");
		// Moving the clock 200 ms forward means touch() stamps this tap with a later uptime than
		// the START tap.
		ShadowSystemClock.advanceBy(Duration.ofMillis(200));
		// Recomputes the share row drawn under the offer: spacing is half of sprites[9][0][2] plus
		// 20, row y depends on centeredMenu, the button count on extendedMenu.
		float spacing = view.sprites[9][0][2] / 2 + 20;
		float rowY = core.centeredMenu ? AppContext.screenHeight / 2.0F - 25.0F + 50 : 135.0F + 50;
		int count = core.extendedMenu ? 3 : 2;
		// Button 1 is the row's left x plus one spacing; e.g. screenWidth 320, spacing 60 and
		// three buttons give 160 - 60 + 60 = 160, and y is rowY less 10.
		tap(AppContext.screenWidth / 2.0F - (count - 1) * spacing / 2.0F + spacing, rowY - 10);
		frames(3);
		printIntent();
		System.out.println("share requested: heroState=" + get(view, "heroState"));
		offer.dismiss();
		frames(3);
		System.out.println("\n== the user comes back from the share");
		// Pause and resume stand for leaving for the share and coming back; the surface callbacks
		// are replayed by hand and only OK is pressed over the next 60 frames.
		controller.pause();
		controller.resume();
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		answers = new String[] {"OK"};
		frames(60);
		System.out.println("menu: " + page() + " heroState=" + get(view, "heroState") + " mode1State=" + view.mode1State + " item0 owned=" + view.purchases.restoredFlags[0]);

		System.out.println("\n== NORMAL MODE: START, the tutorial's skip, a round with a hit (a new record), then the result's Twitter button");
		// Swipes left to right until mode 0 is selected, waiting 40 frames after each swipe.
		while (GameScene.selectedMode != 0) { swipe(100, 200, 220); frames(40); }
		tap(80, 448);
		// levelIndex is read through get() and waited on up to 3000 frames, until it passes 3,
		// before the skip tap.
		for (int k = 0; k < 3000 && (Integer) get(game, "levelIndex") <= 3; k++) frames(1);
		tap(AppContext.screenWidth - GameScene.sprites[0][39][2] / 4 - 20, GameScene.sprites[0][39][3] / 4 + 57);
		frames(1);
		// One hit in this round; the printed best of NORMAL MODE shows whether the result recorded
		// it.
		playAndMiss(1);
		tapShareButton(1);
		frames(3);
		System.out.println("best of NORMAL MODE now " + view.score1);
		printIntent();
		// Taps the bottom bar every 60 frames for as long as the game stays in state 3.
		while (GameScene.gameState == 3) { tap(80, 448); frames(60); }

		System.out.println("\n== plays up to the 20th: the tweet offer");
		// Rounds with no hit run until totalPlays reaches 20; with answers then cleared, the
		// script waits up to 300 frames for a dialog whose message contains "tweet" and presses
		// its positive button itself.
		while (view.totalPlays < 20) { playAndMiss(0); frames(250); }
		answers = new String[0];
		for (int k = 0; k < 300 && !(lastDialog != null && lastDialog.isShowing() && String.valueOf(shadowOf(lastDialog).getMessage()).contains("tweet")); k++) frames(1);
		int hearts = view.heartCount;
		System.out.println("plays=" + view.totalPlays + " hearts=" + hearts + "; the user presses [tweet]");
		lastDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answers = new String[] {"OK"};
		frames(3);
		printIntent();
		System.out.println("hearts " + hearts + " -> " + view.heartCount);
		System.out.println("\n== restart of the activity");
		// Teardown and a new launch() show whether hearts and the play count last across a
		// restart.
		controller.pause().stop().destroy();
		launch();
		frames(250);
		System.out.println("after restart: hearts=" + view.heartCount + " plays=" + view.totalPlays);
		controller.pause().stop().destroy();
		server.stop();
	}

	/** Button b (0 to 3, right to left) of the share row at the right of the title and the result. */
	void tapShareButton(int b) {
		tap(AppContext.right - 29 - 53 * b + 5, (AppContext.screenWidth > AppContext.screenHeight ? 180 : 313) + AppContext.marginTop + 5);
	}

	/**
	 * Reads GameScene's static state and page scroll with the view's currentSlot, which is the
	 * highest open mode.
	 */
	String page() {
		return "state=" + GameScene.gameState + " mode=" + GameScene.selectedMode + " (" + view.modeNames[GameScene.selectedMode] + ") open up to mode "
				+ view.currentSlot + " page x=" + GameScene.pageScrollX;
	}

	void printIntent() {
		// The application shadow returns and consumes the next started intent, so each call sees a
		// new one or null.
		Intent sent = shadowOf(controller.get().getApplication()).getNextStartedActivity();
		if (sent == null) {
			System.out.println("no intent");
			return;
		}
		// When the started intent carries EXTRA_INTENT, as a chooser does, the inner intent's
		// action, package and text are printed.
		Intent inner = sent.getParcelableExtra(Intent.EXTRA_INTENT);
		Intent shown = inner != null ? inner : sent;
		System.out.println("intent: " + sent.getAction() + (inner != null ? " (chooser) " + shown.getAction() : "") + " package=" + shown.getPackage() + " text="
				+ shown.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** START, the given number of hits, then misses; the result, back to the title after a round with no hit. */
	void playAndMiss(int hits) {
		// Up to 20 rounds of 30 frames to reach state 1, tapping START only while in state 0.
		for (int k = 0; k < 20 && GameScene.gameState != 1; k++) {
			if (GameScene.gameState == 0) tap(80, 448);
			frames(30);
		}
		// Stops after 3000 steps, on leaving state 1, or once swingFrame reaches 600; columns are
		// re-read each step.
		for (int k = 0; k < 3000 && GameScene.gameState == 1 && (Integer) get(game, "swingFrame") < 600; k++) {
			Object[] columns = (Object[]) get(game, "columns");
			// hits counts down one per tap made while reaches() holds, whether or not the tap then
			// scores.
			if ((Integer) get(game, "swingFrame") == -1 && hits > 0 && reaches(columns[1])) {
				hits--;
				tap(160, 240);
			} else if ((Integer) get(game, "swingFrame") == -1 && hits == 0 && !reaches(columns[1]) && (Float) get(game, "ropeLength") < (Float) get(columns[1], "distance") - 60) tap(160, 240);
			else frames(1);
		}
		// Still in state 1 means the 600-frame swing cap stopped the loop, so the swing values
		// print and no wait follows; otherwise 400 frames settle the result.
		if (GameScene.gameState == 1) System.out.println("the swing goes on: swingFrame=" + get(game, "swingFrame") + " rope=" + get(game, "ropeLength"));
		else for (int k = 0; k < 400; k++) frames(1);
		System.out.println("result: state=" + GameScene.gameState + " mode=" + GameScene.selectedMode + " score=" + view.score + " trial plays left=" + view.mode1Trial + " plays=" + view.totalPlays);
		// The result is left only when the score is 0; a scoring round stays on the result for the
		// caller to handle.
		while (GameScene.gameState == 3 && view.score == 0) {
			tap(80, 448);
			frames(60);
		}
	}

	/** The rope's circle reaches a target on the next column (as RoundExample checks it). */
	boolean reaches(Object next) {
		// The same rope test as RoundExample.reaches, read through get(), with an early false when
		// the rope exceeds distance + 5.
		float rope = (Float) get(game, "ropeLength"), px = (Float) get(game, "pivotX"), py = (Float) get(game, "pivotY");
		if (rope > (Float) get(next, "distance") + 5) return false;
		Object[] actors = (Object[]) get(next, "actors");
		for (int i = 0; i < (Integer) get(next, "actorCount"); i++) {
			Object a = actors[i];
			if ((Boolean) get(a, "armed")) continue; // the rope does not hit armed targets
			if (core.hitChecker.circlesOverlap(px, py, rope, (Float) get(next, "x") + (Float) get(a, "x"), (Float) get(next, "y") + (Float) get(a, "y"), (Float) get(a, "innerRadius"))) return true;
		}
		return false;
	}

	/**
	 * As in RoundExample, plus view is cached from game.view for page() and the checks.
	 */
	void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		game = (GameState) core.titleScene;
		view = game.view;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		frame = 0;
	}

	/** Runs n frames, answering dialogs with the buttons in answers and printing what changed. */
	void frames(int n) {
		for (int i = 0; i < n; i++, frame++) {
			core.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
			String now = page();
			if (!now.equals(last)) System.out.println("frame " + frame + ": " + now);
			last = now;
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
				lastDialog = dialog;
				System.out.println("frame " + frame + " dialog: " + shadowOf(dialog).getTitle() + " / "
						+ String.valueOf(shadowOf(dialog).getMessage()).replace("\n", " "));
			}
			// The answer runs on every frame a dialog shows, not only the first, so a change to
			// answers while it is up takes effect on the next frame.
			if (dialog != null && dialog.isShowing()) answer(dialog);
		}
	}

	/**
	 * Walks answers in order and, for each label, the positive, negative and neutral buttons; the
	 * first visible exact match is clicked and the looper idled, so at most one click per call and
	 * none when answers is empty.
	 */
	void answer(AlertDialog dialog) {
		for (String want : answers) {
			for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
				Button b = dialog.getButton(which);
				if (b != null && b.getVisibility() == android.view.View.VISIBLE && b.getText().toString().equals(want)) {
					System.out.println("  user presses [" + want + "]");
					b.performClick();
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
	}

	static Object get(Object o, String name) {
		// Climbs from the object's class through its superclasses: NoSuchFieldException moves up a
		// level, other reflective failures return their text, and null means no class declares the
		// name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (ReflectiveOperationException e) {
				return e.toString();
			}
		}
		return null;
	}

	/** A tap at (x, y) in screen units, held for one frame. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		// No frame runs after the release here; the caller's next frames() call draws it.
		touch(MotionEvent.ACTION_UP, x, y);
		System.out.println("frame " + frame + ": tap at " + x + "," + y);
	}

	/** A drag at height y from x0 to x1, one step a frame. */
	void swipe(float x0, float y, float x1) {
		touch(MotionEvent.ACTION_DOWN, x0, y);
		frames(1);
		for (int s = 1; s <= 4; s++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * s / 4, y);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x1, y);
		System.out.println("frame " + frame + ": swipe " + x0 + " -> " + x1 + " at y " + y);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Screen units become surface pixels by scale and then offset, the same mapping as in
		// RoundExample.
		float px = x * core.transform.scale + core.transform.offsetX;
		float py = y * core.transform.scale + core.transform.offsetY;
		core.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
	}
}
