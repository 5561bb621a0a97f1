/*
 * Plays the host's side of three launches of MainActivity under Robolectric, with the game's
 * server URL pointed at a loopback LocalServer, and prints what the app shows. Each launch builds
 * the activity and creates a 720x1280 surface through the core's GL callbacks. play then pumps
 * onDrawFrame and the main looper frame by frame while the opening lasts, and answers each new
 * dialog through press, choosing the answer by the dialog's title or message. controller, core and
 * lastDialog are replaced on every launch and shared by the helpers, so launch must come before
 * play, tap, release or lifecycle. Start 1 presses "End App..."; start 2 consents, answers the age
 * gate, touches and runs the lifecycle; start 3 runs with the age stored.
 */
package jp.obdeTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import g2.GameFlags;
import server.LocalServer;

/**
 * README's start example: launches the game under Robolectric and plays the host's part only (the
 * GL thread's calls and the user's taps and answers), printing what the app shows and does.
 * Locale: -Dlocale=fr-FR (default), ja-JP, en-US, ...
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	ActivityController<MainActivity> controller;
	/**
	 * Replaced on each launch by the new activity's core; the helpers read the scene, surface and
	 * view through it.
	 */
	AppContext core;
	/**
	 * The dialog already printed, so each dialog is printed once and its 10 reading frames count
	 * from when it first showed; launch resets it.
	 */
	AlertDialog lastDialog;

	@Test
	public void run() throws Exception {
		// The game's server, on loopback.
		LocalServer server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		// Splits the property on "-", e.g. "ja-JP" gives ["ja", "JP"] and qualifiers "ja-rJP",
		// while "fr" alone gives "fr".
		String[] locale = System.getProperty("locale", "fr-FR").split("-");
		RuntimeEnvironment.setQualifiers(locale[0] + (locale.length > 1 ? "-r" + locale[1] : ""));
		System.out.println("== locale " + String.join("-", locale));

		System.out.println("\n== start 1");
		launch();
		// Answers only the consent dialog, pressing "End App..."; the loop stops once the activity
		// is finishing.
		play(90, "End App...", null, null);
		System.out.println("activity finishing: " + controller.get().isFinishing());
		controller.pause().stop().destroy();

		System.out.println("\n== start 2");
		launch();
		// Integer 2 presses by index, so it picks the third entry of BUTTONS, the neutral button,
		// on the age gate.
		play(90, "Accept", 2, "YES");
		// tap sends only ACTION_DOWN at the middle of the 720x1280 surface; one frame later the
		// touch is still held, so AppContext.touch shows it being held.
		tap(360, 640);
		play(1, null, null, null);
		System.out.println("touch held: x=" + AppContext.touch.x + " y=" + AppContext.touch.y + " holdFrames=" + AppContext.touch.holdFrames);
		release(360, 640);
		play(200, null, null, null);
		lifecycle();

		System.out.println("\n== start 3 (age stored)");
		launch();
		// All answers are null, so any dialog that shows is printed but never pressed.
		play(200, null, null, null);
		controller.pause().stop().destroy();
		System.out.println("destroyed");
		server.stop();
	}

	/** The system starts the activity; the GL thread makes its surface (720x1280 pixels). */
	void launch() {
		// setup() takes the activity through create, start and resume; the two surface calls then
		// follow in the order the GL thread makes them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		lastDialog = null;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		System.out.println("surface 720x1280: screen " + AppContext.screenWidth + "x" + AppContext.screenHeight
				+ " units, " + core.transform.scale + " pixels a unit, margins " + AppContext.marginLeft + "," + AppContext.marginTop);
	}

	/**
	 * Runs frames while the opening lasts (at most max), answering each dialog that shows: the
	 * consent dialog with consent, the age gate with the button at index age, the confirmation
	 * with confirm.
	 */
	void play(int max, String consent, Integer age, String confirm) {
		TitleScene scene = core.titleScene;
		boolean held = false;
		int seen = 0;
		// Stops at max frames, at the end of the opening, or when the activity is finishing.
		for (int frame = 0; frame < max && scene.openingActive && !controller.get().isFinishing(); frame++) {
			core.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
			// openingFrames counts down; 60 * frameRate / 30 - 1 is 59 at 30 fps or 119 at 60 fps,
			// the count on the first frame shown.
			if (scene.openingFrames == 60 * core.flags.frameRate / 30 - 1) {
				System.out.println("first frame: the opening shows op_jp, " + scene.openingFrames + " frames to go");
			}
			// held makes this print at most once a play, the first frame the consent is pending
			// and at most 58 frames (scaled to the frame rate) remain.
			if (scene.euConsentPending && !held && scene.openingFrames <= 58 * core.flags.frameRate / 30) {
				held = true;
				System.out.println("opening held at " + scene.openingFrames + " frames to go while the consent dialog is open");
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog == null || !dialog.isShowing()) continue;
			// A new dialog is printed and its frame noted; later frames only wait on it.
			if (dialog != lastDialog) {
				lastDialog = dialog;
				seen = frame;
				printDialog(dialog);
			}
			// The user reads for 10 frames; the opening goes on behind the dialog (or is held).
			if (frame - seen < 10) continue;
			String title = String.valueOf(shadowOf(dialog).getTitle());
			String message = String.valueOf(shadowOf(dialog).getMessage());
			// Consent dialogs are told by their title; messages with "?" or the escaped text go to
			// the age answer, and all others to confirm.
			if (title.contains("infomation")) press(dialog, consent);
			else if (message.contains("?") || message.contains("\u9078\u3093\u3067")) press(dialog, age);
			else press(dialog, confirm);
		}
		if (!scene.openingActive) System.out.println("opening over: server time sync status " + scene.timeSyncStatus);
		System.out.println("after " + (scene.openingActive ? "the frames" : "the opening")
				+ ": openingActive=" + scene.openingActive + " appView.started=" + core.appView.started
				+ " stored age=" + core.dialogHost.loadInt("checkAGE", "age")
				+ " stored consent=" + core.dialogHost.loadInt("checkEU", "isCheck"));
		if (lastDialog == null) System.out.println("no dialog shown");
	}

	/**
	 * The order counts: press takes an Integer choice as an index here, so 0 is positive, 1
	 * negative and 2 neutral.
	 */
	static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

	void printDialog(AlertDialog dialog) {
		StringBuilder buttons = new StringBuilder();
		for (int which : BUTTONS) {
			Button b = dialog.getButton(which);
			// Only visible buttons are listed; absent or hidden ones are skipped.
			if (b != null && b.getVisibility() == android.view.View.VISIBLE) buttons.append(" [").append(b.getText()).append("]");
		}
		CharSequence title = shadowOf(dialog).getTitle();
		System.out.println("dialog:" + (title == null || title.length() == 0 ? "" : " title=" + title) + "\n  "
				+ String.valueOf(shadowOf(dialog).getMessage()).replace("\n", "\n  ") + "\n  buttons:" + buttons);
	}

	/** The user presses the button labelled label, or the one at that index. */
	void press(AlertDialog dialog, Object choice) {
		// A null choice leaves the dialog open and unanswered, and play meets it again on every
		// later frame.
		if (choice == null) return;
		for (int i = 0; i < BUTTONS.length; i++) {
			Button b = dialog.getButton(BUTTONS[i]);
			if (b == null || b.getVisibility() != android.view.View.VISIBLE) continue;
			// Matches by index, by label, or "YES" on the positive button whatever its label, and
			// only among visible buttons.
			if (choice.equals(i) || choice.equals(b.getText().toString())
					|| (choice.equals("YES") && i == 0)) {
				System.out.println("user presses [" + b.getText() + "]");
				b.performClick();
				// Idling runs the click's handlers before the next frame is drawn.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		System.out.println("user touches the screen at " + x + "," + y + " (pixels)");
	}

	void release(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, float x, float y) {
		// Down and event time are the same uptime, one instant for the single-pointer event.
		long now = SystemClock.uptimeMillis();
		core.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Back, pause/resume (the GL context is made again) and the end of the activity. */
	void lifecycle() {
		controller.pause();
		System.out.println("paused: glReady=" + core.glReady + " reloadRequested=" + core.titleScene.reloadRequested
				+ " appView.paused=" + core.appView.paused);
		// After resume the surface is made again, as after a lost GL context, before glReady and
		// reloadReady are read.
		controller.resume();
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
		System.out.println("resumed: glReady=" + core.glReady + " reloadReady=" + core.titleScene.reloadReady
				+ " appView.paused=" + core.appView.paused);
		// Only ACTION_DOWN is sent; the print then shows whether the activity began finishing.
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("back key: scene did not use it, activity finishing: " + controller.get().isFinishing());
		controller.pause().stop().destroy();
		System.out.println("destroyed: appView.finished=" + core.appView.finished
				+ " loader thread alive=" + core.loaderThread.isAlive());
	}
}
