/*
 * Holds a scene's shared services, copied from an AppContext by bindGame, and runs the title
 * sequence: updateOpening loads and plays the logo intro, checkEuConsent and the age gate store
 * their answers through dialogHost, and the last opening frame starts the request runner and, once
 * an age is stored, adView. Textures are registered as numbered arrays in textureSlots and loaded,
 * unloaded or reloaded through updateTextures, with a per-index state that TextureLoader and
 * TextureReadyTask update when a load runs off-thread. PhpRequest posts form data with one shared
 * OkHttpClient and calls onSuccess or onError on the UI thread; checkLocation and syncUnixEpoch
 * use it to set the static time zone and server offset that the calendar helpers read. The rest
 * are drawing, quad and text helpers, easing curves, a looping fade, per-frame touch deltas and
 * sync helpers that serve both save and load.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLES11;
import android.os.Handler;
import android.widget.ImageView;

import g2.DebugLog;
import g2.GameFlags;
import g2.SoundPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TitleScene{

	/**
	 * Unloads one index; a load still in flight there is kept marked -1 rather than reset.
	 */
	public void unloadSpritesAt(Slot []sprites, int index) 
	{
		this.updateTextures(-1, sprites, index, false);
	}

	public static int lengthOfSprites(Slot []sprites){
		return sprites.length;
	}

	// op: 負なら解放（-1は読み込み中の状態も残す）、1は読み込み、2は再読み込み
	private void updateTextures(int op, Slot []sprites, int idx, boolean async)
	{
		// Walks each registration, or only the one whose slots array is sprites (matched by
		// identity), and each index or only idx. For a load, name plus a three-digit index gives
		// the asset: with name "t", index 5 is "t005", 42 is "t042" and 123 is "t123".
		int count=textureSlots.size();
		Context context = game.activity.getApplicationContext();
		for(int i=0; i<count; i++){
			TextureSlot ts=textureSlots.get(i);
			if( sprites!=null && ts.slots!=sprites ) continue;
			for(int j=0; j<ts.count; j++){
				// 全配列のうち特定indexだけ実行する
				if( idx>=0 && j!=idx ) continue;
				
				if( op<0 ){
					if( ts.slots[j]!=null ){
						ts.slots[j].release();
					}
					ts.slots[j]=null;
					// Only op -1 touches the state: an index still at 1 becomes -1, so
					// TextureReadyTask later drops that result; any other index becomes 0.
					if( op==-1 ){
						if( ts.states[j]==1 ) ts.states[j]=-1;
						else ts.states[j]=0;
					}
				}
				else if(op==2 && ts.slots[j]!=null){
					// A texture already held is reloaded in place through Slot.reload rather than
					// recreated, so the caller's array keeps the same object.
					ts.slots[j].reload(context);
				}
				else{
					// Op 1 skips indexes that already hold a texture or are loading (state 1); op
					// 2 reaches here only with a null slot and acts only on state 2, the mark the
					// async path leaves when GL was not ready.
					if( ts.slots[j]!=null ) continue;
					if( 1==ts.states[j] ) continue;
					if( op==2 && ts.states[j]!=2 ) continue;
					// A load requested again while the earlier one is still in flight only
					// restores state 1, so that pending result is accepted instead of starting a
					// second read.
					if( ts.states[j]==-1){
						ts.states[j]=1;
						continue;
					}

					ts.states[j]=1;
					String name=ts.name+(j<10? "00"+j: (j<100? "0"+j :j));
					// A missing asset resets the state to 0 and leaves the index null.
					if( Slot.exists(context, name)==false) {
						ts.states[j]=0;
						continue;
					}

					// The synchronous path sets state 2 and builds the Slot at once with the
					// index's filters; the async path leaves state 1 until TextureReadyTask runs.
					if( async ){
						loadTextureAsync(ts, j, name);
					}else{
						ts.states[j]=2;
						ts.slots[j]=new Slot(renderer, context, name,new int[]{ ts.minFilter[j], ts.magFilter[j] } );
					}
				}
				// With idx above 0 the loop stops after that index; with idx 0 the remaining
				// indexes are still walked but skipped by the idx check.
				if( idx>0 ) break;
			}
		}
	}

	private void loadTextureAsync(TextureSlot ts, int index, String name)
	{
		// The data read happens on game.loaderThread's looper while the state stays 1.
		new Handler(game.loaderThread.getLooper()).post(new TextureLoader(this, ts, index, name));
	}

	/**
	 * Sprite-sheet rectangles as {x, y, width, height} in sheet pixels, the order drawImage and
	 * the draw helpers read them.
	 */
	public static final int[][] spriteRectsA = {
		{1,	1,	120,	50},
		{1,	53,	36,	36},
	};
	public static final int[] fingerRect={0,0, 665,579};
	/**
	 * Entries 3 and 4 are empty arrays with no rectangle.
	 */
	public static final int[][]iconRects = {
		{1,		1,		80,	80},
		{82,	1,		80,	80},
		{163,	1,		82,	82},
		new int[0],
		new int[0],
		{1,		163,	80,	80},
		{1,		82,		80,	80},
		{82,	82,		80,	80},
		{163,	84,		54,	31},
	};

	public static final int[][]buttonRects={
		{0,		0,		97,	62},
		{98,	0,		97,	62},
		{98,	189,	97,	62},
		{98,	126,	97,	62},
		{98,	63,		97,	62},
		{0,		126,	97,	62},
		{0,		189,	97,	62},
		{196,	0,		38,	29},
		{0,		63,		97,	62},
	};

	/**
	 * One form POST: subclass it with onSuccess and onError, bind it through attachPhpRequest or
	 * bindRequest, add fields with putParam, then send. Binding must come first, since both
	 * outcomes reach the activity through context.
	 */
	public static class PhpRequest{
		AppContext context;
		String url;
		HashMap<String,Object>params=new HashMap<String,Object>();

		/**
		 * Body text after success, the exception or reply text after a failure, and null once
		 * onSuccess has thrown.
		 */
		public String response=null;
		public byte[] responseBytes=null;
		public int attempts=0;
		/**
		 * The request itself, for code in anonymous subclasses such as checkLocation's onSuccess.
		 */
		public PhpRequest self=this;
		/**
		 * A missing field gives 0 through parseIntSafe, while non-numeric text throws
		 * NumberFormatException. E.g. response "ok~42" with "~" and index 1 gives 42.
		 */
		public int splitResponseInt(String separator, int index){
			return parseIntAlias(splitResponse(separator, index));
		}
		public String getResponse(){
			return response;
		}
		/**
		 * Returns null when there is no response or fewer than index+1 fields. separator is a regular
		 * expression, as String.split uses.
		 */
		public String splitResponse(String separator, int index){
			if(response==null) return null;
			String []fields=response.split(separator);
			if( fields.length<=index ) return null;
			return fields[index];
		}
		public void onError(){
		}

		public void onSuccess(){
		}
		/**
		 * Adds the fields every request carries: UUID, appName, platform "a" and local, which is
		 * "jp", "kr" or "en", checked in that order. A later putParam with the same name replaces
		 * the value.
		 */
		void bind(AppContext context_){
			context=context_;
			params.put("UUID", context_.uuid);
			params.put("appName", context.flags.appName );
			params.put("platform","a");
			params.put("local", AppContext.isJapanese?"jp": AppContext.isKorean?"kr":"en");
		}

		public PhpRequest(String url_){
			// A url starting with "http" is used as given; otherwise it is appended to
			// GameFlags.serverUrl, or to the fixed base when that is null.
			if( url_.startsWith("http")){
				url=url_;
			}else{
				url=(GameFlags.serverUrl!=null ? GameFlags.serverUrl : "https://api.example/php/") +url_; 
			}
		}
		/**
		 * Both dispatchers hop to the UI thread, since OkHttp calls the Callback on its own
		 * background thread.
		 */
		private void dispatchError()
		{ 
			context.activity.runOnUiThread( new Runnable(){public void run(){ onError(); } } );      
		}
		private void dispatchResult()
		{
			// An exception thrown by onSuccess is printed, clears response and turns the request
			// into onError, so a parse failure still reaches the error path.
			context.activity.runOnUiThread( new Runnable(){public void run(){
						try {
							onSuccess();
						} catch (Exception e){
							System.err.println("phpError " + url + " " + response + " " + e );
							response = null;
							onError();
						}
					} });      
		}
		public PhpRequest putParam(String name, Object value){
			params.put(name, value);
			return this;
		}
		/**
		 * Each param becomes a form field through string concatenation, so null is sent as "null".
		 * The call is enqueued, so send returns at once and the outcome arrives later through a
		 * dispatcher.
		 */
		public void send(){
			FormBody.Builder builder=new FormBody.Builder();
			Iterator<String> it=params.keySet().iterator();
			while(it.hasNext()){
				String key=it.next();
				builder.add(key, ""+params.get(key));

			}
			System.out.println("php " + url + "  " + httpClient.connectTimeoutMillis()+" "+httpClient.readTimeoutMillis()+" "+httpClient.writeTimeoutMillis() );
			for (String key : params.keySet()) {	
				System.out.println("php [" + key + "] = [" + params.get(key) + "] " );
			}
			Request request=new Request.Builder()
				.url(url)
				.post(builder.build())
				.build();
			httpClient.newCall(request).enqueue( new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						response = e.toString();
						System.err.println("phpError onFailure " + url + " " + response + " " + e );
						dispatchError();
					}
					@Override
					public void onResponse(Call call, Response reply) throws IOException{
						// A reply outside 2xx takes the error path with the reply's toString text,
						// and is closed here since its body is not read.
						if ( !reply.isSuccessful()){
							response = reply.toString();
							reply.close();
							dispatchError();
						} else {
							// If reading the body fails, the request ends in onError with the
							// exception text, as a failed call does.
							try {
								responseBytes = reply.body().bytes();
							} catch (IOException e){
								response = e.toString();
								dispatchError();
								return;
							}
							// Decoded with the platform's default charset.
							response = new String(responseBytes);
							System.out.println("phpOK " + url + " " + response + " " );
							dispatchResult();
						}

					}
				});
		}


	}
	


	
	public static float sinf(float angle){
		return (float)Math.sin(angle);
	}
	public static float cosf(float angle){
		return (float)Math.cos(angle);
	}
	public static float atan2f(float y,float x){
		return (float)Math.atan2(y,x);
	}
	public static float sqrtf(float x){
	        return (float)Math.sqrt(x);
	}


	/**
	 * Joins the parts' texts, skipping nulls: ("a", null, 3) gives "a3"; no parts give an empty
	 * string.
	 */
	public static String concatAll (Object ...parts){
		String text = "";
		for (int i=0; i<parts.length;i++)
			if (parts[i]!=null) text += parts[i];
		return text;
	}


	public static int rowCountFloat(float[][] rows){
		return rows.length;
	}

	public static int rowCountInt(int[][] rows){
		return rows.length;
	}

	public static int countOfIntTables(int[][][] tables){
		return tables.length;
	}


	public static String replaceSafe(String src,String target,String replacement)
	{
		// Null in any argument gives null instead of throwing.
		if (src==null || target==null || replacement==null)
			return null;
		return src.replace(target,replacement);
	}

	public static boolean equalsSafe(String src,String dst)
	{
		// False when either side is null, even when both are.
		if (src==null||dst==null)
			return false;

		return src.equals(dst);
	}
	public static int parseIntSafe(String str)
	{
		// Null and empty give 0; other non-integer text still throws NumberFormatException.
		if (str==null)
			return 0;
		if (str.length()==0)
			return 0;
		return Integer.parseInt(str);
	}

	public static long parseLongAlias(String str)
	{
		return parseLongSafe(str);
	}
	public static long parseLongSafe(String str)
	{
		// Null and empty give 0; other non-numeric text throws NumberFormatException.
		if(str==null) return 0;
		if(str.length()==0) return 0;
		return Long.parseLong(str);
	}
	static public String asIs(String text){
		return text;
	}
	/**
	 * True only if the whole text parses as a long: "-5" passes, while "12a", "", null and numbers
	 * past the long range each throw NumberFormatException and give false.
	 */
	static public boolean isNumeric(String value){
		try{
			Long.parseLong(value);
		}catch(NumberFormatException e){
			return false;
		}
		return true;
	}

	/**
	 * The scene's texture registrations in order; updateTextures and removeSlot walk it. An array
	 * appears at most once, because registering first removes an earlier entry for the same array.
	 */
	private ArrayList<TextureSlot> textureSlots=new ArrayList<TextureSlot>();

		public boolean hasOverlay(){
			return false;
		}
		public void onMenu(){
		}
		public int onHitTest(int hitY, int offsetX, int offsetY){
			throw null;
		}
		public boolean isPaused(){
			return false;
		}
		public boolean isLocked(){
			return false;
		}
		public boolean onBackKey(){
			return false;
		}
		public void onUpdate()
		{
		}
		public boolean updateFlag(int flags, boolean increment)
		{
			return false;
		}
		public void onGameSelect( int gameId, boolean bPush )
		{
		}
		public void onVideoReward( int videoType )
		{
		}
		public void onEnter()
			{
			}
		public void onReset()
			{
			}
		public void onExit()
			{
			}
		public void onMessage(int msg, int item)
			{
			}
		public void onShow()
			{
			}
		public void onRanking(int ranking)
			{
			}
		public void onRefresh()
			{
			}
		public void onEvent(int eventId)
			{
			}
		public void onBind(){ //from bindGame
		}
		/**
		 * Centers on (x, y): drawn size is rect*scale/2, so the offset back is half of that,
		 * rect*scale/4. E.g. a 120x50 rect at scale 1 is drawn 60x25 starting at (x-30, y-12.5).
		 */
		public void drawSpriteCenteredScaled(Slot spr, int[]spr_rect, float x, float y, float scale)
		{
			drawSpriteSized(spr, spr_rect, x-spr_rect[2]*scale/4, y-spr_rect[3]*scale/4, spr_rect[2]*scale/2, spr_rect[3]*scale/2);
		}
		/**
		 * Drawn only while a touch is held (holdFrames above 0) and once updateOpening found the
		 * image; it is half its 665x579 rect, with its corner 20 px up and left of the touch.
		 */
		public void drawFinger() {
			if (fingerSprite != null && fingerReady && AppContext.touch.holdFrames>0) {
				renderer.setScale(0.0f, 0.0f, 100, 100);
				renderer.setOffset(0,0);
				renderer.setColor(255, 255, 255, 255);
				renderer.drawImage(fingerSprite, AppContext.touch.x-20, AppContext.touch.y-20,
					      fingerRect[2]/2, fingerRect[3]/2,
						fingerRect[0], fingerRect[1], fingerRect[2], fingerRect[3]);
			}
		}
		public void drawSpriteCentered(Slot spr, int[]spr_rect, float x, float y)
		{
			drawSpriteCenteredScaled(spr, spr_rect, x, y, 1.0f);
		}
		/**
		 * Draws at half the rect's size, the same halving every helper here uses: a 36x36 rect
		 * covers 18x18.
		 */
		public void drawSprite(Slot spr, int[]spr_rect, float x, float y)
		{
			drawSpriteSized(spr, spr_rect, x, y, spr_rect[2]/2.0f, spr_rect[3]/2.0f);
		}
		/**
		 * Scale multiplies the halved size, so scale 2 draws the rect at its full pixel size.
		 */
		public void drawSpriteScaled(Slot spr, int[]spr_rect, float x, float y, float scale)
		{
			drawSpriteSized(spr, spr_rect, x, y, spr_rect[2]*scale/2, spr_rect[3]*scale/2);
		}

		public void drawSpriteScaledXY(Slot spr, int[]spr_rect, float x, float y, float widthScale, float heightScale)
		{
			drawSpriteSized(spr, spr_rect, x, y, spr_rect[2]*widthScale/2, spr_rect[3]*heightScale/2);
		}
		/**
		 * Each sprite helper ends here: (x, y, w, h) is the drawn box, and the rect picks the
		 * source area of the sheet.
		 */
		public void drawSpriteSized(Slot spr, int[]spr_rect, float x, float y, float w, float h)
		{
			renderer.drawImage(spr, x, y, w, h,
					   spr_rect[0], spr_rect[1], spr_rect[2], spr_rect[3]);
		}

		/**
		 * Left-aligned, unscaled text in the default font (null font).
		 */
		public float drawText(String text, float x, float y, String align)
		{
			return drawTextScaled(text, x, y, null, align, 1.0f);
		}
		public float drawTextFont(String text, float x, float y, String font, String align)
		{
			return drawTextScaled(text, x, y, font, align, 1.0f);
		}
		public float drawTextScaled(String text, float x, float y, String font, String align, float scale)
		{
			return drawTextAligned(text, x, y, font, align, null, scale, scale);
		}
		// align: "0"左 "1"右 "2"中央、valign: "2"中央 "3"下
		public float drawTextAligned(String text, float x, float y, String font, String align, String valign, float sx, float sy)
		{
			// Null or empty text draws nothing and returns x. Otherwise the font sprite is drawn
			// whole, less its last 5 pixel rows, scaled by sx and sy, and the return is the pen
			// position after the text: for width 100 at x 50, align "0" gives 150, "2" gives 100,
			// "1" gives -50. Any other align draws from x and returns x.
			if( text!=null && !text.equals("") ){
				String alignMode;
				if( align==null ) alignMode="0";
				else alignMode=align;
				int fontIndex=renderer.fontIndex(text, font);
				float width=renderer.textWidth(text, font)*sx;
				float height=renderer.textHeight(text, font)*sy;
				float left;
				if( equalsSafe(alignMode, "2") ) left=x-width/2.0f;
				else left=x;
				left=equalsSafe(alignMode, "1") ? left-width : left;
				if( equalsSafe(valign, "2") ) y-=height/2.0f;
				float top=equalsSafe(valign, "3") ? y-height : y;
				Slot fontSprite=renderer.fontSprites[fontIndex];
				renderer.drawImage(fontSprite, left, top, fontSprite.getWidth()*sx, (renderer.fontSprites[fontIndex].getHeight()-5)*sy,
						0.0f, 0.0f, renderer.fontSprites[fontIndex].getWidth(), renderer.fontSprites[fontIndex].getHeight()-5);
				if( equalsSafe(alignMode, "0") ) return x+width;
				if( equalsSafe(alignMode, "2") ) return x+width/2.0f;
				if( equalsSafe(alignMode, "1") ) return x-width;
			}
			return x;
		}

		public int sceneState;
		protected int viewX,viewY,viewW,viewH,mapW,mapH;
		protected float scaleX,scaleY,offsetX,offsetY,marginX,marginY;
		protected float zoom;

		public void onInit(){ throw null; }
		public void onStart(){ throw null; }
		public void onResume(){ throw null; }

		public void onTick(float delta_time){ throw null; }

		public void onDisplay(){ throw null; }

		public void onStop(){ throw null; }
		public int onGetValue(int id, int index, int value){ throw null; }
		public boolean onQuery(String id, int data){ throw null; }
		public void onStringEvent(String id, int index){ throw null; }
		/**
		 * A cancelled java.util.Timer cannot schedule tasks again, so this scene's timer is
		 * finished after this.
		 */
		public void onRelease()
            { this.dialogHost.release();
			timer.cancel();
		}
		public void onDestroy(){ throw null; }
		public void onTouchDown(int touchId, int touchX, int touchY){ throw null; }
		public void onTouchUp(int touchId, int touchX, int touchY){ throw null; }
		public void onDispose(){ throw null; }
		public void onHide(){ throw null; }
		public void onTouchMove(int touchId, int touchX, int touchY){
		}
		public void onPause(){
		}
		public void onForeground(){
		}

		public void showNotice(String text){
			dialogHost.showNotice(text);
		}
		public void hideDialog(){
			dialogHost.hide();
		}
		public void refreshDialog(){
			dialogHost.refresh();
		}

		/**
		 * The drawing, dialog, request and texture code here reads these fields, so this must run
		 * before any of it; onBind runs last, with the fields already set.
		 */
		public void bindGame(AppContext core){
			this.game=core;
			this.gameConfig=core.flags;
			this.dialogHost=core.dialogHost;
			this.hitChecker=core.hitChecker;
			this.renderer=core.painter;
			this.scoreBoard=core.dataStore;
			this.adView=core.appView;
			this.soundPlayer=core.soundPlayer;
			this.onBind();
		}

		/**
		 * bindRequest binds to any context; attachPhpRequest uses this scene's game.
		 */
		public static PhpRequest bindRequest(AppContext context, PhpRequest req){
			req.bind(context);
			return req;
		}

		public PhpRequest attachPhpRequest(PhpRequest req){
			req.bind(game);
			return req;
		}
	
		/**
		 * Shared by every PhpRequest, so all use the timeouts that send logs.
		 */
		private static OkHttpClient httpClient=new OkHttpClient();


		static  public class StringList extends ArrayList<String>
		{
			public StringList( Collection<? extends String> c) { super(c); }
		};

	public class  XorShiftRandom  {
		public long x=123456789;
		public long y=362436069;
		public long z=521288629;
		public long w=88675123;


	}
	/**
	 * True while the EU consent dialog waits for an answer; updateOpening holds the opening on its
	 * logo frames meanwhile.
	 */
	public boolean euConsentPending = false;


	/**
	 * Writes the corners (x,y), (x,y+h), (x+w,y+h), (x+w,y) in that order; e.g. (10, 20, 30, 40)
	 * gives {10,20, 10,60, 40,60, 40,20}. quad needs at least 8 entries.
	 */
	public static void setQuadRect(float []quad, float x, float y, float w, float h){
		quad[0]=quad[2]=x; quad[1]=quad[7]=y;
		quad[3]=quad[5]=y+h; quad[4]=quad[6]=x+w;
	}
	static public void setQuadCentered( float []quad, int []spr_rect, float x, float y, float widthScale, float heightScale ){
		float w=spr_rect[2];
		float h=spr_rect[3];
		// Same centering rule as drawSpriteCenteredScaled: size rect*scale/2, shifted back by half
		// of it.
		setQuadRect(quad, x-w*widthScale/4, y-h*heightScale/4, w*widthScale/2, h*heightScale/2 );
	}

	public void drawRotatedSprite(Slot spr, int[] spr_rect, float xOfs, float yOfs, float w, float h, float x, float y, float deg)
	{
		// Centres the sprite at xOfs+x*w, yOfs+y*h, with w and h as width and height scales, then
		// rotates about (xOfs, yOfs) by deg in radians (90 gives about 1.5708). tmpQuad is
		// overwritten on each call.
		setQuadCentered(tmpQuad, spr_rect, xOfs+x*w, yOfs+y*h, w, h);
		dialogHost.rotateQuad(tmpQuad, xOfs, yOfs, 3.1415927f*deg/180.0f);
		renderer.drawQuad(spr, tmpQuad, spr_rect[0], spr_rect[1], spr_rect[2], spr_rect[3]);
	}


	public void showAgeGate( final boolean checkFirst ){
		// With checkFirst, a stored answer skips the gate. Each button opens the confirmation for
		// age 0, 1 or 2 and carries checkFirst along, so NO there reopens this gate under the same
		// rule. With AppContext.isJapanese set, other labels and message replace the defaults.
		if (checkFirst && getAgeAnswer()!=-1) return;
		String childLabel="\u301C12",teenLabel="13\u301C17",adultLabel="Over18",message=
			"\u300AConsidering content for children\u300B\n\nHow old are you?\n";

		if (AppContext.isJapanese) {
			childLabel = "\u301C12\u6b73";
			teenLabel = "13\u301C17\u6b73";
			adultLabel = "18\u6b73\u4ee5\u4e0a";
			message =
				"\u300A\u30b3\u30f3\u30c6\u30f3\u30c4\u306e\u304a\u5b50\u69d8\u5411\u3051\u914d\u616e\u300b\n\n\u3042\u306a\u305f\u306e\u5e74\u9f62\u3092\u9078\u3093\u3067\u306d\n";
		}

		game.dialogHost.showDialog(new DialogHost.Dialog( null,message, childLabel, teenLabel, adultLabel){
				@Override
				public void onFirstButton(){ showAgeDialog(checkFirst,0); }
				@Override
				public void onSecondButton(){ showAgeDialog(checkFirst,1);
				}
				@Override
				public void onThirdButton(){ showAgeDialog(checkFirst,2);
				}

			}
			);

    	}


	/**
	 * YES stores the age (0 up to 12, 1 for 13 to 17, 2 for 18 and over) and starts the ad view; NO
	 * shows the age gate again.
	 */
	private void showAgeDialog( final boolean checkFirst, final int age ){
			// Any age other than 0 or 1 takes the third text; YES stores the age under
			// "checkAGE"/"age", the key getAgeAnswer reads.
			String yesLabel="YES", noLabel="NO";
			String message="Your age is" + ( (age==0) ? "\u3014\u301c12\u3015" : ((age==1) ? "\u301413\u301c17\u3015" : "\u3014Over18\u3015") );
			if(AppContext.isJapanese){
			message = "\u3042\u306a\u305f\u306e\u5e74\u9f62\u306f" + ( (age==0) ? "\u3014\u301c12\u6b73\u3015" : ((age==1) ? "\u301413\u301c17\u6b73\u3015" : "\u301418\u6b73\u4ee5\u4e0a\u3015") )+"\u3067\u3059";
			yesLabel = "\u306f\u3044";
			noLabel = "\u3044\u3044\u3048";
		}

		game.dialogHost.showDialog(new DialogHost.Dialog(null, message, yesLabel, noLabel, null) {
				@Override
				public void onFirstButton() {
					game.dialogHost.saveInt("checkAGE", "age", age);
					game.appView.start();
				}

				@Override
				public void onSecondButton() {
					showAgeGate(checkFirst);
				}
			});
	}

	public void checkEuConsent(){
		// A stored 1 under "checkEU"/"isCheck" goes straight to the age gate. Otherwise a locale
		// country in the list shows the consent dialog: Accept stores 1 and moves on to the age
		// gate, the other button finishes the activity. Other countries reach the age gate without
		// storing anything, so they are checked again on the next call.
		if( game.dialogHost.loadInt("checkEU", "isCheck")!=1 ){
			String country=game.activity.getResources().getConfiguration().locale.getCountry();
			String[] euCountries={"FR", "BE", "DK", "SE", "CZ", "EE", "MT", "DE", "LU", "GR", "FI", "SK", "LV", "RO", "IT",
					"GB", "ES", "AT", "HU", "LT", "BG", "NL", "IE", "PT", "PL", "SI", "CY", "HR", "LI", "IS", "NO"};
			boolean isEu=false;
			// Compares against each of the 31 codes; a locale with no country gives an empty code
			// that matches none.
			for(int i=0; i<31; i++){
				if( country.equals(euCountries[i]) ) isEu=true;
			}
			if( isEu ){
				euConsentPending=true;
				game.dialogHost.showDialog(new DialogHost.Dialog("*infomation*",
						"This application use mobile ad identifier\nfor ad personalization and measurement.", "Accept",
						"End App...", null){
					@Override
					public void onFirstButton(){
						game.dialogHost.saveInt("checkEU", "isCheck", 1);
						euConsentPending=false;
						showAgeGate(true);
					}

					@Override
					public void onSecondButton(){
						game.activity.finish();
					}
				});
			}else{
				showAgeGate(true);
			}
		}else{
			showAgeGate(true);
		}
	}


	public boolean fingerReady = false;
	/**
	 * Frames left in the opening; -1 means not yet prepared, which is what triggers the loading
	 * block in updateOpening.
	 */
	int openingFrames = -1;


	/**
	 * Decimal digits of n, ignoring the sign: -305 gives 3, 0 gives 1.
	 */
	public static int digitCount(int n) {
		return ("" + ((n < 0) ? (n * -1) : n)).length();
	}
	/**
	 * Maps time in [0, totalTime] to [0, 1] along a sine curve; skew raises the curve's power.
	 * Below 0 gives 0, totalTime and above gives 1.
	 */
	public static float easeOut(float time, float totalTime, int skew) {
		if (time < 0)
			return 0;
		else if (time >= totalTime) return 1f;
		else {
			// p is 1 - cos(pi*t/(2T)) written with sine, flat at the start and 1 at totalTime. The
			// result blends p^(skew+1) and p with weights skew/(skew+1) and 1/(skew+1): at half
			// time skew 0 gives 0.293 and skew 1 gives 0.189.
			float p = 1f - sinf((totalTime - time) * 3.1415927f / (totalTime * 2));
			return (float)(Math.pow(p, skew + 1) * skew / (skew + 1) + p / (skew + 1));
		}
	}

	Slot bigLogoSprite = null;

	public static float easeIn(float time, float totalTime, int rate ) {
		if( time<0) return 0;
		else if( time>=totalTime ) return 1;

		float doubledTime=totalTime*2;
		// a is 1 - sin(pi*t/(2T)), falling from 1 to 0, and the result is 1 minus the same blend
		// as easeOut, so it rises fast and flattens at totalTime. At half time rate 0 gives
		// sin(pi/4), about 0.707.
		float a = sinf((time+doubledTime)*3.1415927f / doubledTime) + 1;
		return (float)(1 - (Math.pow(a, rate+1) * rate /(rate+1) + a/(rate+1)));
	}

	public static float easeInOut(float time, float totalTime, int rate) {
		if (time < 0) {
			return 0;
		} else if (time >= totalTime) {
			return 1f;
		}

		// The first half follows easeOut squeezed into 0..0.5, the second easeIn shifted into
		// 0.5..1, so it is slow at both ends. At a quarter, rate 0 gives 0.293/2, about 0.146.
		float halfTime = totalTime / 2;
		if (time < halfTime)
			return easeOut(time, halfTime, rate) / 2;
		else
			return 0.5f + easeIn(time - halfTime, halfTime, rate) / 2;
	}
	public static int parseIntAlias(String str) {
		return parseIntSafe(str);
	}

	public void updateOpening() {
		// Each call advances the opening by one frame. slow scales frame counts to the frame rate
		// (60 gives 2), so an opening of 60*slow frames lasts two seconds at any rate.
		float slow = gameConfig.frameRate / 30f;

		// The first call loads the logo sheets, font, sound 99999 and the score board. The opening
		// lasts 60*slow frames, or 12*slow with useBigLogo, which also loads "biglogo" if that
		// asset exists.
		if (openingSprite == null && openingFrames < 0) 
		{ // ロゴの準備
			Context context = game.activity.getApplicationContext();
			openingFrames=(int)(60*slow);
			if(gameConfig.useBigLogo) {
				openingFrames=(int)(12*slow);
				if(Slot.exists(context, "biglogo"))
					bigLogoSprite = new Slot(renderer, context, "biglogo");
			}
    
			openingSprite = new Slot(renderer, context, "op_jp");
			alertSprite = new Slot(renderer,context,"alert");
			eboardSprite = new Slot(renderer,context,"eboard");
			renderer.loadFont("font_eboard","eboard");
			soundPlayer.loadSound("bevil_wink",99999);

			scoreBoard.prepare();
		
			// getIdentifier gives 0 when there is no "finger" drawable, and then drawFinger stays
			// off.
			int id=context.getResources().getIdentifier("finger","drawable",context.getPackageName());
			if (id != 0) {
				fingerSprite = new Slot(renderer, context, "finger");
				fingerReady = true;
			} else
				fingerSprite = null;


		}


		openingFrames--;
		if (euConsentPending) {
			// While consent is pending the count is held at 58*slow, so the opening cannot end
			// before an answer; at 30 fps it stays at 58.
			float holdFrame=58f*slow;
			if (openingFrames < holdFrame) openingFrames = (int)holdFrame;
		}

		if (openingFrames > 0) {

			renderer.setColor(255,255,255,255);

			// relAge counts from 50*slow frames before the end: at 30 fps the sound plays at
			// openingFrames 57 and the overlay piece shows at 56, 55, 46 and 45.
			int relAge=(int)(openingFrames-50f*slow);
			if (game.isLandscape) { // horizontal

				renderer.drawImage(openingSprite,
						   90.5f, 123.5f, 256, 72.5f, 0, 0, 512, 145
					);
				if (relAge==6||relAge==5||relAge==-4||relAge==-5) {
					renderer.drawImage(openingSprite,
							   90.5f, 123.5f, 65, 72, 0, 246, 130, 144
						);
				}

				renderer.drawImage(openingSprite, 187, 293, 114, 10.5f, 1, 225, 228, 21
					);
			} else { // vertical
				renderer.drawImage(openingSprite,
						   10, 203.5f, 256, 72.5f, 0, 0, 512, 145
					);
				if (relAge==6||relAge==5||relAge==-4||relAge==-5) {
					renderer.drawImage(openingSprite,
							   10, 203.5f, 65, 72, 0, 246, 130, 144
						);
				}
			renderer.drawImage(openingSprite, 107.5f, 454, 114, 10.5f, 1, 225, 228, 21
					);
			}
			if ( relAge==7 ) {
				soundPlayer.play( 99999 );
			}
			renderer.drawImage(openingSprite, AppContext.screenWidth / 2f-55-5-17,AppContext.screenHeight / 2f-94+80, 240, 39, 1, 146, 480, 78
				); 
			int frame = openingFrames-1;
			// With whiteFade the frame is clamped to 0..30 and the white cover's alpha is
			// easeIn(30-frame)*255: clear while 30 or more frames remain, fully white at the last.
			// Otherwise a black cover fades in over the last 10*slow frames, its alpha 0 at frame
			// 10*slow (sine of pi/2) and 255 at frame 0.
			if (gameConfig.whiteFade) {
				if (frame < 0) frame = 0;
				int clamped = frame > 30 ? 30 : frame;
				renderer.setColor(255,255,255,easeIn(30-clamped, 30f, 0)*255f);
				renderer.fillRect(-AppContext.marginLeft,-AppContext.marginTop,
						   AppContext.fullWidth,AppContext.fullHeight);
			} else if (frame < 10f*slow) {
				int clamped = frame < 0 ? 0 : frame;
				renderer.setColor(0,0,0, (int)(255f-sinf(clamped*3.1415927f/20f/slow)*255f));
				renderer.fillRect(-AppContext.marginLeft,-AppContext.marginTop,
						   AppContext.fullWidth,AppContext.fullHeight);
			}

			// done is set once fewer than 59*slow frames remain: at 30 fps on the second call, and
			// on the first call of the shorter big-logo opening.
			if (openingFrames<slow*59f&&!done) {
				markDone();
			}
	    	}

		// Big-logo mode covers the whole screen in black after the logo frame, hiding it, and
		// draws "biglogo" centred at half its pixel size.
		if (gameConfig.useBigLogo) {
			renderer.setColor(0,0,0,255);
			renderer.fillRect(-AppContext.marginLeft,-AppContext.marginTop,
					   AppContext.fullWidth,AppContext.fullHeight);
	
			if (bigLogoSprite != null) {
				renderer.setColor(255,255,255,255);
				int[] rect = { 0, 0, bigLogoSprite.getSize().width, bigLogoSprite.getSize().height };
				drawSpriteCentered(bigLogoSprite, rect, AppContext.screenWidth/2f, AppContext.screenHeight/2f);
			}
		}
	


		// The call that brings the count to 0 or below ends the opening. The count keeps falling
		// afterwards, so a further call repeats this block (another RequestRunner and sheets), and
		// the call after that reruns the loading block, as openingSprite is null and the count is
		// below 0.
		if (openingFrames <= 0) {
			if (!done) markDone();
			// The ad view starts here only if the age was already answered; otherwise it starts from
			// the YES button of the age confirmation.
			if (getAgeAnswer() != -1)
				adView.start();
			openingActive = false;
			if(openingSprite != null) openingSprite.release();
			openingSprite = null;

			new RequestRunner(game).start();
			cardButtonSprite = new Slot(renderer, game.activity.getApplicationContext(), "cardbutton");
			if(Slot.exists(game.activity, "minicard")) 
				miniCardSprite = new Slot(renderer, game.activity.getApplicationContext(), "minicard");
		}
	}

	/*
	 * @return 保存された年齢の回答（0-2）、未回答なら -1
	 */
	public int getAgeAnswer() {
		return game.dialogHost.loadInt("checkAGE", "age", -1);
	}
	public void onParams(HashMap<String, String> map){
	}
	public static int lengthOfFloats(float[]array){
		return array.length;
	}

	/**
	 * Static state shared by all scenes: the zone every calendar helper uses, set lazily to the
	 * device zone or by checkLocation and hasCachedTimezone.
	 */
	static String timeZoneId=null;
	/**
	 * Seconds the server clock is ahead of the device, set by syncUnixEpoch; e.g. server 1000 and
	 * device 990 give 10.
	 */
	static long serverTimeOffset=0;
	/**
	 * Keeps checkLocation to one request per process, even after a failure.
	 */
	static boolean locationChecked=false;
	public static long savedTime=0;
	public static String savedText=null;

	static Calendar calendarInstance() {
		if (timeZoneId==null) {
			timeZoneId = TimeZone.getDefault().getID();
		}
		return Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
	}
	public static int currentYear() {
		return currentField(Calendar.YEAR);
	}

	/**
	 * 現在の月を返す
	 * @return：1-12
	 */
	public static int currentMonth() {
		return 1 + currentField(Calendar.MONTH);
	}

	/**
	 * 現在の日を返す
	 * @return：1-31
	 */
	public static int currentDayOfMonth() {
		return currentField(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 現在の時を返す
	 * @return：0-23
	 */
	public static int currentHour() {
		return currentField(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 現在の日付の曜日を返す
	 * @return：0-6
	 */
	public static int currentDayOfWeek() {
		// Calendar numbers Sunday 1 to Saturday 7, so subtracting 1 gives 0 for Sunday.
		return currentField(Calendar.DAY_OF_WEEK)-1;
	}

	/**
	 * 指定日付の曜日を返す
	 */
	public static int dayOfWeekOf(int year,int month,int day) {
		// clear() drops the time of day so only the date counts; month is 1-based here, and
		// Calendar's default leniency rolls overflow, so month 13 means January of the next year.
		Calendar calendar=calendarInstance();
		calendar.clear();
		calendar.set(year,month-1,day);
		return calendar.get(Calendar.DAY_OF_WEEK)-1;
	}

	/**
	 * Whole days from date 1 to date 2, negative if date 2 is earlier. Across a DST change the
	 * millisecond gap is an hour short or long, so it is rounded to the nearest day.
	 */
	public static int daysBetween(int y1, int m1, int d1, int y2, int m2, int d2) {
		Calendar calendar1=calendarInstance();
		calendar1.clear();
		calendar1.set(y1,m1-1,d1);
		Calendar calendar2=calendarInstance();
		calendar2.clear();
		calendar2.set(y2,m2-1,d2);
		long diff=calendar2.getTime().getTime()-calendar1.getTime().getTime();
		return (int)Math.round(diff/1000.0/24/60/60);
	}

	void checkLocation() {
		// At most one request per process, and none when a zone was stored before. The zone is
		// field 1 of the "~"-split response; a missing field or an id TimeZone does not list falls
		// back to the device zone. Only a success is stored (not in test mode); a failure uses the
		// device zone, so a later process asks again.
		if (hasCachedTimezone()) return;
		if (locationChecked) return;
		locationChecked=true;

		attachPhpRequest(new PhpRequest(asIs("getLocation.php")) {
				@Override
				public void onError() {
					DebugLog.log("checkLocation FAIL", timeZoneId=TimeZone.getDefault().getID()); 
				}

				@Override
				public void onSuccess() {
					DebugLog.log("checkLocation SUCCESS",self.response);
					timeZoneId=self.splitResponse("~",1);
					boolean found=false;
					for(String tzId : TimeZone.getAvailableIDs()){
						if (tzId.equals(timeZoneId)) {
							found=true;
							break;
						}
					}
					if(!found) timeZoneId=TimeZone.getDefault().getID();
					DebugLog.log("checkLocationTimezone = ",timeZoneId);
					if(!GameFlags.testMode) dialogHost.putString("checkLocationTimezone", timeZoneId);
				}
		}).send();
	}
	boolean hasCachedTimezone() {
		// A stored zone is also copied into timeZoneId, not only reported.
		String value=dialogHost.getString("checkLocationTimezone");
		if (value!=null) {
			timeZoneId=value;
			return true;
		}
		return false;
	}

	/**
	 * 指定のカレンダー項目を返す
	 */
        private static int currentField(int field) {
		// now is shifted by serverTimeOffset seconds (times 1000 for milliseconds) before the
		// field is read in timeZoneId's zone.
		Date now=new Date(System.currentTimeMillis()+serverTimeOffset*1000);
		Calendar cal=calendarInstance();
		cal.setTime(now);
		return cal.get(field);
	}

	/**
	 * fields needs at least 8 entries: year, month 1-12, day, hour, minute, second, ms, weekday 0-6 (0
	 * is Sunday).
	 */
	public static void fillNowFields(int []fields) {
		// All fields come from one Calendar, so they describe the same instant, unlike separate
		// current calls that each read the clock.
		Date now=new Date(System.currentTimeMillis()+serverTimeOffset*1000);
		Calendar cal=calendarInstance();
		cal.setTime(now);
		fields[0]=cal.get(Calendar.YEAR);
		fields[1]=cal.get(Calendar.MONTH)+1;
		fields[2]=cal.get(Calendar.DATE);
		fields[3]=cal.get(Calendar.HOUR_OF_DAY);
		fields[4]=cal.get(Calendar.MINUTE);
		fields[5]=cal.get(Calendar.SECOND);
		fields[6]=cal.get(Calendar.MILLISECOND);
		fields[7]=cal.get(Calendar.DAY_OF_WEEK)-1;
	}
	/*
	 * @param date 年（西暦）、月（１－１２）、日、時の配列
	 */
	public static void normalizeDate(int []date, int add_year, int add_month, int add_date, int add_hour) {
		// Adds the offsets and lets the lenient Calendar carry overflow: hour 25 becomes hour 1 of
		// the next day, month 12 plus 1 becomes month 1 of the next year. date needs 4 entries;
		// minutes are set to 0.
		Calendar calendar=calendarInstance();
		calendar.clear();
		calendar.set(date[0]+add_year,date[1]-1+add_month,date[2]+add_date,date[3]+add_hour,0);
		date[0]=calendar.get(Calendar.YEAR);
		date[1]=1+calendar.get(Calendar.MONTH);
		date[2]=calendar.get(Calendar.DAY_OF_MONTH);
		date[3]=calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static void shiftDate(int []date, int add_year, int add_month, int add_date) {
		// A copy with hour 0 goes through normalizeDate, so only year, month and day are read and
		// written and date needs just 3 entries.
		int []withHour=new int[]{ date[0], date[1], date[2], 0 };
		normalizeDate(withHour, add_year, add_month, add_date, 0);
		date[0]=withHour[0];
		date[1]=withHour[1];
		date[2]=withHour[2];
	}



	public void syncUnixEpoch() {

		// timeSyncStatus is 0 while waiting, -1 after a failed request and 1 once the offset is
		// set. A body that is empty, 0 or not a number leaves it at 0 and the offset unchanged.
		timeSyncStatus = 0;
		attachPhpRequest(new PhpRequest(asIs("getTimeFromUnixEpoch.php")) {
			@Override
			public void onError() {
				timeSyncStatus = -1;
			}
			@Override
			public void onSuccess() {
				long offset = 0;
				try {
					offset = parseLongAlias(self.getResponse());
				} catch (NumberFormatException e) {
				}
				if (offset==0) return;
				DebugLog.log("unixEpochSecondsDiff", serverTimeOffset=offset-System.currentTimeMillis()/1000);
				timeSyncStatus = 1;
			}
		}).send();
	}

	public int timeSyncStatus = 0;




	/**
	 * Writes value when writer is set, then reads into value when reader is set; the same call
	 * serves both save and load. Stream read errors keep value.
	 */
	public int syncInt(int value, DialogHost.DataWriter writer, DialogHost.DataReader reader){
		// A non-stream reader that yields no number gives 0, unlike a stream read error, which
		// keeps value.
		if(writer!=null){
			if(writer.isStream){
				try{
					writer.writeInt(value);
				}catch(IOException e){
				}
			}else{
				dialogHost.writeInt(value,writer);
			}
		}
		if(reader!=null){
			if(reader.isStream){
				try{
					value=reader.readInt();
				}catch(IOException e){
				}
			}else{
				Number number=dialogHost.readNumber(reader);
				if(number!=null)
					value=number.intValue();
				else
					value=0;
			}
		}
		return value;
	}



	public long syncLong(long value, DialogHost.DataWriter writer, DialogHost.DataReader reader){
		// Stored as decimal text through syncString, e.g. 1234 as length 4 then the bytes "1234";
		// on read, null, empty or non-numeric text gives 0.
		if(writer!=null){
			syncString(""+ value, writer, null);
		}
		if(reader!=null){        
		
			String text = syncString("0", null, reader);
			if (text != null) {        
				try {
					if (text.length() > 0)
						value = Long.parseLong(text);
					else
						value = 0;
				} catch (NumberFormatException e) {
					value = 0;
				}
			} else
				value = 0;
		}
		return value;
	}
	public String syncString(String str, DialogHost.DataWriter writer, DialogHost.DataReader reader){
		// The format is the byte length through syncInt, then the bytes in the platform default
		// charset; on read the length sizes the buffer. An IOException returns str as it stood at
		// that point.
		try{
		
			if(writer!=null){
				byte[] array = str.getBytes();
				syncInt(array.length,writer,reader);
				writer.write(array);
			}
			if(reader!=null){//読み込みモードなので
				byte[] array= new byte[syncInt(0,writer,reader)];
				reader.read(array);
				str = new String(array);
			}
		}catch(IOException e){
		}
		return str;
	}


	public boolean syncBoolean(boolean value, DialogHost.DataWriter writer, DialogHost.DataReader reader){ 
		// An IOException keeps value as it stood.
		try{
			if(writer!=null){
				writer.writeBoolean(value);
			}
			if(reader!=null){//読み込みモードなので
				value=reader.readBoolean();
			}
		}catch(IOException e){
		}
		return value;
		
	}
	
	/**
	 * Advances a looping six-phase fade one step per call over alpha (starts 255), alphaB and
	 * alphaC (start 0). With fadeStep 24 the half step is 12 by integer division, so phase 0 needs
	 * 22 calls to lift alphaB to 255. Phase 4 caps alpha and alphaC at 128 while alphaB drains,
	 * and phase 5 brings alpha back to 255 and returns to phase 0.
	 */
	public void updateFade(){
		//まずは白く
		if(fadePhase==0){
			alphaB += fadeStep/2; 
			if(alphaB >= 255){
				alphaB = 255;
				fadePhase = 1;
			}
		}

		//次に次の絵を表示
		else if(fadePhase==1){
			alphaC += fadeStep/2; 
			alphaB -= fadeStep/2; 
			if(alphaC >= 255){
				alphaC = 255;
				alphaB = 0;
				fadePhase = 2;
			}
		}
		//白をなくす
		else if(fadePhase==2){
			// alpha falls by the same 12 that alphaB gains, so when alphaB clamps at 255 alpha is
			// pulled from -9 to 0.
			alphaB += fadeStep/2; 
			alpha -= fadeStep/2;  
			if(alphaB >= 255){
				alphaB = 255;
				alpha = 0;
				fadePhase = 3;
			}
		}
		
		//次の絵表示終わり
		else if(fadePhase==3){
			alphaC -= fadeStep;
			if(alphaC <= 0){
				alphaC = 0;
				fadePhase = 4;
			}
		}
		//黒をだす
		else if(fadePhase==4){
			alphaB -= fadeStep/2;
			alpha += fadeStep/3;
			alphaC += fadeStep;
			if(alpha >= 128){
				alpha = 128;
			}
			if(alphaC >= 128){
				alphaC = 128;
			}
			if(alphaB <= 0){
				alphaB = 0;
				fadePhase = 5;
			}
		}
		else if(fadePhase==5){
			alpha += fadeStep/3;
			alphaC -= fadeStep/3;
			if(alphaC <= 0){
				alphaC = 0;
			}
			if(alpha >= 255){
				alpha = 255;
				fadePhase = 0;
			}
		}
	}

	public void updateTouch(){
		// Walks a copy so handleTouch may change touchEvents; each handled event, null included,
		// is removed from the shared list by equality, and events added meanwhile wait for the
		// next call.
		for( AppContext.TouchEvent event : new ArrayList<AppContext.TouchEvent>(AppContext.touchEvents) ){
			if( event!=null ){
				game.handleTouch(event);
			}
			AppContext.touchEvents.remove(event);
		}
		AppContext.TouchState touch=AppContext.touch;
		// holdFrames of 0 or more means a touch is held, counting up each call. In the first 7
		// frames a move under 8-frames pixels on an axis is zeroed: at frame 2 a 5 px move (25 <
		// 36) gives 0; from frame 8 on every move passes.
		int frames=touch.holdFrames;
		if( frames>=0 ){
			float dx=touch.x-touch.prevX;
			touch.dx=dx;
			float dy=touch.y-touch.prevY;
			touch.dy=dy;
			frames++;
			touch.holdFrames=frames;
			// 押し始めの小さな移動は無視する
			if( frames<8 && dx*dx<(8-frames)*(8-frames) ){
				touch.dx=0;
			}
			if( frames<8 && dy*dy<(8-frames)*(8-frames) ){
				touch.dy=0;
			}
		}else{
			touch.dy=0;
			touch.dx=0;
		}
		// prev is updated even with nothing held, so the first held frame measures from the last
		// known position.
		touch.prevX=touch.x;
		touch.prevY=touch.y;
	}

	public void handleRankingTouch(int touchId, int x, int y){
		DebugLog.log("isRankingScene", rankingOpen, x, y);
		// Opens the ranking board only while rankingOpen is set and the touch falls in the header
		// band for the current orientation; the portrait band moves with marginTop.
		if( rankingOpen && ( game.isLandscape && hitChecker.contains(x, y, 50f, 0f, 480f, 70f)
				|| game.isPortrait && hitChecker.contains(x, y, 0f, 2f-AppContext.marginTop+30f, 320f, 100f) ) ){
			scoreBoard.showRanking();
		}
	}

	public void sendStrings(String... values){
		// Posts every value except the last through a new RequestRunner.
		int count=values.length-1;
		String[] args=new String[count];
		for(int i=0; i<count; i++){
			args[i]=values[i];
		}
		new RequestRunner(game).post(args);
	}


	public int sceneFlagUnused;

	private float []tmpQuad=new float[8];
	
	/**
	 * The state updateFade cycles through; alpha starts opaque.
	 */
	public int alpha=255;
	public int alphaB=0;
	public int alphaC=0;
	public int fadePhase = 0;
	public int fadeStep=24;// フェードステップ

	private int lastFrameIndex = -1;

	private HashMap<String, String> prefsMap = new HashMap<String, String>();
	public AppContext game;
	public GameFlags gameConfig;
	public Painter renderer;
	public DataStore scoreBoard;
	public SoundPlayer soundPlayer;
	public DialogHost dialogHost;
	public HitChecker hitChecker;
	public AppView adView;

	public String caption = "";
	private ImageView[] imageViews = new ImageView[2];
	Timer timer = new Timer();
	public float[] quad = new float[8];

	public boolean busy = false;
	public boolean dialogShown = false;
	public boolean fadeOut = false;
	public boolean isFadingIn = false;
	public boolean loaded = false;
	public boolean locked = false;
	public boolean active = false;
	public boolean visible = false;
	public boolean enabled = false;

	public String[] strings = new String[5];

	public XorShiftRandom rng = new XorShiftRandom();

	/**
	 * Cleared when updateOpening ends the opening.
	 */
	boolean openingActive = true;
	/**
	 * Set when the GL context is lost (pause) and when the new one is ready; the scene's frame then
	 * resets the painter and reloads the textures.
	 */
	public boolean reloadRequested = false;
	public boolean reloadReady = false;
	/**
	 * Set by markDone during the opening, before the opening itself ends.
	 */
	public boolean done = false;

	public Slot sprite;
	public Slot[] sprites;
	public Slot[] subSprites;
	public Slot openingSprite = null;
	public Slot alertSprite = null;
	public Slot fingerSprite;
	public Slot eboardSprite = null;

	public Slot cardButtonSprite;
	public Slot miniCardSprite;

	public boolean rankingOpen = false;

	public static class ObjectBagSubclass extends ObjectBag{
	}

	public static class ObjectBag{
		ArrayList<Object> items=new ArrayList<Object>();
	}

	public static int lengthOfInts(int[] array){
		return array.length;
	}
	public static int lengthOfObjects(Object[] array){
		return array.length;
	}

	public void onDismiss()
	{
		dialogHost.dismiss();
	}

	public void registerTextures(Slot[] sprites, int num, String name){
		registerTexturesWithFilter(sprites, num, name, null);
	}
	public void registerTexturesWithFilter(Slot[] sprites, int num, String name, int[][]param)
	{
		// Registering does not load; loadSprites or loadSpritesAt does. An earlier registration of
		// the same array is removed and its textures released. param, when given, needs num rows
		// of {minFilter, magFilter}; null means GL_LINEAR for both.
		this.removeSlot(sprites);
		this.textureSlots.add(new TextureSlot(sprites, num, name, param));
	}
        /**
         * One registered array of numbered textures: slots is the caller's array, filled in place,
         * and name plus a three-digit index names each asset.
         */
        class TextureSlot{
		Slot []slots;
		int count;
		String name;
		/**
		 * Set by removeSlot so a TextureReadyTask still queued for this registration drops its
		 * data.
		 */
		boolean removed;
		int minFilter[];
		int magFilter[];
		/**
		 * Per-index state: 0 none, 1 loading, 2 loaded or read while GL was not ready (then
		 * retried by reloadAll), -1 unloaded while loading.
		 */
		int states[];
		TextureSlot(Slot []slots_, int count_, String name_, int[][]param){
			states=new int[count=count_];
			slots=slots_;
			name=name_;
                        
			minFilter=new int[count];
			magFilter=new int[count];

			if( param==null ){ for(int i=0; i<count;i++)minFilter[i]=magFilter[i]=GLES11.GL_LINEAR; }
			else{ for(int i=0;i<count;i++){ minFilter[i]=param[i][0]; magFilter[i]=param[i][1]; } }
		}
	}

	public void removeSlot (Slot []sprites)  {
	    	// Matches by array identity and removes only the first match, which registration keeps
	    	// unique.
	    	for(int i=0;i<this.textureSlots.size();i++){
			TextureSlot ts=this.textureSlots.get(i);

			if( ts.slots==sprites ){
				ts.removed=true;
				for(int j=0;j<ts.count;j++){
					if( ts.slots[j]!=null ) 
						ts.slots[j].release();
					ts.slots[j]=null;
				}
				this.textureSlots.remove(i);
				break;
			}
		}
	}
	public void loadSprites(Slot []sprites){
		// These run on the calling thread (async false) and build textures at once.
		this.updateTextures(+1,sprites, -1, false);
	}
	public void unloadSprites(Slot []sprites){
		this.updateTextures(-1, sprites, -1, false);
	}
	public void loadSpritesAt(Slot []sprites, int idx){
		this.updateTextures(+1,sprites, idx, false);
	}
	public void reloadAll(){
		// Held textures reload in place; indexes at state 2 with no texture are loaded afresh.
		this.updateTextures(2,null, -1, false);
	}
	public void markDone()
	{
		done=true;
	}

	public void setState(int state)
	{
		this.sceneState = state;
	}

	public void setViewport(float x1, float y1, float x2, float y2)
	{
		game.viewport.setRect(x1, y1, x2, y2);
	}

	public void trackScreen(String id, String name, String category) {
		DebugLog.log("setTracker",id,name,category);
		if( gameConfig.trackingId.length()!=0 ){
			gameConfig.trackingId.equals("");
		}
	}
	public void trackEvent(String tag, String name) {
		if( gameConfig.trackingId.length()!=0 ){
			gameConfig.trackingId.equals("");
		}
	}
	public void trackTiming(String category,String name,String label,long time) {
		if( gameConfig.trackingId.length()!=0 ){
			gameConfig.trackingId.equals("");
		}
	}

	public void onIdle(){
	}
	/**
	 * An analytics event under the app's tracking id.
	 */
	public void logEvent(String category, String action, String label){
		AppContext.trackEvent(game.context, gameConfig.trackingId, category, action, label);
	}
	/**
	 * The scene's own frame work and drawing, for the view that drives them; nothing here.
	 */
	public void update(){
	}
	public void draw(){
	}
	public void drawOverlay(){
	}
	public void startRound(){
	}
	public void onCommand(String str, int count){
	}
	public boolean handleTweetEvent(String category, int errorCode){ throw null; }
	public int getSpriteRect(int set, int index, int component){ throw null; }
	public int getBackgroundRect(int set, int index, int component){ throw null; }
	/** Sound id of the buttons of the scene's dialogs. */
	public int soundId;
	public void setButtonSound(int id){
		soundId=id;
	}
	/**
	 * A purchase's result for the game: the item's status (0 bought, 1 restored) and the product
	 * now owned; nothing here.
	 */
	public void setItemStatus(int itemNo, int status){
	}
	public void setProductState(String productName, int index){
	}

	/** Sprite sheets "t000".. (sheet 0 swaps with dialogSprites), the dialogs' and the title's sheets. */
	public Slot[] spriteSheets = new Slot[1];
	public Slot[] dialogSprites = new Slot[1];
	public Slot[] titleSprites = new Slot[1];
	/** The banner slides from (x1,y1) to (x2,y2). */
	public float bannerX1, bannerY1, bannerX2, bannerY2;
	public void setBannerPosition(float x1, float y1, float x2, float y2){
		bannerX1=x1; bannerY1=y1; bannerX2=x2; bannerY2=y2;
	}
	/** The page scroll is running. */
	public boolean scrolling = false;
	/** The open pending item (loading dialog) count, -1 when none: notices wait for it. */
	public int pendingNoticeId(){
		return dialogHost.pendingCount()>0 ? dialogHost.pendingCount() : -1;
	}
	/** The LINE share is offered (Japanese only). */
	public boolean lineEnabled = AppContext.isJapanese;
	/** The share text names the mode's best score on the board; DialogHost.openShare sends it. */
	public void setShareMode(int mode){
		dialogHost.shareText=concatAll(gameConfig.appName, " ", scoreBoard.rankingScores[mode]);
	}
	public void shareTwitter(){
		shareTo("com.twitter.android", dialogHost.shareText, "twitter");
	}
	public void shareFacebook(){
		shareTo("com.facebook.katana", dialogHost.shareText, "facebook");
	}
	public void shareLine(String text){
		shareTo("jp.naver.line.android", concatAll(dialogHost.shareText, text), "line");
	}
	/**
	 * ACTION_SEND of the text to the app of that package, or the share sheet when it is missing;
	 * the scene hears that it went out as a share of that category.
	 */
	void shareTo(String packageName, String text, String category){
		Intent send=new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		send.setPackage(packageName);
		send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// resolveActivity gives null when no installed app of that package takes ACTION_SEND; only
		// then does the share sheet open, and no share is reported.
		if(send.resolveActivity(game.activity.getPackageManager())==null){
			dialogHost.openShare();
			return;
		}
		game.activity.startActivity(send);
		dialogHost.reportShare(category);
	}
}
