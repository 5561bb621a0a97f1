package jp.obdeTia;

import android.view.ViewGroup;

/**
 * The app's view for services that start once the user's age is known (ads, purchases). Plain:
 * it keeps its state and shows nothing itself.
 */
public class NormalAppView extends AppView {
	AppContext core;
	boolean visible=true;
	boolean enabled=true;

	@Override
	public void attach(AppContext core){
		this.core=core;
	}

	/** Called once the age answer is stored; the age-gated services start here. */
	@Override
	public void start(){
		started=true;
	}

	@Override
	public void stop(){
		started=false;
	}

	@Override
	public void setPaused(boolean paused){
		this.paused=paused;
	}

	@Override
	public void release(){
		started=false;
		finished=true;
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
	@Override
	public boolean isLoaded(){ return started; }
	@Override
	public boolean isVisible(){ return visible; }
	@Override
	public void setVisible(boolean visible){ this.visible=visible; }
	@Override
	public boolean isEnabled(){ return enabled; }
	@Override
	public void setEnabled(boolean enabled){ this.enabled=enabled; }
	@Override
	public boolean isAnimating(){ return false; }
	@Override
	boolean isBusy(){ return false; }
	@Override
	public void onShow(){ visible=true; }
	@Override
	public void onHide(){ visible=false; }
	@Override
	public void reset(){ mode=2; index=0; }

	// Nothing of the following is shown by the plain view.
	@Override
	public void addText(int textId, String string, int length, int speed){}
	@Override
	public void clear(){}
	@Override
	public void draw(){}
	@Override
	public void fillGrid(float[][] grid, int width, int height){}
	@Override
	public int findIndex(float[][] grid, int value){ return 0; }
	@Override
	public ViewGroup findContainer(int value){ return null; }
	@Override
	public void load(){}
	@Override
	public int matchGrid(float[][] gridA, float[][] gridB, int a, int b){ return 0; }
	@Override
	void onDraw(){}
	@Override
	void onLayout(){}
	@Override
	public void play(){}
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
	@Override
	public void setPosition(int x, float y, float scale){}
	@Override
	public void setScale(int x, float y){}
	@Override
	public void setSelected(boolean selected){}
	@Override
	public void setSize(int width, int height){}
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
