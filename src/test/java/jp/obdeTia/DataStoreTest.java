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
		assertFalse(store.submitScore(120, 1));
		assertFalse(store.submitScore(80, 1));

		DataStore later = new DataStore(new DialogHost(activity));
		later.prepare();
		assertEquals(120, later.rankingScores[1]);
		assertEquals(-1, later.rankingScores[0]);
	}
}
