package jp.obdeTia;

import android.os.SystemClock;

/**
 * The touch as a menu reads it: taken from AppContext.touch once per frame by update().
 */
public class InputState {
	public static class Press{
		/** 1 while the screen is pressed, else 0. */
		public float amount;
	}

	public final Press press=new Press();
	public final AppContext.Point touch=new AppContext.Point();
	private long releasedAt=SystemClock.uptimeMillis();

	/** Milliseconds since the last press ended (0 while pressed). */
	public float idleTime(){
		return press.amount!=0 ? 0 : SystemClock.uptimeMillis()-releasedAt;
	}

	public void update(){
		boolean held=AppContext.touch.holdFrames>=0;
		if( press.amount!=0 && !held ) releasedAt=SystemClock.uptimeMillis();
		press.amount=held ? 1 : 0;
		touch.x=AppContext.touch.x;
		touch.y=AppContext.touch.y;
	}
}
