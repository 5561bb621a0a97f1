/*
 * Checks that TitleScene's sync methods carry an int, a string, a long and a boolean through one
 * DialogHost record. Given a writer and no reader, each call stores its first argument. Given a
 * reader and no writer, it returns the next stored value instead.
 */
package jp.obdeTia;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleSceneSyncTest{
	@Test
	public void savedFieldsLoadBackThroughARecord(){
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TitleScene scene = new TitleScene();
		scene.dialogHost = new DialogHost(activity);

		DialogHost.DataWriter writer = scene.dialogHost.openWriter("save");
		scene.syncInt(42, writer, null);
		scene.syncString("\u540d\u524d", writer, null);
		scene.syncLong(1234567890123L, writer, null);
		scene.syncBoolean(true, writer, null);
		scene.dialogHost.closeWriter(writer);

		DialogHost.DataReader reader = scene.dialogHost.openReader("save");
		// Reads must come in the order of the writes, and the 0 and "" passed here are not what
		// comes back.
		assertEquals(42, scene.syncInt(0, null, reader));
		assertEquals("\u540d\u524d", scene.syncString("", null, reader));
		assertEquals(1234567890123L, scene.syncLong(0, null, reader));
		assertTrue(scene.syncBoolean(false, null, reader));
		// Past the end a record reads as 0.
		assertEquals(0, scene.syncInt(7, null, reader));
		scene.dialogHost.closeReader(reader);
	}
}
