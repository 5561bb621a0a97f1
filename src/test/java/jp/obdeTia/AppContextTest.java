/*
 * Checks three parts of the game core under Robolectric. Touches are scaled from pixels into
 * screen units, and they reach the scene's handlers only after its opening has ended. A task
 * queued from inside a running task waits for the next pass. A pause clears the GL-ready flags
 * until a new surface asks the title scene to reload its textures. Two of the tests build the real
 * MainActivity and take its core, so that core is set up as it is on launch.
 */
package jp.obdeTia;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {
	/**
	 * Records each handler call as text, so the test can compare both the order of the calls and
	 * the coordinates the scene was given.
	 */
	static class Scene extends TitleScene {
		String touches = "";
		@Override public void handleRankingTouch(int id, int x, int y) { touches += "down " + x + "," + y + ";"; }
		@Override public void onTouchUp(int id, int x, int y) { touches += "up " + x + "," + y + ";"; }
	}

	@Test
	public void touchesReachTheSceneInScreenUnitsOnlyAfterTheOpening() {
		AppContext core = Robolectric.buildActivity(MainActivity.class).setup().get().core;
		Scene scene = new Scene();
		scene.bindGame(core);
		// The core delivers touches to whatever titleScene holds, so the recording scene has to be
		// installed before any event arrives.
		core.titleScene = scene;
		// A width of 720 pixels at 2.25 pixels a unit gives a screen 320 units wide.
		core.onSurfaceChanged(null, 720, 1280);
		long now = SystemClock.uptimeMillis();
		// 2.25 pixels a unit, 100 pixels of margin above: pixel (360, 640) is unit (160, 240).
		core.onTouch(core.glView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, 640, 0));
		// The opening is still running here, so the touch position and hold count are updated but
		// neither handler is called.
		scene.updateTouch();
		assertEquals(160, AppContext.touch.x, 0.01);
		assertEquals(240, AppContext.touch.y, 0.01);
		assertEquals(1, AppContext.touch.holdFrames);
		assertEquals("", scene.touches);

		scene.openingActive = false;
		// The up and the down wait until the next updateTouch and are then handed over in the
		// order they arrived. Pixel (9, 100) becomes unit (4, 0), since 9/2.25 is 4 and 100 is
		// exactly the top margin.
		core.onTouch(core.glView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 360, 640, 0));
		core.onTouch(core.glView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 9, 100, 0));
		scene.updateTouch();
		assertEquals("up 160,240;down 4,0;", scene.touches);
	}

	@Test
	public void aTaskQueuedWhileTasksRunWaitsForTheNextFrame() {
		final TaskQueue queue = new TaskQueue();
		final StringBuilder ran = new StringBuilder();
		queue.enqueue(new TaskQueue.Task() {
			public void execute() {
				ran.append("a");
				// This task is queued from inside runAll, so the first pass must not reach it; the
				// second pass runs it.
				queue.enqueue(new TaskQueue.Task() { public void execute() { ran.append("b"); } });
			}
		});
		queue.runAll();
		assertEquals("a", ran.toString());
		queue.runAll();
		assertEquals("ab", ran.toString());
	}

	@Test
	public void pauseAsksForATextureReloadOnTheNextContext() {
		AppContext core = Robolectric.buildActivity(MainActivity.class).setup().pause().get().core;
		assertFalse(core.glReady);
		assertFalse(core.titleScene.reloadReady);
		// A fresh context sets the GL-ready flag again and marks the textures both requested and
		// ready for reload.
		core.onSurfaceCreated(null, null);
		assertTrue(core.glReady);
		assertTrue(core.titleScene.reloadRequested && core.titleScene.reloadReady);
	}
}
