package jp.obdeTia;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import g2.DebugLog;
import g2.GameFlags;
import g2.SoundPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine: the services the scene uses, the screen geometry, the touch state, the activity's
 * lifecycle and the GL thread's frame. The launcher activity fills the fields in setupContent.
 */
public class AppContext implements GLSurfaceView.Renderer, View.OnTouchListener {
	public Activity activity;
	public Context context;
	public String packageName;
	public GameFlags flags;
	public Painter painter;
	public DialogHost dialogHost;
	public HitChecker hitChecker;
	public DataStore dataStore;
	public SoundPlayer soundPlayer;
	public AppView appView;
	public TaskQueue taskQueue;
	public TitleScene titleScene;
	public GLSurfaceView glView;
	/** Decodes textures off the GL thread (TitleScene's async loads). */
	public HandlerThread loaderThread;
	/** True while a GL context is alive; textures can be made only then. */
	public volatile boolean glReady=false;
	public boolean isLandscape=false;
	public boolean isPortrait=true;
	public Viewport viewport=new Viewport();
	/** Screen units to surface pixels. */
	public ScreenTransform transform=new ScreenTransform();
	public InputState input=new InputState();
	/** Holds the GL view; other views (video) are added over it. */
	public FrameLayout layout;
	public String appVersion="";
	/** The device's smallest width is 600dp or more. */
	public boolean isTablet=false;
	/** The surface is taller than the logical screen's 2:3 (there is a top and bottom margin). */
	public boolean isTallScreen=false;
	/** Layout switches of the menus; all off is the plain layout. */
	public boolean compactLayout=false, wideLayout=false, useMargins=false, extendedMenu=false, centeredMenu=false;
	/** Followed by a package name, the store page of that app. */
	public String storeUrlPrefix="market://details?id=";

	/** The user id shared with sibling apps, sent with every server request. */
	public String uuid;
	public String userCode="";
	public String userName="";
	public boolean uuidReady=false;

	/** The logical screen the game draws on: 320x480 upright, 480x320 on its side. */
	public static float screenWidth=320, screenHeight=480;
	/** The whole surface in screen units; marginLeft/marginTop are the bleed left and above. */
	public static float fullWidth=320, fullHeight=480;
	public static float marginLeft=0, marginTop=0;
	/** The edges of the whole surface in screen units. */
	public static float left=0, top=0, right=320, bottom=480;
	/** The centre of the logical screen. */
	public static float originX=160, originY=240;
	/** The surface in pixels. */
	public static int displayWidth=320, displayHeight=480;
	public static boolean isJapanese=false;
	public static boolean isKorean=false;

	public static TouchState touch=new TouchState();
	/** Filled by the view on the UI thread, drained by TitleScene.updateTouch on the GL thread. */
	public static List<TouchEvent> touchEvents=new CopyOnWriteArrayList<TouchEvent>();

	/** The first pointer's state; holdFrames is negative while nothing is held. */
	public static class TouchState{
		public float x, y, prevX, prevY, dx, dy;
		public int holdFrames=-1;
	}

	/** One touch from the view, in screen units. */
	public static class TouchEvent{
		public static final int DOWN=0, UP=1, MOVE=2;
		public final int action;
		public final int id;
		public final float x, y;

		public TouchEvent(int action, int id, float x, float y){
			this.action=action;
			this.id=id;
			this.x=x;
			this.y=y;
		}
	}

	public static class Point{
		public float x, y;
	}

	public static Point newPoint(float x, float y){
		Point point=new Point();
		point.x=x;
		point.y=y;
		return point;
	}

	/** A rectangle of the screen (in screen units) that drawing is clipped to, once set. */
	public static class Viewport{
		public float left, top, right, bottom;
		public boolean set=false;

		public void setRect(float x1, float y1, float x2, float y2){
			left=x1;
			top=y1;
			right=x2;
			bottom=y2;
			set=true;
		}
	}

	/** A screen fade over the scene: its alpha (0 = none showing) and progress (0..100). */
	public Transition transition=new Transition();
	public static class Transition{
		public float alpha=0, progress=0;
		public float alpha(){ return alpha; }
		public float progress(){ return progress; }
	}

	/** Notices waiting for the idle menu; showNext shows the oldest. */
	public Notices notices=new Notices();
	public class Notices{
		public final java.util.ArrayDeque<String> queue=new java.util.ArrayDeque<String>();
		public void showNext(){
			String text=queue.poll();
			if(text!=null) dialogHost.showNotice(text);
		}
	}

	// ---- the activity's lifecycle (NormalAppActivity) ----

	/** The scene gets the back key first; true means it used it. */
	public boolean handleBack(){
		return titleScene.onBackKey();
	}

	/**
	 * Back goes through the activity's onBackPressed (so to handleBack), the menu key to the
	 * scene's onMenu; other keys keep their default handling.
	 */
	public boolean handleKey(int keyCode, KeyEvent event){
		if( keyCode==KeyEvent.KEYCODE_BACK ){
			activity.onBackPressed();
			return true;
		}
		if( keyCode==KeyEvent.KEYCODE_MENU ){
			titleScene.onMenu();
			return true;
		}
		return false;
	}

	/** The GL context goes with the pause, so the scene's textures are rebuilt after it. */
	public void pause(){
		glView.onPause();
		glReady=false;
		titleScene.reloadRequested=true;
		soundPlayer.pause();
		appView.setPaused(true);
		titleScene.onPause();
	}

	public void resume(){
		glView.onResume();
		soundPlayer.resume();
		appView.setPaused(false);
		titleScene.onForeground();
	}

	/** Nothing to do on becoming visible; the work is in resume. */
	public void start(){
	}

	/** Keeps the user's state when the app leaves the screen. */
	public void stop(){
		saveState();
	}

	/**
	 * Focus needs no work: a dialog takes the focus while the game keeps running behind it.
	 */
	public void onWindowFocus(boolean hasFocus){
	}

	public void destroy(){
		titleScene.onRelease();
		appView.release();
		soundPlayer.release();
		loaderThread.quitSafely();
	}

	/** Keeps the user's name (the id and user code are stored where they are made). */
	public void saveState(){
		dialogHost.putString("userName", userName);
	}

	/** An analytics event; with no analytics service here it goes to the debug log. */
	public static void trackEvent(Context context, String trackingId, String category, String action, String label){
		DebugLog.log("trackEvent", trackingId, category, action, label);
	}

	// ---- touches ----

	/** The view's touches, turned into screen units and queued for the GL thread. */
	@Override
	public boolean onTouch(View view, MotionEvent event){
		int action=event.getActionMasked();
		for( int i=0; i<event.getPointerCount(); i++ ){
			// Down and up concern only the pointer that changed; a move reports every pointer.
			if( action!=MotionEvent.ACTION_MOVE && i!=event.getActionIndex() ) continue;
			int kind;
			if( action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_POINTER_DOWN ) kind=TouchEvent.DOWN;
			else if( action==MotionEvent.ACTION_MOVE ) kind=TouchEvent.MOVE;
			else if( action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_POINTER_UP
					|| action==MotionEvent.ACTION_CANCEL ) kind=TouchEvent.UP;
			else continue;
			touchEvents.add(new TouchEvent(kind, event.getPointerId(i),
					(event.getX(i)-transform.offsetX)/transform.scale, (event.getY(i)-transform.offsetY)/transform.scale));
		}
		return true;
	}

	/**
	 * Updates the touch state from the first pointer, then hands the touch to the scene once the
	 * opening is over.
	 */
	public void handleTouch(TouchEvent event){
		if( event.id==0 ){
			touch.x=event.x;
			touch.y=event.y;
			if( event.action==TouchEvent.DOWN ){
				touch.holdFrames=0;
				touch.prevX=event.x;
				touch.prevY=event.y;
			}else if( event.action==TouchEvent.UP ){
				touch.holdFrames=-1;
			}
		}
		if( titleScene.openingActive ) return;
		int x=(int)event.x, y=(int)event.y;
		if( event.action==TouchEvent.DOWN ) titleScene.handleRankingTouch(event.id, x, y);
		else if( event.action==TouchEvent.MOVE ) titleScene.onTouchMove(event.id, x, y);
		else titleScene.onTouchUp(event.id, x, y);
	}

	// ---- the GL thread ----

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config){
		glReady=true;
		if( titleScene.reloadRequested ) titleScene.reloadReady=true;
	}

	/**
	 * Fits the logical screen into the surface, keeping its shape; the rest is margin.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height){
		isLandscape=width>height;
		isPortrait=!isLandscape;
		screenWidth=isLandscape ? 480 : 320;
		screenHeight=isLandscape ? 320 : 480;
		float scale=Math.min(width/screenWidth, height/screenHeight);
		fullWidth=width/scale;
		fullHeight=height/scale;
		marginLeft=(fullWidth-screenWidth)/2;
		marginTop=(fullHeight-screenHeight)/2;
		left=-marginLeft;
		top=-marginTop;
		right=left+fullWidth;
		bottom=top+fullHeight;
		originX=screenWidth/2;
		originY=screenHeight/2;
		displayWidth=width;
		displayHeight=height;
		transform.scale=scale;
		transform.offsetX=marginLeft*scale;
		transform.offsetY=marginTop*scale;
		isTallScreen=marginTop>0;
		painter.setup(width, height);
	}

	/**
	 * One frame: queued tasks, touches, then the opening while it runs, else the scene.
	 */
	@Override
	public void onDrawFrame(GL10 gl){
		taskQueue.runAll();
		titleScene.updateTouch();
		painter.clear(0, 0, 0, 255);
		if( viewport.set ){
			GLES11.glEnable(GLES11.GL_SCISSOR_TEST);
			float scale=transform.scale;
			GLES11.glScissor((int)(viewport.left*scale+transform.offsetX), displayHeight-(int)(viewport.bottom*scale+transform.offsetY),
					(int)((viewport.right-viewport.left)*scale), (int)((viewport.bottom-viewport.top)*scale));
		}
		if( titleScene.openingActive ){
			titleScene.updateOpening();
		}else{
			titleScene.onUpdate();
		}
		titleScene.drawFinger();
	}
}
