package jp.obdeTia;

import android.opengl.GLSurfaceView;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.widget.FrameLayout;

import akunososhiki.game.R;
import app.config.GameState;
import app.game.GameScene;
import app.alarm.SundayAlarmUtility;
import g2.GameFlags;
import g2.SoundPlayer;
import play_billing.purchase.PurchaseUtil;

/**
 * The launcher: builds the engine, binds the scene and starts the opening, with the EU consent and
 * age questions over it.
 */
public class MainActivity extends NormalAppActivity {

	@Override
	public void setupContent(){
		core.activity=this;
		core.context=getApplicationContext();
		core.packageName=getPackageName();
		core.flags=new GameFlags();
		core.flags.appName=getString(R.string.app_name);
		String language=getResources().getConfiguration().locale.getLanguage();
		AppContext.isJapanese=language.equals("ja");
		AppContext.isKorean=language.equals("ko");
		core.isTablet=getResources().getConfiguration().smallestScreenWidthDp>=600;
		try{
			core.appVersion=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e){
		}

		core.painter=new Painter(this);
		core.dialogHost=new DialogHost(this);
		core.hitChecker=new HitChecker();
		core.dataStore=new DataStore(core.dialogHost);
		core.soundPlayer=new SoundPlayer(this);
		core.taskQueue=new TaskQueue();
		core.appView=new NormalAppView();
		core.appView.attach(core);
		core.loaderThread=new HandlerThread("loader");
		core.loaderThread.start();
		core.glView=new GLSurfaceView(this);
		core.glView.setRenderer(core);
		core.glView.setOnTouchListener(core);

		// The scene: the game's own TitleScene subclass, with its view and the purchases.
		GameState gameState=new GameState();
		core.titleScene=gameState;
		core.titleScene.bindGame(core);
		core.dialogHost.scene=gameState;
		gameState.view=new GameScene(core, new PurchaseUtil(core));

		// The user id shared with sibling apps, the reminders and the purchases start here.
		DataBroadcastReceiver.init(core);
		AlarmUtility.saveBootInfo(core);
		SundayAlarmUtility sundayAlarm=new SundayAlarmUtility(this, MainActivity.class, AlarmReceiver.class);
		sundayAlarm.saveNotificationText(core.flags.appName, AppContext.isJapanese ? "チャンスタイム！タップして遊んでね"
				: AppContext.isKorean ? "찬스 타임! 눌러서 플레이하세요" : "Chance time! Tap to play.");
		sundayAlarm.setPushEnabled(true);
		sundayAlarm.resetAlarm();

		core.layout=new FrameLayout(this);
		core.layout.addView(core.glView);
		setContentView(core.layout);
		// The opening plays from the first frame; the consent dialog holds it until answered.
		core.titleScene.checkEuConsent();
	}
}
