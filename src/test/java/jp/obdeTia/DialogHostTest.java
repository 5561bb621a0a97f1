/*
 * Exercises DialogHost, which wraps one activity. The tests cover numbered records written and
 * read back in order, saved values with defaults, and bounded random numbers. They also cover a
 * loading dialog tied to pending ticks, button and list dialogs, a keyed digest, quad rotation,
 * and outgoing share and link intents. Each test gets a fresh activity and host from setUp; where
 * persistence matters, a second host reads the state back.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogHostTest{
	private Activity activity;
	private DialogHost host;

	@Before
	public void setUp(){
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		host = new DialogHost(activity);
	}

	@Test
	public void recordReadsBackInOrderThenEnds(){
		// A record that was never written opens as null, not as an empty reader.
		assertNull(host.openReader("UUID"));
		DialogHost.DataWriter writer = host.openWriter("UUID");
		host.writeInt(3, writer);
		host.writeInt(14, writer);
		host.writeInt(-1, writer);
		host.closeWriter(writer);

		DialogHost.DataReader reader = host.openReader("UUID");
		assertEquals(3, host.readNumber(reader).intValue());
		assertEquals(14, host.readNumber(reader).intValue());
		assertEquals(-1, host.readNumber(reader).intValue());
		// Past the last value readNumber gives null, and reaching the ordinary end is not counted
		// as a failure.
		assertNull(host.readNumber(reader));
		assertFalse(reader.failed);
		host.closeReader(reader);
	}

	@Test
	public void damagedRecordReadsAsFailed() throws Exception{
		DialogHost.DataWriter writer = host.openWriter("timer");
		host.writeInt(500, writer);
		host.writeInt(7, writer);
		host.closeWriter(writer);
		// Records are stored as "<name>.rec" in the activity's files directory. Overwriting one
		// byte inside the written data must be detected when the record is opened.
		RandomAccessFile file = new RandomAccessFile(new File(activity.getFilesDir(), "timer.rec"), "rw");
		file.seek(3);
		file.write(0x55);
		file.close();

		DialogHost.DataReader reader = host.openReader("timer");
		assertTrue(reader.failed);
		assertNull(host.readNumber(reader));
	}

	@Test
	public void storedValuesComeBackAndUnsetOnesGiveTheirDefaults(){
		// With no default given, an unset int comes back as -1.
		assertEquals(-1, host.loadInt("checkAGE", "age"));
		assertEquals(5, host.loadInt("checkAGE", "age", 5));
		host.saveInt("checkAGE", "age", 2);
		// A new host reads the value back, so it is kept in the activity's storage, not in the
		// host object.
		assertEquals(2, new DialogHost(activity).loadInt("checkAGE", "age", -1));

		assertNull(host.loadValue("tmpID01"));
		host.saveInt("tmpID01", 0);
		assertEquals(0, host.loadValue("tmpID01").intValue());

		assertNull(host.getString("checkLocationTimezone"));
		host.putString("checkLocationTimezone", "Asia/Tokyo");
		assertEquals("Asia/Tokyo", host.getString("checkLocationTimezone"));
	}

	@Test
	public void randomNumbersStayBelowTheBoundAndReachEveryValue(){
		boolean[] seen = new boolean[4];
		// Each of the 4 values has a (3/4)^400 chance, about e^-115, of never appearing in 400
		// draws. A missing value therefore means the range is wrong, not bad luck.
		for( int i=0; i<400; i++ ){
			int n = host.nextInt(4);
			assertTrue(n>=0 && n<4);
			seen[n] = true;
			float f = host.nextFloat(2.5f);
			assertTrue(f>=0 && f<2.5f);
		}
		for( boolean s : seen ) assertTrue(s);
	}

	@Test
	public void loadingStaysUpUntilEveryPendingItemEnds(){
		// Each tick is a distinct id and adds one pending item; the loading dialog stays shown
		// while any pending items remain.
		int first = host.currentTick();
		int second = host.currentTick();
		assertNotEquals(first, second);
		assertEquals(2, host.pendingCount());
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// An id that was never issued leaves the count unchanged.
		host.dismiss(-1);
		host.dismiss(first);
		assertEquals(1, host.pendingCount());
		assertTrue(loading.isShowing());
		host.dismiss(second);
		assertEquals(0, host.pendingCount());
		assertFalse(loading.isShowing());
	}

	@Test
	public void buttonsCallTheirOwnMethodAndCloseTheDialog(){
		final StringBuilder pressed = new StringBuilder();
		host.showDialog(new DialogHost.Dialog(null, "How old are you?", "~12", "13~17", "Over18"){
			@Override
			public void onFirstButton(){ pressed.append(1); }
			@Override
			public void onSecondButton(){ pressed.append(2); }
			@Override
			public void onThirdButton(){ pressed.append(3); }
		});
		assertTrue(host.isShowing());
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertEquals("13~17", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The second button is the negative one. Its handler runs through the main looper, which
		// is why the looper is idled before checking.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2", pressed.toString());
		assertFalse(host.isShowing());
	}

	@Test
	public void optionRowsListInOrderAndTheChosenOneActs(){
		final StringBuilder chosen = new StringBuilder();
		// With a null title and message the host opens an empty list dialog, which addRow then
		// fills in order.
		host.showMessage(null, null);
		// A row without an onSelect override still takes a place in the list, so the chosen row is
		// at index 1.
		host.addRow(new DialogHost.Dialog.ActionRow("Settings"){
		});
		host.addRow(new DialogHost.Dialog.ActionRow("Your age is 13~17"){
			@Override
			public void onSelect(){
				chosen.append("age");
				host.closeOptions();
			}
		});
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		assertEquals("Your age is 13~17", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("age", chosen.toString());
		assertFalse(host.isShowing());
	}

	@Test
	public void digestDependsOnDataAndKey(){
		String a = host.decrypt("token", "key");
		// The same inputs give the same 64-character result, and changing either input changes it.
		// A null data argument or an empty key gives null.
		assertEquals(a, host.decrypt("token", "key"));
		assertEquals(64, a.length());
		assertNotEquals(a, host.decrypt("token", "other"));
		assertNotEquals(a, host.decrypt("token2", "key"));
		assertNull(host.decrypt(null, "key"));
		assertNull(host.decrypt("token", ""));
	}

	@Test
	public void quarterTurnMovesAPointBelowTheCentreToItsRight(){
		// The quad holds four corners, all at (0, 10). Only the first is checked after a quarter
		// turn about (0, 0); with y growing downward, the point below the centre ends at (10, 0).
		float[] quad = { 0, 10, 0, 10, 0, 10, 0, 10 };
		host.rotateQuad(quad, 0, 0, (float)(Math.PI/2));
		assertEquals(10, quad[0], 1e-4);
		assertEquals(0, quad[1], 1e-4);
	}

	@Test
	public void shareAndLinkGoOutAsIntents(){
		host.shareText = "120 points";
		// Sharing wraps an ACTION_SEND intent carrying shareText inside a chooser intent.
		host.openShare();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("120 points", send.getStringExtra(Intent.EXTRA_TEXT));

		// The page name becomes a path ending in that name plus ".html", which is opened with
		// ACTION_VIEW.
		host.openLink("[ Privacy Policy ]", "privacy_policy_en", false);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("/privacy_policy_en.html"));
	}

	@Test
	public void closingAnAbsentRecordDoesNothing(){
		// Closing a null reader or a null writer does nothing, and opening a reader does not
		// create the record.
		host.closeReader(host.openReader("saveData_main_hero"));
		host.closeWriter(null);
		assertNull(host.openReader("saveData_main_hero"));
	}
}
