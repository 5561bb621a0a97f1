package jp.obdeTia;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorker;
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorker_6016;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk;
import jp.tjkapp.adfurikunsdk.moviereward.BannerWorker;
import jp.tjkapp.adfurikunsdk.moviereward.BannerWorker_6016;
import jp.tjkapp.adfurikunsdk.moviereward.WorkerListener;

/**
 * The app's view for services that start once the user's age is known: the ads, through the ad
 * mediation SDK. A banner (ad 0) where the screens put it, and a reward video; a video watched to
 * its end reaches the scene (onVideoReward), one closed early gives nothing. Removing the ads
 * (setEnabled(false)) hides the banner and stops the videos.
 */
public class NormalAppView extends AppView {
	AppContext core;
	boolean visible=true;
	boolean enabled=true;
	/** The banner's place (from the surface's top left) and height, in screen units; it is 320 wide, as the screens centre it. */
	float bannerX, bannerY;
	int bannerHeight;
	BannerWorker banner;
	boolean bannerLoaded=false;
	AdNetworkWorker video;

	@Override
	public void attach(AppContext core){
		this.core=core;
	}

	/** Called once the age answer is stored; the age-gated services start here. */
	@Override
	public void start(){
		if( started ) return;
		started=true;
		onUiThread(new Runnable(){
			@Override
			public void run(){
				AdfurikunSdk.init(core.activity);
				// The placement ids are placeholders: the stand-in networks need only some placement id.
				banner=new BannerWorker_6016();
				banner.init(ids("banner"), 0, new WorkerListener(){
					@Override
					public void onAdEvent(String adNetworkKey, String event){
						if( event.equals("loaded") ){
							bannerLoaded=true;
							layoutBanner();
						}
					}
				});
				banner.preload();
				video=new AdNetworkWorker_6016();
				video.init(core.activity, ids("video"), false, new WorkerListener(){
					@Override
					public void onAdEvent(String adNetworkKey, String event){
						// "finished" is the reward; a video closed before its end sends only "closed".
						if( event.equals("finished") ){
							core.taskQueue.enqueue(new TaskQueue.Task(){
								@Override
								public void execute(){
									core.titleScene.onVideoReward(0);
								}
							});
						}
					}
				});
				if( enabled ) video.preload();
			}
		});
	}

	@Override
	public void stop(){
		started=false;
	}

	static Bundle ids(String placementId){
		Bundle ids=new Bundle();
		ids.putString("placement_id", placementId);
		return ids;
	}

	/** The SDK's views and calls belong to the UI thread; the scene calls from the GL thread. */
	void onUiThread(Runnable task){
		core.activity.runOnUiThread(task);
	}

	/** The banner is on screen while the ads run, are not removed and the screen wants it. */
	boolean bannerShown(){
		return bannerLoaded && enabled && visible && !paused && bannerHeight>0;
	}

	/** Puts the banner where the screen asks, or takes it away (UI thread). */
	void layoutBanner(){
		View view=banner==null ? null : banner.getNativeAdView();
		if( view==null || !bannerLoaded ) return;
		float scale=core.transform.scale;
		FrameLayout.LayoutParams size=new FrameLayout.LayoutParams((int)(320*scale), (int)(bannerHeight*scale));
		if( view.getParent()==null ) core.layout.addView(view, size);
		else view.setLayoutParams(size);
		view.setX(bannerX*scale);
		view.setY(bannerY*scale);
		if( bannerShown() ) banner.play();
		else view.setVisibility(View.GONE);
	}

	void refreshBanner(){
		onUiThread(new Runnable(){
			@Override
			public void run(){
				layoutBanner();
			}
		});
	}

	@Override
	public void setPaused(boolean paused){
		this.paused=paused;
		refreshBanner();
	}

	@Override
	public void release(){
		started=false;
		finished=true;
		if( banner!=null ) banner.destroy();
		if( video!=null ) video.destroy();
		drawableCache.clear();
		movieCache.clear();
	}

	@Override
	public boolean isRunning(){ return started && !paused; }
	@Override
	public boolean isPaused(){ return paused; }
	@Override
	public boolean isFinished(){ return finished; }
	@Override
	public boolean isReady(){ return core!=null; }
	/** A reward video is ready to play. */
	@Override
	public boolean isLoaded(){ return video!=null && enabled && video.isPrepared(); }
	/** The banner is on screen. */
	@Override
	public boolean isVisible(){ return bannerShown(); }
	@Override
	public void setVisible(boolean visible){
		this.visible=visible;
		refreshBanner();
	}
	/** Ads are shown (not removed by a purchase). */
	@Override
	public boolean isEnabled(){ return enabled; }
	@Override
	public void setEnabled(boolean enabled){
		this.enabled=enabled;
		refreshBanner();
	}
	@Override
	public boolean isAnimating(){ return false; }
	@Override
	boolean isBusy(){ return false; }
	@Override
	public void onShow(){}
	/** Takes away the icons (placeIcons); the banner stays. */
	@Override
	public void onHide(){}
	@Override
	public void reset(){ mode=2; index=0; }

	// Of the following, only load, play, setPosition, setSize and placeIcons concern the ads; the rest show nothing.
	@Override
	public void addText(int textId, String string, int length, int speed){}
	@Override
	public void clear(){}
	@Override
	public void draw(){}
	@Override
	public void fillGrid(float[][] grid, int width, int height){}
	/** Places up to count icons at the rectangles given and returns how many; no icon ad is placed here. */
	@Override
	public int placeIcons(float[][] rects, int count){ return 0; }
	@Override
	public ViewGroup findContainer(int value){ return null; }
	/** Asks for the next reward video. */
	@Override
	public void load(){
		if( video==null || !enabled ) return;
		onUiThread(new Runnable(){
			@Override
			public void run(){
				video.preload();
			}
		});
	}
	@Override
	public int matchGrid(float[][] gridA, float[][] gridB, int a, int b){ return 0; }
	@Override
	void onDraw(){}
	@Override
	void onLayout(){}
	/** Shows the reward video; its end is told to the scene (start). */
	@Override
	public void play(){
		if( !isLoaded() ) return;
		onUiThread(new Runnable(){
			@Override
			public void run(){
				video.play();
			}
		});
	}
	@Override
	void pause(){}
	@Override
	void prepare(){}
	@Override
	public void setBounds(int left, int top, int right, int bottom, boolean notify){}
	@Override
	public void setFrame(int frame, int layerId){}
	@Override
	public void setLayer(int layerId){}
	/** Moves ad 0, the banner, to (x, y). */
	@Override
	public void setPosition(int ad, float x, float y){
		if( x==bannerX && y==bannerY ) return;
		bannerX=x;
		bannerY=y;
		refreshBanner();
	}
	@Override
	public void setScale(int x, float y){}
	@Override
	public void setSelected(boolean selected){}
	/** Sets the height of ad 0, the banner. */
	@Override
	public void setSize(int ad, int height){
		bannerHeight=height;
		refreshBanner();
	}
	@Override
	public void setActive(boolean active){}
	@Override
	public void init(){}
	@Override
	public void update(){}
	@Override
	void updateState(){}
	/** The share buttons send Android intents (DialogHost, TitleScene). */
	@Override
	public boolean hasShare(){ return true; }
}
