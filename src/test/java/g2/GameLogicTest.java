package g2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import akunososhiki.game.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameLogicTest {
	@Test
	public void anEffectPlaysItsSoundByIdAndAnUnknownNameStaysSilent() {
		GameLogic logic = new GameLogic(RuntimeEnvironment.getApplication());
		logic.loadSound("no_such_sound", 5);
		logic.play(5);
		assertFalse(shadowOf(logic.pool).wasResourcePlayed(R.raw.bevil_wink));
		logic.loadSound("bevil_wink", 99999);
		logic.play(99999);
		assertTrue(shadowOf(logic.pool).wasResourcePlayed(R.raw.bevil_wink));
	}
}
