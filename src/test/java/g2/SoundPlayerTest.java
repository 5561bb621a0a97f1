/*
 * A sound name with no raw resource loads nothing, so playing its id plays nothing; a real name
 * loaded under a large id plays that resource, as seen through the Robolectric shadow of the
 * player's pool.
 */
package g2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import akunososhiki.game.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
	@Test
	public void anEffectPlaysItsSoundByIdAndAnUnknownNameStaysSilent() {
		SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
		player.loadSound("no_such_sound", 5);
		player.play(5);
		assertFalse(shadowOf(player.pool).wasResourcePlayed(R.raw.bevil_wink));
		player.loadSound("bevil_wink", 99999);
		player.play(99999);
		assertTrue(shadowOf(player.pool).wasResourcePlayed(R.raw.bevil_wink));
	}
}
