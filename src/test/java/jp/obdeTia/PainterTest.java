/*
 * Checks Painter's drawable loading and its text cache. Slot looks up a drawable by name and
 * decodes it at its pixel size. fontIndex renders each string once per font size into a fixed
 * fontSprites array and returns its index. textHeight, textWidth and drawTextAt rely on that
 * index.
 */
package jp.obdeTia;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PainterTest{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void drawableDecodesAtItsPixelSize(){
		Painter painter = new Painter(activity);
		assertTrue(Slot.exists(activity, "op_jp"));
		assertFalse(Slot.exists(activity, "op_jp_none"));
		// A missing drawable gives null instead of an exception.
		assertNull(Slot.loadData(painter, activity, "op_jp_none"));
		Slot slot = new Slot(painter, activity, "op_jp");
		assertEquals(512, slot.getWidth());
		assertEquals(390, slot.getSize().height);
	}

	@Test
	public void textIsRenderedOncePerStringAndSize(){
		Painter painter = new Painter(activity);
		int index = painter.fontIndex("SCORE 10", null);
		assertEquals(index, painter.fontIndex("SCORE 10", null));
		assertNotEquals(index, painter.fontIndex("SCORE 11", null));
		painter.fontSize = 40;
		// Changing fontSize makes the same text a separate entry.
		assertNotEquals(index, painter.fontIndex("SCORE 10", null));
		// Text height is the sprite's height minus 5, and drawTextAt returns the x just past the
		// drawn text.
		assertEquals(painter.fontSprites[painter.fontIndex("SCORE 10", null)].getHeight()-5,
				painter.textHeight("SCORE 10", null), 0);
		assertEquals(3+painter.textWidth("SCORE 10", null), painter.drawTextAt("SCORE 10", 3, 0), 0);
	}

	@Test
	public void oldestTextGivesWayWhenAllEntriesAreUsed(){
		Painter painter = new Painter(activity);
		int first = painter.fontIndex("text 0", null);
		int second = painter.fontIndex("text 1", null);
		// Fills every remaining entry, so the next new string has to take over an existing one.
		for( int i=2; i<painter.fontSprites.length; i++ ) painter.fontIndex("text "+i, null);
		// The entry taken over is the first one filled, while the second keeps its text. Asking
		// again for the displaced text then lands in a different entry.
		assertEquals(first, painter.fontIndex("text "+painter.fontSprites.length, null));
		assertEquals(second, painter.fontIndex("text 1", null));
		assertNotEquals(first, painter.fontIndex("text 0", null));
	}
}
