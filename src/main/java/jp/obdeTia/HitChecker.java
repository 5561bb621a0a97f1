package jp.obdeTia;

/**
 * Hit tests and distances in screen units. Rectangles include their top-left edges and exclude the
 * bottom-right.
 */
public class HitChecker{
	/**
	 * Whether the point lies in the rectangle given by its top-left corner and size.
	 */
	public boolean contains(int px, int py, float left, float top, float width, float height){
		return px>=left && px<left+width && py>=top && py<top+height;
	}

	/**
	 * Whether two rectangles, each given by its left, top, right and bottom, share some area.
	 */
	public boolean overlaps(float left1, float top1, float right1, float bottom1,
			float left2, float top2, float right2, float bottom2){
		return left1<right2 && left2<right1 && top1<bottom2 && top2<bottom1;
	}

	/**
	 * Whether two circles, each given by its centre and radius, cut into each other.
	 */
	public boolean circlesOverlap(float x1, float y1, float r1, float x2, float y2, float r2){
		float dx = x2-x1, dy = y2-y1, r = r1+r2;
		return dx*dx+dy*dy<r*r;
	}

	public float distance(float x1, float y1, float x2, float y2){
		return (float)Math.sqrt(distanceSq(x1, y1, x2, y2));
	}

	public float distanceSq(float x1, float y1, float x2, float y2){
		float dx = x2-x1, dy = y2-y1;
		return dx*dx+dy*dy;
	}

	/**
	 * Fills coef with a, b, c of the curve y = a*x*x + b*x + c through the three points (whose x
	 * must differ).
	 */
	public void parabola(float[] coef, float x1, float y1, float x2, float y2, float x3, float y3){
		float d = (x1-x2)*(x1-x3)*(x2-x3);
		float a = (x3*(y2-y1)+x2*(y1-y3)+x1*(y3-y2))/d;
		float b = (x3*x3*(y1-y2)+x2*x2*(y3-y1)+x1*x1*(y2-y3))/d;
		coef[0] = a;
		coef[1] = b;
		coef[2] = y1-a*x1*x1-b*x1;
	}
}
