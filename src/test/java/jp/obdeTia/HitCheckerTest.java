/*
 * Checks HitChecker's geometry helpers on fixed numbers. The cases are a point in a rectangle,
 * rectangle overlap, circle overlap, a parabola through three points and plain distance.
 */
package jp.obdeTia;

import static org.junit.Assert.*;

import org.junit.Test;

public class HitCheckerTest{
	private final HitChecker checker = new HitChecker();

	@Test
	public void pointInRectIncludesTopLeftEdgeOnly(){
		// The rectangle at (50, 0) of size 480 by 70 holds x from 50 up to but not including 530,
		// and y from 0 up to but not including 70.
		assertTrue(checker.contains(50, 0, 50f, 0f, 480f, 70f));
		assertTrue(checker.contains(529, 69, 50f, 0f, 480f, 70f));
		assertFalse(checker.contains(530, 10, 50f, 0f, 480f, 70f));
		assertFalse(checker.contains(60, 70, 50f, 0f, 480f, 70f));
		assertFalse(checker.contains(49, 10, 50f, 0f, 480f, 70f));
	}

	@Test
	public void rectsThatOnlyTouchDoNotOverlap(){
		// Each rectangle is given by its two corners. Rectangles that only share the edge x = 240
		// or the edge y = 300 do not overlap.
		assertTrue(checker.overlaps(230, 90, 250, 110, 240, 100, 300, 300));
		assertFalse(checker.overlaps(200, 90, 240, 110, 240, 100, 300, 300));
		assertFalse(checker.overlaps(250, 300, 260, 310, 240, 100, 300, 300));
	}

	@Test
	public void circlesOverlapWhenCloserThanTheirRadii(){
		assertTrue(checker.circlesOverlap(0, 0, 3, 4, 4, 3));
		// The arguments are read as centre and radius for each circle. Centres 10 apart with radii
		// 2 and 8 only touch, which does not count as overlapping.
		assertFalse(checker.circlesOverlap(0, 0, 2, 6, 8, 8));
	}

	@Test
	public void parabolaPassesThroughItsThreePoints(){
		float[] coef = new float[3];
		// coef receives a, b and c of y = a·x² + b·x + c.
		checker.parabola(coef, -300, 200, 10, 170, -145, -40);
		for( float[] p : new float[][]{ { -300, 200 }, { 10, 170 }, { -145, -40 } } ){
			assertEquals(p[1], coef[0]*p[0]*p[0]+coef[1]*p[0]+coef[2], 0.01);
		}
		assertEquals(5, checker.distance(1, 1, 4, 5), 1e-6);
	}
}
