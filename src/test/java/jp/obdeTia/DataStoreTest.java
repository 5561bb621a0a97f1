/*
 * Checks that a score submitted to DataStore is kept for its mode only when it is strictly higher
 * than the current one. The kept score must survive into a new DataStore on the same activity's
 * storage. A mode's best can also be taken from a "timer" record written through DialogHost. A
 * rankingScores entry of -1 means that mode has no score.
 */
package jp.obdeTia;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest{
	@Test
	public void onlyABetterScoreIsKeptAndItOutlivesTheStore(){
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataStore store = new DataStore(new DialogHost(activity));
		store.prepare();
		assertEquals(-1, store.rankingScores[1]);
		assertTrue(store.submitScore(120, 1));
		// An equal score counts as no improvement, as does a lower one.
		assertFalse(store.submitScore(120, 1));
		assertFalse(store.submitScore(80, 1));

		DataStore later = new DataStore(new DialogHost(activity));
		later.prepare();
		assertEquals(120, later.rankingScores[1]);
		assertEquals(-1, later.rankingScores[0]);
	}

	@Test
	public void theModesBestComesFromTheSaveRecord(){
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogHost host = new DialogHost(activity);
		DialogHost.DataWriter writer = host.openWriter("timer");
		host.writeInt(30, writer);
		host.writeInt(50, writer);
		host.writeInt(70, writer);
		host.closeWriter(writer);
		DataStore store = new DataStore(host);
		store.prepare();
		// 50 is the record's second value and lands at index 1; the record's third value does not
		// fill index 2.
		assertTrue(store.submitScore(1, null, false));
		assertEquals(50, store.rankingScores[1]);
		assertEquals(-1, store.rankingScores[2]);
		assertFalse(store.submitScore(1, null, false));
	}
}
