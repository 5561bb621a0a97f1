/*
 * Declares the abstract surface a view implementation offers the app core: lifecycle calls such as
 * load, start, pause and release, drawing and layout, grid and icon placement, and ad position and
 * size. It also carries public state flags and two name-keyed caches for drawables and movies,
 * which callers read and write directly.
 */
package jp.obdeTia;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class AppView {
	/**
	 * These public flags are separate from isPaused, isFinished and setPaused; nothing here ties
	 * the fields to those methods.
	 */
	public boolean paused = false;
	public boolean started = false;
	public boolean finished = false;
	/**
	 * Keyed by string. Nothing in this class fills or clears either cache.
	 */
	public HashMap<String, Drawable> drawableCache = new HashMap<>();
	public HashMap<String, Movie> movieCache = new HashMap<>();
	public int mode = 2;
	public int index = 0;

	public abstract void addText(int textId, String string, int length, int speed);
	public abstract void attach(AppContext core);
	public abstract void clear();
	public abstract void draw();
	public abstract void fillGrid(float[][] grid, int width, int height);
	public abstract int placeIcons(float[][] rects, int count);
	public abstract ViewGroup findContainer(int value);
	public abstract boolean isAnimating();
	/**
	 * Package-private abstract methods such as this one, onDraw, onLayout, pause, prepare and
	 * updateState can only be implemented by subclasses in the jp.obdeTia package.
	 */
	abstract boolean isBusy();
	public abstract boolean isRunning();
	public abstract boolean isEnabled();
	public abstract boolean isFinished();
	public abstract boolean isLoaded();
	public abstract boolean isPaused();
	public abstract boolean isReady();
	public abstract boolean isVisible();
	public abstract void load();
	public abstract int matchGrid(float[][] gridA, float[][] gridB, int a, int b);
	abstract void onDraw();
	abstract void onLayout();
	public abstract void onHide();
	public abstract void onShow();
	public abstract void play();
	abstract void pause();
	abstract void prepare();
	public abstract void setPaused(boolean paused);
	public abstract void release();
	public abstract void setBounds(int left, int top, int right, int bottom, boolean notify);
	public abstract void setEnabled(boolean enabled);
	public abstract void setFrame(int frame, int layerId);
	public abstract void setLayer(int layerId);
	/**
	 * ad is the ad's index (0 the banner), x and y its place in screen units.
	 */
	public abstract void setPosition(int ad, float x, float y);
	public abstract void setScale(int x, float y);
	public abstract void setSelected(boolean selected);
	public abstract void setSize(int ad, int height);
	public abstract void setVisible(boolean visible);
	public abstract void start();
	public abstract void stop();
	public abstract void setActive(boolean active);
	public abstract void reset();
	public abstract void init();
	public abstract void update();
	abstract void updateState();
	/** SNS sharing is offered. */
	public abstract boolean hasShare();

	
	
}
