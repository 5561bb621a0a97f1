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
		assertEquals("raw/intro_j", res.getResourceTypeName(ResourceIds.firstResId)+"/"+res.getResourceEntryName(ResourceIds.firstResId));
		assertEquals("raw/intro_e", res.getResourceTypeName(ResourceIds.secondResId)+"/"+res.getResourceEntryName(ResourceIds.secondResId));
	}
}
