package jp.obdeTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import app.config.GameState;
import app.game.GameScene;
import g2.GameFlags;
import server.LocalServer;
import standin.PretendAd;

/**
 * The game's ads from the start under Robolectric, on the stand-in ad SDK: the banner on the
 * title, in a round and on the result; a reward video closed early and one watched to its end
 * (offered by swiping past the last open mode); then the purchase that removes the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
	ActivityController<MainActivity> controller;
	AppContext core;
	GameState game;
	GameScene view;
	NormalAppView ads;
	AlertDialog lastDialog;
	int frame;
	/** Buttons the user presses when a dialog shows them (first match wins). */
	String[] answers = {"Accept", "Over18", "YES", "OK", "CLOSE"};

	@Test
	public void run() throws Exception {
		LocalServer server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		System.out.println("== start: the opening, the age gate (ads start with its answer), the title");
		launch();
		frames(250);
		System.out.println("title:  " + banner());

		System.out.println("\n== a round: START, hits until the score is above zero, then misses");
		tap(80, 448);
		for (int k = 0; k < 60 && GameScene.gameState != 1; k++) frames(1);
		frames(10);
		System.out.println("round:  " + banner());
		play();
		System.out.println("result: " + banner() + " score=" + view.score);
		backToTitle();
		System.out.println("title:  " + banner());

		System.out.println("\n== the user swipes past the last open mode and closes the video early");
		PretendAd.outcome = PretendAd.Outcome.CLOSED_EARLY;
		watchVideo();
		PretendAd.outcome = PretendAd.Outcome.WATCHED;

		System.out.println("\n== another round: back on the title the game asks for the next video");
		tap(80, 448);
		for (int k = 0; k < 60 && GameScene.gameState != 1; k++) frames(1);
		frames(10);
		play();
		backToTitle();
		System.out.println("title:  " + banner());

		System.out.println("\n== the user swipes past the last open mode and watches the video to its end");
		watchVideo();

		controller.pause().stop().destroy();
		server.stop();
	}

	String banner() {
		View v = ads.banner == null ? null : ads.banner.getNativeAdView();
		String shown = v == null || v.getParent() == null ? "not laid out"
				: (v.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE") + " at px " + (int) v.getX() + "," + (int) v.getY() + " size " + v.getLayoutParams().width + "x" + v.getLayoutParams().height
						+ (v.getY() >= AppContext.displayHeight ? " (below the surface's bottom)" : "");
		return "banner on screen=" + ads.isVisible() + " at (" + ads.bannerX + ", " + ads.bannerY + ") units of a " + AppContext.fullWidth + "x" + AppContext.fullHeight + " surface; view " + shown
				+ " | state=" + GameScene.gameState;
	}

	String modes() {
		return "mode=" + GameScene.selectedMode + " (" + view.modeNames[GameScene.selectedMode] + ") currentSlot=" + view.currentSlot + " mode1State=" + view.mode1State + " mode1Trial=" + view.mode1Trial
				+ " mode2State=" + view.mode2State + " mode2Trial=" + view.mode2Trial + " video ready=" + ads.isLoaded();
	}

	/** Goes to the page where a swipe to the left offers the video, swipes, and lets the video run. */
	void watchVideo() {
		for (int k = 0; k < 3 && !videoOffered(); k++) {
			tap(AppContext.right - 25, AppContext.screenHeight / 2 - 39);
			frames(40);
		}
		System.out.println("before: " + modes());
		swipe(220, 200, 100);
		frames(40);
		System.out.println("after:  " + modes());
	}

	/** The swipe's conditions in GameScene: past the last open mode, no trial running or offered. */
	boolean videoOffered() {
		int mode = GameScene.selectedMode;
		return mode >= view.currentSlot && (mode != 0 || view.mode1State == 0 && view.mode1Trial <= 0) && (mode != 1 || view.mode2State == 0 && view.mode2Trial <= 0);
	}

	void backToTitle() {
		for (int k = 0; k < 10 && GameScene.gameState == 3; k++) {
			tap(80, 448);
			frames(60);
		}
	}

	/** Plays a round: the player taps when the rope reaches a target (three hits), then misses until the round ends. */
	void play() {
		int hits = 0;
		for (int k = 0; k < 3000 && GameScene.gameState == 1 && (Integer) get(game, "swingFrame") < 600; k++) {
			Object[] columns = (Object[]) get(game, "columns");
			boolean free = (Integer) get(game, "swingFrame") == -1;
			if (hits < 3 && free && reaches(columns[1])) {
				int level = (Integer) get(game, "level");
				tap(160, 240);
				for (int f = 0; f < 600 && (Integer) get(game, "swingFrame") != -1 && GameScene.gameState == 1; f++) frames(1);
				if ((Integer) get(game, "level") > level) hits++;
			} else if (hits >= 3 && free && !reaches(columns[1]) && (Float) get(game, "ropeLength") < (Float) get(columns[1], "distance") - 60) {
				tap(160, 240);
			} else frames(1);
		}
		for (int k = 0; k < 400 && GameScene.gameState != 3; k++) frames(1);
		frames(5);
	}

	/** The rope's circle reaches a target on the next column (as RoundExample checks it). */
	boolean reaches(Object next) {
		float rope = (Float) get(game, "ropeLength"), px = (Float) get(game, "pivotX"), py = (Float) get(game, "pivotY");
		if (rope > (Float) get(next, "distance") + 5) return false;
		Object[] actors = (Object[]) get(next, "actors");
		for (int i = 0; i < (Integer) get(next, "actorCount"); i++) {
			Object a = actors[i];
			if (core.hitChecker.circlesOverlap(px, py, rope, (Float) get(next, "x") + (Float) get(a, "x"), (Float) get(next, "y") + (Float) get(a, "y"), (Float) get(a, "innerRadius"))) return true;
		}
		return false;
	}

	void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		game = (GameState) core.titleScene;
		view = game.view;
		ads = (NormalAppView) core.appView;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		frame = 0;
	}

	/** Runs n frames of 16 ms (the networks answer on the main thread meanwhile), answering dialogs. */
	void frames(int n) {
		for (int i = 0; i < n; i++, frame++) {
			core.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
				lastDialog = dialog;
				System.out.println("frame " + frame + " dialog: " + shadowOf(dialog).getTitle() + " / "
						+ String.valueOf(shadowOf(dialog).getMessage()).replace("\n", " "));
			}
			if (dialog != null && dialog.isShowing()) answer(dialog);
		}
	}

	void answer(AlertDialog dialog) {
		for (String want : answers) {
			for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
				Button b = dialog.getButton(which);
				if (b != null && b.getVisibility() == View.VISIBLE && b.getText().toString().equals(want)) {
					System.out.println("  user presses [" + want + "]");
					b.performClick();
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
	}

	static Object get(Object o, String name) {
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
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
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
		frames(1);
		System.out.println("frame " + frame + ": swipe " + x0 + " -> " + x1 + " at y " + y);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		float px = x * core.transform.scale + core.transform.offsetX;
		float py = y * core.transform.scale + core.transform.offsetY;
		core.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
	}
}
