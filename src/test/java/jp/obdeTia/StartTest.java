/*
 * Walks through the start-up dialogs under different locales. An EU locale shows a consent dialog
 * that holds the opening. An age question follows, and its answer is stored and starts the app
 * view; once an age is stored, the question is skipped. A Japanese locale asks its age question
 * with no consent step. Each launch builds MainActivity and then calls the GL surface callbacks
 * directly, so frames can be drawn with onDrawFrame.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	ActivityController<MainActivity> controller;
	AppContext core;

	void launch(String qualifiers) {
		// The qualifiers set the locale before the activity is created, and the locale decides
		// which dialogs appear.
		RuntimeEnvironment.setQualifiers(qualifiers);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		core = controller.get().core;
		core.onSurfaceCreated(null, null);
		core.onSurfaceChanged(null, 720, 1280);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) core.onDrawFrame(null);
		// Main-looper work queued during the frames runs afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is showing counts; a dismissed one is reported as null.
		return d != null && d.isShowing() ? d : null;
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void consentDialogHoldsTheOpeningAndAcceptLeadsToTheAgeGate() {
		launch("fr-rFR");
		frames(200);
		assertTrue(core.titleScene.openingActive);
		// While consent is pending the opening stops short: after 200 frames it stands at 116.
		assertEquals(116, core.titleScene.openingFrames);
		assertEquals("*infomation*", String.valueOf(shadowOf(dialog()).getTitle()));

		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Accepting stores 1 under checkEU/isCheck and then shows the age question.
		assertEquals(1, core.dialogHost.loadInt("checkEU", "isCheck"));
		assertTrue(message(dialog()).contains("How old are you?"));
		frames(200);
		assertFalse(core.titleScene.openingActive);
	}

	@Test
	public void endAppFinishesTheActivity() {
		launch("fr-rFR");
		// Declining stores -1 and finishes the activity.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(controller.get().isFinishing());
		assertEquals(-1, core.dialogHost.loadInt("checkEU", "isCheck"));
	}

	@Test
	public void storedAgeStartsTheAppViewAndSkipsTheGateNextStart() {
		launch("en-rUS");
		// The neutral button answers "Over18" and brings up a confirmation, whose positive button
		// stores age 2.
		press(dialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(message(dialog()).contains("Over18"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, core.dialogHost.loadInt("checkAGE", "age"));
		assertTrue(core.appView.started);
		controller.pause().stop().destroy();

		launch("en-rUS");
		// With an age already stored no dialog appears, and the app view waits until the opening
		// has ended.
		assertNull(dialog());
		assertFalse(core.appView.started);
		frames(200);
		assertFalse(core.titleScene.openingActive);
		assertTrue(core.appView.started);
	}

	@Test
	public void japaneseLocaleAsksTheAgeInJapaneseWithoutConsent() {
		launch("ja-rJP");
		assertTrue(AppContext.isJapanese);
		// Both the age prompt and the neutral button's label are checked against Japanese text.
		assertTrue(message(dialog()).contains("\u3042\u306a\u305f\u306e\u5e74\u9f62\u3092\u9078\u3093\u3067\u306d"));
		assertEquals("18\u6b73\u4ee5\u4e0a", dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertFalse(core.titleScene.euConsentPending);
	}
}
