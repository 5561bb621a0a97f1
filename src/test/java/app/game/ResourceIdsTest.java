/*
 * Checks that the two fixed ids in ResourceIds resolve in the app's resources to raw/intro_j and
 * raw/intro_e, by joining each id's type name and entry name.
 */
package app.game;

import static org.junit.Assert.*;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest{
	@Test
	public void theFixedIdsAreTheTwoIntroVideos(){
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("raw/intro_j", res.getResourceTypeName(ResourceIds.introJResId)+"/"+res.getResourceEntryName(ResourceIds.introJResId));
		assertEquals("raw/intro_e", res.getResourceTypeName(ResourceIds.introEResId)+"/"+res.getResourceEntryName(ResourceIds.introEResId));
	}
}
