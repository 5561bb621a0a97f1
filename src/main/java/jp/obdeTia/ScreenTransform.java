package jp.obdeTia;

/**
 * From screen units to surface pixels: pixel = unit*scale + offset.
 */
public class ScreenTransform {
	public float scale=1;
	public float offsetX=0;
	public float offsetY=0;
}
