package jp.obdeTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES11;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * 2D drawing on GLES 1.1 in screen units (AppContext.screenWidth by screenHeight, with the
 * margins around it). Colours are 0-255. Text is rendered into textures, one per string.
 */
public class Painter{
	/** Text textures; fontIndex gives the index of a string's entry. */
	public Slot[] fontSprites = new Slot[128];
	/** Pixel size of text rendered from now on. */
	public int fontSize = 20;

	final Context context;
	private HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
	private HashMap<String, Integer> textIndex = new HashMap<String, Integer>();
	private String[] textKeys = new String[fontSprites.length];
	private int nextText = 0;
	private String defaultFont = null;
	private float letterSpacing = 0;

	private float red = 1, green = 1, blue = 1, alpha = 1;
	private int flip = 0;
	private float offsetX = 0, offsetY = 0;
	private float scaleX = 1, scaleY = 1, centerX = 0, centerY = 0;

	private FloatBuffer vertices = floatBuffer(64);
	private FloatBuffer texCoords = floatBuffer(8);
	private float[] points = new float[8];
	private float[] uv = new float[8];

	public Painter(Context context){
		this.context = context;
	}

	private static FloatBuffer floatBuffer(int n){
		return ByteBuffer.allocateDirect(n*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * For the GL thread's surface change: the surface shows the whole area from
	 * (-marginLeft, -marginTop), fullWidth by fullHeight.
	 */
	public void setup(int surfaceWidth, int surfaceHeight){
		GLES11.glViewport(0, 0, surfaceWidth, surfaceHeight);
		GLES11.glMatrixMode(GLES11.GL_PROJECTION);
		GLES11.glLoadIdentity();
		float left = -AppContext.marginLeft, top = -AppContext.marginTop;
		GLES11.glOrthof(left, left+AppContext.fullWidth, top+AppContext.fullHeight, top, -1, 1);
		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glLoadIdentity();
		reset();
	}

	/**
	 * Sets the GL state again and forgets the text textures, as after a new GL context; colour,
	 * blend, flip, scale and offset go back to their defaults.
	 */
	public void reset(){
		GLES11.glDisable(GLES11.GL_DEPTH_TEST);
		GLES11.glDisable(GLES11.GL_CULL_FACE);
		GLES11.glEnable(GLES11.GL_BLEND);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
		for( int i=0; i<fontSprites.length; i++ ){
			// The old textures died with the context, so only their bitmaps are freed.
			if( fontSprites[i]!=null && fontSprites[i].kept!=null ) fontSprites[i].kept.recycle();
			fontSprites[i] = null;
			textKeys[i] = null;
		}
		textIndex.clear();
		nextText = 0;
		setColor(255, 255, 255, 255);
		setBlend(0);
		setRenderMode(0);
		setFlip(0);
		setScale(0, 0, 100, 100);
		setOffset(0, 0);
	}

	public void clear(float r, float g, float b, float a){
		GLES11.glClearColor(r/255f, g/255f, b/255f, a/255f);
		GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
	}

	public void setColor(float r, float g, float b, float a){
		red = r/255f;
		green = g/255f;
		blue = b/255f;
		alpha = a/255f;
		applyColor();
	}

	// Textures hold premultiplied alpha, so the colour is premultiplied too.
	private void applyColor(){
		GLES11.glColor4f(red*alpha, green*alpha, blue*alpha, alpha);
	}

	/**
	 * 0 alpha, 1 additive, 2 multiply, 3 screen, 5 inverse (brightness subtracts); others alpha.
	 */
	public void setBlend(int mode){
		switch( mode ){
			case 1: GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE); break;
			case 2: GLES11.glBlendFunc(GLES11.GL_DST_COLOR, GLES11.GL_ONE_MINUS_SRC_ALPHA); break;
			case 3: GLES11.glBlendFunc(GLES11.GL_ONE_MINUS_DST_COLOR, GLES11.GL_ONE); break;
			case 5: GLES11.glBlendFunc(GLES11.GL_ONE_MINUS_DST_COLOR, GLES11.GL_ONE_MINUS_SRC_ALPHA); break;
			default: GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * 3 draws sprites as silhouettes (the colour with the texture's alpha); others draw the texture
	 * times the colour.
	 */
	public void setRenderMode(int mode){
		if( mode==3 ){
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE);
			// rgb = colour * texture alpha (premultiplied), alpha = colour alpha * texture alpha
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_MODULATE);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_SRC0_RGB, GLES11.GL_PRIMARY_COLOR);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_SRC1_RGB, GLES11.GL_TEXTURE);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_OPERAND1_RGB, GLES11.GL_SRC_ALPHA);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_ALPHA, GLES11.GL_MODULATE);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_SRC0_ALPHA, GLES11.GL_TEXTURE);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_SRC1_ALPHA, GLES11.GL_PRIMARY_COLOR);
		}else{
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		}
	}

	/**
	 * 0 as is, 1 upside down, 2 mirrored, 3 and 5 both (turned half round), 4 turned a quarter
	 * clockwise (the source's width fills the drawn height).
	 */
	public void setFlip(int mode){
		flip = mode;
	}

	/**
	 * Scales what is drawn from now on by sx, sy percent about (cx, cy); (0, 0, 100, 100) is none.
	 */
	public void setScale(float cx, float cy, float sx, float sy){
		centerX = cx;
		centerY = cy;
		scaleX = sx/100f;
		scaleY = sy/100f;
	}

	/**
	 * Moves what is drawn from now on by (x, y); not added to an earlier offset.
	 */
	public void setOffset(float x, float y){
		offsetX = x;
		offsetY = y;
	}

	private float screenX(float x){
		return centerX+(x+offsetX-centerX)*scaleX;
	}

	private float screenY(float y){
		return centerY+(y+offsetY-centerY)*scaleY;
	}

	/**
	 * Draws the source rectangle (image pixels) of the slot into (x, y, w, h); a missing slot draws
	 * nothing.
	 */
	public void drawImage(Slot slot, float x, float y, float w, float h, float sx, float sy, float sw, float sh){
		points[0] = points[2] = x;
		points[1] = points[7] = y;
		points[3] = points[5] = y+h;
		points[4] = points[6] = x+w;
		drawQuad(slot, points, sx, sy, sw, sh);
	}

	/**
	 * Draws the source rectangle onto four corners: top-left, bottom-left, bottom-right, top-right
	 * as (x, y) pairs.
	 */
	public void drawQuad(Slot slot, float[] quad, float sx, float sy, float sw, float sh){
		if( slot==null || slot.textureWidth==0 ) return;
		float u0 = sx/slot.textureWidth, v0 = sy/slot.textureHeight;
		float u1 = (sx+sw)/slot.textureWidth, v1 = (sy+sh)/slot.textureHeight;
		// Corners in drawing order: top-left, bottom-left, bottom-right, top-right.
		if( flip==4 ){
			uv[0] = u0; uv[1] = v1; uv[2] = u1; uv[3] = v1; uv[4] = u1; uv[5] = v0; uv[6] = u0; uv[7] = v0;
		}else{
			boolean upsideDown = flip==1 || flip==3 || flip==5;
			boolean mirrored = flip==2 || flip==3 || flip==5;
			float left = mirrored ? u1 : u0, right = mirrored ? u0 : u1;
			float top = upsideDown ? v1 : v0, bottom = upsideDown ? v0 : v1;
			uv[0] = left; uv[1] = top; uv[2] = left; uv[3] = bottom;
			uv[4] = right; uv[5] = bottom; uv[6] = right; uv[7] = top;
		}
		texCoords.clear();
		texCoords.put(uv, 0, 8).position(0);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, slot.textureId);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoords);
		drawShape(quad, 4, GLES11.GL_TRIANGLE_FAN);
		GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
	}

	private void drawShape(float[] pts, int n, int mode){
		vertices.clear();
		for( int i=0; i<n; i++ ){
			vertices.put(screenX(pts[i*2]));
			vertices.put(screenY(pts[i*2+1]));
		}
		vertices.position(0);
		GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, vertices);
		GLES11.glDrawArrays(mode, 0, n);
	}

	private void drawUntextured(float[] pts, int n, int mode){
		GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		drawShape(pts, n, mode);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
	}

	public void fillRect(float x, float y, float w, float h){
		points[0] = points[2] = x;
		points[1] = points[7] = y;
		points[3] = points[5] = y+h;
		points[4] = points[6] = x+w;
		drawUntextured(points, 4, GLES11.GL_TRIANGLE_FAN);
	}

	/**
	 * Fills the convex polygon of the first n (x, y) pairs of pts (at most 32).
	 */
	public void fillPolygon(float[] pts, int n){
		drawUntextured(pts, n, GLES11.GL_TRIANGLE_FAN);
	}

	/**
	 * A line from (x1, y1) to (x2, y2).
	 */
	public void drawLines(float x1, float y1, float x2, float y2){
		points[0] = x1;
		points[1] = y1;
		points[2] = x2;
		points[3] = y2;
		drawUntextured(points, 2, GLES11.GL_LINES);
	}

	/**
	 * Makes a font from res/font/source under the name used by fontIndex and friends; a missing or
	 * unreadable source leaves the name on the default typeface. The file is copied out first, as
	 * Typeface reads fonts from files on every API level.
	 */
	public void loadFont(String name, String source){
		Typeface typeface = Typeface.DEFAULT;
		int id = context.getResources().getIdentifier(source, "font", context.getPackageName());
		if( id!=0 ){
			File file = new File(context.getCacheDir(), source+".ttf");
			try{
				InputStream in = context.getResources().openRawResource(id);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for( int n; (n = in.read(buffer))>0; ) out.write(buffer, 0, n);
				out.close();
				in.close();
				typeface = Typeface.createFromFile(file);
			}catch(IOException e){
			}
		}
		fonts.put(name, typeface);
	}

	/**
	 * Font (a loadFont name, or null for the default) and extra pixels between letters for text
	 * drawn with no font named.
	 */
	public void setFont(String name, float spacing){
		defaultFont = name;
		letterSpacing = spacing;
	}

	private Paint textPaint(String font){
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Typeface typeface = fonts.get(font==null ? defaultFont : font);
		paint.setTypeface(typeface==null ? Typeface.DEFAULT : typeface);
		paint.setTextSize(fontSize);
		if( font==null && letterSpacing!=0 ) paint.setLetterSpacing(letterSpacing/fontSize);
		paint.setColor(Color.WHITE);
		return paint;
	}

	/**
	 * Index in fontSprites of the text rendered white at fontSize in the font; made on first use.
	 * The image has 5 empty rows below the text. The oldest entry gives way when all are used.
	 */
	public int fontIndex(String text, String font){
		String key = font+"\u0000"+fontSize+"\u0000"+letterSpacing+"\u0000"+(font==null ? defaultFont : "")+"\u0000"+text;
		Integer found = textIndex.get(key);
		if( found!=null ) return found;

		Paint paint = textPaint(font);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int width = Math.max(1, (int)Math.ceil(paint.measureText(text)));
		int height = (int)Math.ceil(metrics.descent-metrics.ascent)+5;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);

		int index = nextText;
		nextText = (nextText+1)%fontSprites.length;
		if( fontSprites[index]!=null ){
			fontSprites[index].release();
			textIndex.remove(textKeys[index]);
		}
		fontSprites[index] = new Slot(this, Slot.fromBitmap(bitmap), new int[]{ GLES11.GL_LINEAR, GLES11.GL_LINEAR });
		textKeys[index] = key;
		textIndex.put(key, index);
		return index;
	}

	public float textWidth(String text, String font){
		return fontSprites[fontIndex(text, font)].getWidth();
	}

	/** Height of the text without the 5 empty rows below it. */
	public float textHeight(String text, String font){
		return fontSprites[fontIndex(text, font)].getHeight()-5;
	}

	/**
	 * Draws the text at fontSize with its top-left at (x, y) and returns the x where it ends, so a
	 * draw off screen measures it.
	 */
	public float drawTextAt(String text, float x, float y){
		Slot slot = fontSprites[fontIndex(text, null)];
		drawImage(slot, x, y, slot.getWidth(), slot.getHeight(), 0, 0, slot.getWidth(), slot.getHeight());
		return x+slot.getWidth();
	}
}
