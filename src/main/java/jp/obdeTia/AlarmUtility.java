/*
 * Schedules one recurring notification alarm per subclass. Each subclass keeps its date, hour,
 * texts and push flag in a SharedPreferences file named after actionPrefix, while boot data, the
 * tracking id and a global push flag live in the shared "BaseAlarmUtility" file. setAlarm
 * normalizes a requested time through the subclass, saves it and sets an AlarmManager broadcast 15
 * minutes before it; the receiver hands each action to onAlarmReceived. On the alarm action,
 * shouldNotify and adjustTime decide whether to show the notification and when to fire next, and
 * the result is saved and rescheduled. Tapping the notification returns as a second action that
 * calls markChanceTime and opens activityClass.
 */
package jp.obdeTia;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public abstract class AlarmUtility {
	protected Context context;
	protected Class<?> activityClass;
	protected Class<?> receiverClass;
	protected String actionPrefix;

	/**
	 * Both static language flags are reset on every construction, so the last-built utility sets
	 * them from the current locale. Any language other than ja or ko leaves both false.
	 */
	protected AlarmUtility(Context context, Class<?> activityClass, Class<?> receiverClass, String actionPrefix) {
		AppContext.isKorean=false;
		AppContext.isJapanese=false;
		
		if(context.getResources().getConfiguration().locale.getLanguage().equals("ja")) { AppContext.isJapanese=true;
		}else if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")) { AppContext.isKorean=true; }

		this.context = context;
		this.activityClass = activityClass;
		this.receiverClass = receiverClass;
		this.actionPrefix = actionPrefix;


	}
	
	/** 抽象メソッド **/

	public abstract void adjustTime(AlarmTime alarmTime);
	public abstract void normalizeTime(AlarmTime alarmTime);
	public abstract boolean shouldNotify(AlarmTime alarmTime);
	public abstract void markChanceTime();

	/**
	 * Inner (non-static) class, so each instance belongs to an AlarmUtility. Month is 1-based as
	 * saved, and -1 in a field means unset.
	 */
	public class AlarmTime{
		public int year;
		public int month;
		public int day;
		public int hour;
		AlarmTime(int year, int month, int day, int hour){
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
		}
	}
	
	public static void debugLog(String text){ Log.d("mydebug", text); }
	
	public static int randomBelow(int n){  // nはint型のみ サイコロ的なやつ
		// For positive n, Math.random()*n lies in [0, n), so the modulo leaves it unchanged and
		// the cast truncates: n = 4 yields 0, 1, 2 or 3.
		return (int) (Math.random() * n % n);
	}
	
	/**
	 * An interval of 0 fires from the saved date; a positive interval fires that many seconds from
	 * now instead.
	 */
	private void scheduleAlarm(int interval) {
		if(interval == 0){
			// Any unset saved field (-1) means there is no alarm to schedule.
			if(getSavedInt("alarmY") == -1 || getSavedInt("alarmM") == -1 ||
					getSavedInt("alarmD") == -1 || getSavedInt("alarmH") == -1) return;
		}
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence the -1. Minutes and seconds are zeroed, but
		// milliseconds keep their current value.
		calendar.set(getSavedInt("alarmY"), getSavedInt("alarmM") - 1, getSavedInt("alarmD"), getSavedInt("alarmH"), 0, 0);

		// Fires 15 minutes early: a saved hour of 17 schedules 16:45.
		long time = calendar.getTimeInMillis() - 1000 * 60 * 15;
		if(interval > 0) time = System.currentTimeMillis() + interval * 1000;

		debugLog("time  " + time + "  " + System.currentTimeMillis() + "  " + (time > System.currentTimeMillis() ? false : true)  );
		// A time already past schedules nothing, so a stale saved date stays unscheduled until
		// setAlarm stores a later one.
		if(time <= System.currentTimeMillis()) return;

		Intent intent = new Intent(context.getApplicationContext(), receiverClass);
		intent.setAction(actionPrefix + "INTENT");
		// Request code 0 and the fixed action make every call build the same PendingIntent, so
		// AlarmManager.set replaces this prefix's earlier alarm rather than adding one.
		PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null)
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, pending);
		}


		long seconds = (time - System.currentTimeMillis())/1000;
		long minutes = seconds/60;
		long hours = minutes/60;
		debugLog("  あと秒:" + seconds + "  あと分;" + minutes + "  あと時;" + hours + "  あと日;" + hours/24);
	}
	
	private SharedPreferences getPrefs(){
		return getPrefsNamed(actionPrefix);
	}
	
	private SharedPreferences getPrefsNamed(String name) {
		return context.getApplicationContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
	}

	private String getTrackingId() {
		return getPrefsNamed("BaseAlarmUtility").getString("TID", "");
	}

	static void saveBootInfo(AppContext core) {
		// An empty anonymous subclass with prefix BaseAlarmUtility, so its save calls write into
		// the shared file that getTrackingId, getBootMonth and isBasePushEnabled read. The null
		// classes are not used by these calls.
		AlarmUtility utility = new AlarmUtility(core.context, null, null, "BaseAlarmUtility") {
			@Override
			public void adjustTime(AlarmTime alarmTime) {}
			@Override
			public void normalizeTime(AlarmTime alarmTime) {}
			@Override
			public boolean shouldNotify(AlarmTime alarmTime) {
				return false;
			}
			@Override
			public void markChanceTime() {}
		};
		utility.saveString("TID", core.flags.trackingId);
		utility.saveInt("BOOT_Y", TitleScene.currentYear());
		utility.saveInt("BOOT_M", TitleScene.currentMonth());
		utility.saveInt("BOOT_D", TitleScene.currentDayOfMonth());
		// The shared base PUSH flag that showNotification needs besides each alarm's own.
		utility.setPushEnabled(true);
	}
	
	private void showNotification() {
		debugLog("makeNotification " + isPushEnabled() + "  " + isBasePushEnabled());
		// Both flags must equal 1. A flag that was never written reads -1 and blocks the
		// notification.
		if (!isPushEnabled() || !isBasePushEnabled()) return;
		AppContext.trackEvent(context, getTrackingId(), actionPrefix, "show", "hour" + getSavedInt("alarmH"));


		// PendingIntentの作成
		Intent intent = new Intent(context.getApplicationContext(), receiverClass);
		// This action comes back into onAlarmReceived when the notification is tapped, carrying
		// the hour extra used for tracking.
		intent.setAction(actionPrefix + "NOTIFICATION");
		intent.putExtra("hour", getSavedInt("alarmH"));
		PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// The launcher icon is looked up by name at run time and serves as both the small and the
		// large icon.
		int iconId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconId);

		// Notification Channel の作成 (Android8で必要です)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "call";
			// 通知チャネル名
			CharSequence channelName = "通知情報";
			// 通知チャネルのインポータンス
			int importance = NotificationManager.IMPORTANCE_DEFAULT;

			// チャネルの作成
			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			// システムに通知チャネルを登録
			NotificationManager manager = context.getSystemService(NotificationManager.class);
			if (manager != null)
				manager.createNotificationChannel(channel);
		}


		// Uses the channel id registered above; NotificationCompat ignores it before Android O.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "call");

		builder.setContentIntent(pending);
		builder.setTicker(getMainText());
		builder.setSmallIcon(iconId);
		builder.setContentTitle(getMainText());
		builder.setContentText(getSubText());
		builder.setLargeIcon(largeIcon);
		builder.setWhen(System.currentTimeMillis());	//システム時刻をセットします
		builder.setAutoCancel(true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 111 means each new notification replaces the previous one, whichever prefix
		// posted it.
		if (manager != null)
			manager.notify(111, builder.build());	//設定した通知を表示します
	}

	private void saveAlarmDay(int day) { saveInt("alarmD", day); }
	private void saveAlarmHour(int hour) { saveInt("alarmH", hour); }
	private void saveAlarmMonth(int month) { saveInt("alarmM", month); }
	private void saveAlarmYear(int year) { saveInt("alarmY", year); }

	public void saveLong(String key, long value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putLong(key, value);
		// commit writes synchronously, so the value can be read back as soon as this returns.
		editor.commit();
	}

	public void saveNotificationText(String mainText, String subText) {
		saveString("mainText", mainText);
		saveString("subText", subText);
	}

	public void saveInt(String key, int value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void saveString(String key, String value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setAlarm(int year, int month, int day, int hour) {
		// Any -1 field replaces the whole date and hour with the present, not just that field.
		if(year == -1 || month == -1 || day == -1 || hour == -1){
			year = TitleScene.currentYear();
			month = TitleScene.currentMonth();
			day = TitleScene.currentDayOfMonth();
			hour = TitleScene.currentHour();
		}
		AlarmTime alarmTime = new AlarmTime(year, month, day, hour);
		// The subclass moves the time onto its schedule before anything is saved.
		normalizeTime(alarmTime);

		saveAlarmYear(alarmTime.year);
		saveAlarmMonth(alarmTime.month);
		saveAlarmDay(alarmTime.day);
		saveAlarmHour(alarmTime.hour);

		scheduleAlarm(0);
	}

	public int getAlarmMonth() { return getSavedInt("alarmM"); }

	public boolean isBasePushEnabled(){
		return getPrefsNamed("BaseAlarmUtility").getInt("PUSH", -1) == 1;
	}

	public boolean isPushEnabled() { return getSavedInt("PUSH") == 1; }
	public int getBootMonth() {
		return getPrefsNamed("BaseAlarmUtility").getInt("BOOT_M", -1);
	}
	public long getSavedLong(String key) { return getPrefs().getLong(key, -1); }
	public String getMainText() { return getSavedString("mainText"); }
	public String getSubText() { return getSavedString("subText"); }
	public int getSavedInt(String key) { return getPrefs().getInt(key, -1); }
	public String getSavedString(String key) { return getPrefs().getString(key, ""); }

	public void onAlarmReceived(Intent intent, String action) {
		debugLog("AlarmUtility onReceive :" + actionPrefix);
		// AlarmManager entries do not survive a reboot, so the saved time is scheduled again.
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
			debugLog("再起動した");
			scheduleAlarm(0);
		}else if(action.equals(actionPrefix + "INTENT")){
			debugLog("通知を出す");
			AlarmTime alarmTime = new AlarmTime(getSavedInt("alarmY"), getSavedInt("alarmM"), getSavedInt("alarmD"), getSavedInt("alarmH"));

			// Unset saved fields fall back to the present, as in setAlarm.
			if(alarmTime.year == -1 || alarmTime.month == -1 || alarmTime.day == -1 || alarmTime.hour == -1){
				alarmTime.year = TitleScene.currentYear();
				alarmTime.month = TitleScene.currentMonth();
				alarmTime.day = TitleScene.currentDayOfMonth();
				alarmTime.hour = TitleScene.currentHour();
			}

			// Intent経由の場合は通知が出る可能性あり
			if(shouldNotify(alarmTime)){
				showNotification();
				adjustTime(alarmTime);
			}
			saveAlarmYear(alarmTime.year);
			saveAlarmMonth(alarmTime.month);
			saveAlarmDay(alarmTime.day);
			saveAlarmHour(alarmTime.hour);
			scheduleAlarm(0);

		}else if(action.equals(actionPrefix + "NOTIFICATION")){
			debugLog("通知からアプリ起動");

			BaseBundle extras = intent.getExtras();
			// Without extras the hour is recorded as 0.
			AppContext.trackEvent(context, getTrackingId(), actionPrefix, "boot", "hour" + ( extras != null ? extras.getInt("hour") : 0 ));
			markChanceTime();

			Intent activityIntent = new Intent(context.getApplicationContext(), activityClass);
			// NEW_TASK is required to start an activity from a non-activity context such as a
			// broadcast receiver.
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(activityIntent);
		}
	}

	/**
	 * Writes only this prefix's flag; showNotification also needs the base flag that saveBootInfo
	 * sets.
	 */
	public void setPushEnabled(boolean push) { saveInt("PUSH", push ? 1 : 0); }

}
