/*
 * Runs the app's Sunday reminder under Robolectric on a pinned Tokyo clock and prints each stage
 * rather than asserting it. Each test first calls setUp, which sets the default zone, clears the
 * cached zone id and signs the app with OURS. install then registers a sibling package with its
 * own preferences, start moves the clock and launches MainActivity, and fire jumps the clock to
 * the next scheduled alarm and delivers it. The app and alarms fields are empty until setUp fills
 * them, so every helper needs it to run first; NAME_ASCENDING runs a_ before b_.
 */
package jp.obdeTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import app.alarm.SundayAlarmUtility;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

/**
 * README's reminders example: starts the launcher activity on a clock it sets (Tokyo time) and
 * prints the Sunday reminder's life (alarm, notification, reboot, tap) and the user id shared with
 * the sibling apps it installs. SharedIdTest.Device runs a sibling's receiver with its own context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedIdTest.Device.class, instrumentedPackages = {"jp.obdeTia", "app.alarm"})
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemindersExample {
	// at, time and setUp all use this zone, so the dates built, the dates printed and the default
	// zone agree; a mismatch would shift every printed alarm time by the zone offset.
	static final TimeZone TOKYO = TimeZone.getTimeZone("Asia/Tokyo");
	// The app's own package gets OURS; the sibling gets OTHER in a_ and OURS in b_, so the two
	// tests differ in whether the sibling's signature matches the app's.
	static final Signature OURS = new Signature("0a0b0c"), OTHER = new Signature("0d0e0f");
	Application app;
	// Shadow of the app's AlarmManager, read by showAlarm and fire to see the next scheduled
	// alarm.
	ShadowAlarmManager alarms;

	@Test
	public void a_newDevice() throws Exception {
		// setUp has to come first, because install reads app and the helpers read alarms.
		setUp();
		install("akunososhiki.stranger", OTHER, "0000aaaa-0000-0000-0000-000000000000");
		// at(2026, 2, 25, 10) is 25 February 2026 at 10:00 Tokyo time.
		start(at(2026, 2, 25, 10), "first start");
		// fire needs start to have left an alarm scheduled; with none, peekNextScheduledAlarm
		// gives null and fire throws on its trigger time.
		fire();
		System.out.println("\n== reboot (the alarm is gone)");
		// The scheduled alarm is cancelled through its own PendingIntent to stand for one lost at
		// reboot, so only the BOOT_COMPLETED receivers can set it again, and showAlarm shows
		// whether they did.
		app.getSystemService(AlarmManager.class).cancel(alarms.peekNextScheduledAlarm().operation);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling runs the queued broadcast's receivers before showAlarm reads the alarm.
		shadowOf(Looper.getMainLooper()).idle();
		showAlarm();
		System.out.println("\n== the user taps the notification");
		// Sending the first notification's content intent plays the user's tap; get(0) throws if
		// fire posted nothing.
		notifications().get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("activity started: " + shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		System.out.println("chance time: " + new SundayAlarmUtility(app, MainActivity.class, AlarmReceiver.class).isChanceTimeRecent());
		app.getSystemService(NotificationManager.class).cancelAll();	// a tapped notification goes away
		// Starts again ten minutes (600000 ms) after the current simulated time, then fire shows
		// whether a notification still comes now that the game has run.
		start(ShadowSystem.currentTimeMillis() + 10 * 60 * 1000, "the game starts again");
		fire();
	}

	@Test
	public void b_deviceWithASibling() throws Exception {
		setUp();
		install("akunososhiki.other", OURS, "5f0c1e2a-7b3d-4c8e-9a1f-0e2d4b6c8a0f");
		start(at(2026, 3, 4, 10), "first start");
		System.out.println("sibling ran this month: " + DataBroadcastReceiver.isBootCurrent(app, "akunososhiki.other"));
	}

	void setUp() {
		TimeZone.setDefault(TOKYO);
		// TitleScene.timeZoneId is static, so it is cleared here and each test starts with no
		// cached zone id.
		TitleScene.timeZoneId = null;
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Gives the app's own package the OURS signature, the key a sibling's signature is set
		// against.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {OURS};
	}

	// month is 1-based while Calendar's is 0-based, hence month - 1; clear() zeroes minutes'
	// seconds and milliseconds, so at(2026, 3, 4, 10) gives exactly 2026-03-04 10:00 in Tokyo,
	// 01:00 UTC.
	static long at(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance(TOKYO);
		c.clear();
		c.set(year, month - 1, day, hour, 0);
		return c.getTimeInMillis();
	}

	static String time(long t) {
		// English day names whatever the default locale, shown in Tokyo time, e.g. "2026-03-04
		// (Wed) 10:00".
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd (EEE) HH:mm", Locale.ENGLISH);
		f.setTimeZone(TOKYO);
		return f.format(t);
	}

	/** A sibling app signed with that key, holding that id, started this month. */
	void install(String pkg, Signature signature, String id) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.signatures = new Signature[] {signature};
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// The sibling's data directory sits beside the app's own (same parent, named by pkg), so
		// createPackageContext finds its preferences in a directory of its own.
		info.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), pkg).getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		// Preferences named pkg + ".id"; commit writes them synchronously, so they are in place
		// before start launches the app that reads them.
		app.createPackageContext(pkg, 0).getSharedPreferences(pkg + ".id", Context.MODE_PRIVATE).edit()
				.putString("id", id).putInt("BootM", 3).commit();
		System.out.println("installed " + pkg + (signature == OURS ? " (same key)" : " (other key)") + " holding id " + id);
	}

	void start(long now, String title) {
		SystemClock.setCurrentTimeMillis(now);
		System.out.println("\n== " + title + " at " + time(now));
		// Drops earlier broadcasts so the loop below sees only those this launch sends.
		shadowOf(app).clearBroadcastIntents();
		AppContext core = Robolectric.buildActivity(MainActivity.class).setup().get().core;
		shadowOf(Looper.getMainLooper()).idle();
		String asked = "";
		// Only explicit intents (with a component) count, each adding its package, e.g. "
		// akunososhiki.other"; none leaves the list empty and prints " none".
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (i.getComponent() != null) asked += " " + i.getComponent().getPackageName();
		}
		System.out.println("siblings asked for their id:" + (asked.isEmpty() ? " none" : asked));
		System.out.println("user id: " + core.uuid + "\nuser code: " + core.userCode);
		showAlarm();
	}

	void showAlarm() {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		System.out.println("alarm set for " + (alarm == null ? "nothing" : time(alarm.triggerAtTime)));
	}

	List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	/** The clock reaches the alarm and it fires. */
	void fire() {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
		System.out.println("\n== " + time(alarm.triggerAtTime) + ": the alarm fires");
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		for (Notification n : notifications()) {
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		if (notifications().isEmpty()) System.out.println("no notification (the game was started this month)");
		showAlarm();
	}
}
