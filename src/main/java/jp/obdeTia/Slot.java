package jp.obdeTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES11;
import android.opengl.GLUtils;

/**
 * One GL texture. The image sits in the top-left corner of a power-of-two texture; sizes and
 * source rectangles are in image pixels.
 */
public class Slot{
	/**
	 * A decoded image not yet made into a texture; decoding may run on any thread.
	 */
	public static class TextureData{
		final String name;
		final Bitmap bitmap;

		TextureData(String name, Bitmap bitmap){
			this.name = name;
			this.bitmap = bitmap;
		}
	}

	public static class Size{
		public int width;
		public int height;
	}

	final Painter painter;
	/** Drawable name, or null for an image kept in memory (text). */
	final String name;
	Bitmap kept;
	int minFilter, magFilter;
	int textureId;
	int width, height;
	int textureWidth, textureHeight;

	public Slot(Painter painter, Context context, String name){
		this(painter, context, name, new int[]{ GLES11.GL_LINEAR, GLES11.GL_LINEAR });
	}

	public Slot(Painter painter, Context context, String name, int[] filters){
		this(painter, loadData(painter, context, name), filters);
	}

	/**
	 * Must run on the GL thread. Data without a name (text) keeps its bitmap for reload.
	 */
	public Slot(Painter painter, TextureData data, int[] filters){
		this.painter = painter;
		this.name = data==null ? null : data.name;
		this.minFilter = filters[0];
		this.magFilter = filters[1];
		if( data==null ) return;
		if( name==null ) kept = data.bitmap;
		upload(data.bitmap);
		if( name!=null ) data.bitmap.recycle();
	}

	/**
	 * Decodes the drawable at its own pixel size (no density scaling); null when it is missing or
	 * does not decode.
	 */
	public static TextureData loadData(Painter painter, Context context, String name){
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if( id==0 ) return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
		if( bitmap==null ) return null;
		return new TextureData(name, bitmap);
	}

	static TextureData fromBitmap(Bitmap bitmap){
		return new TextureData(null, bitmap);
	}

	public static boolean exists(Context context, String name){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName())!=0;
	}

	private static int powerOfTwo(int n){
		int p = 1;
		while( p<n ) p <<= 1;
		return p;
	}

	private void upload(Bitmap bitmap){
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		textureWidth = powerOfTwo(width);
		textureHeight = powerOfTwo(height);
		Bitmap image = bitmap;
		if( textureWidth!=width || textureHeight!=height ){
			image = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
			new Canvas(image).drawBitmap(bitmap, 0, 0, null);
		}
		int[] ids = new int[1];
		GLES11.glGenTextures(1, ids, 0);
		textureId = ids[0];
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, minFilter);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, magFilter);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, image, 0);
		if( image!=bitmap ) image.recycle();
	}

	public int getWidth(){
		return width;
	}

	public int getHeight(){
		return height;
	}

	public Size getSize(){
		Size size = new Size();
		size.width = width;
		size.height = height;
		return size;
	}

	/**
	 * Frees the GL texture, after which the slot draws nothing; a text slot also drops its kept
	 * bitmap.
	 */
	public void release(){
		if( textureId!=0 ){
			GLES11.glDeleteTextures(1, new int[]{ textureId }, 0);
		}
		textureId = 0;
		textureWidth = 0;
		if( kept!=null ) kept.recycle();
		kept = null;
	}

	/**
	 * Makes the texture again after the GL context was lost (the old id is not freed, since it
	 * died with the context).
	 */
	public void reload(Context context){
		textureId = 0;
		if( name!=null ){
			TextureData data = loadData(painter, context, name);
			if( data==null ) return;
			upload(data.bitmap);
			data.bitmap.recycle();
		}else if( kept!=null ){
			upload(kept);
		}
	}
}
