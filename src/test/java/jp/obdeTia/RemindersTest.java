/*
 * Checks the Sunday reminder. Starting the app sets one wake-up alarm on the next Sunday evening.
 * When the alarm fires, a notification appears only if the app has not been started in that month,
 * and in both cases the alarm moves two weeks on. A reboot broadcast restores the saved alarm, and
 * tapping the notification opens the game with a chance time that lasts a day. The tests drive the
 * Robolectric clock directly and run main-looper work after each step.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import app.alarm.SundayAlarmUtility;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

// The app's own classes are instrumented so that their System.currentTimeMillis() reads the test's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"jp.obdeTia", "app.alarm"})
public class RemindersTest {
	static final TimeZone TOKYO = TimeZone.getTimeZone("Asia/Tokyo");
	Application app;
	ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		TimeZone.setDefault(TOKYO);
		// A zone left over from another test would change which calendar day the app computes.
		TitleScene.timeZoneId = null;
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
	}

	static long at(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance(TOKYO);
		c.clear();
		// Calendar months count from 0, hence month - 1. Calling clear() first leaves seconds and
		// milliseconds at 0.
		c.set(year, month - 1, day, hour, 0);
		return c.getTimeInMillis();
	}

	void startAt(long time) {
		// The clock is set before the activity starts, so the first alarm is computed from this
		// time.
		SystemClock.setCurrentTimeMillis(time);
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The clock reaches the alarm and it fires. */
	void fire() {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The clock is moved to the trigger time first, so the receiver sees that Sunday as the
		// current time.
		SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The one alarm set is on that Sunday, 15 minutes before an hour from 17 to 20. */
	void assertAlarmOn(int year, int month, int day) {
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		Calendar c = Calendar.getInstance(TOKYO);
		// Adding back the 15 minutes gives the hour itself. That hour is read from the alarm, so
		// any hour from 17 to 20 on the right day passes.
		c.setTimeInMillis(alarm.triggerAtTime + 15 * 60 * 1000);
		assertEquals(Calendar.SUNDAY, c.get(Calendar.DAY_OF_WEEK));
		// Times are compared in whole seconds, so leftover milliseconds in the trigger time do not
		// matter.
		assertEquals(at(year, month, day, c.get(Calendar.HOUR_OF_DAY)) / 1000, c.getTimeInMillis() / 1000);
		assertTrue(c.get(Calendar.HOUR_OF_DAY) >= 17 && c.get(Calendar.HOUR_OF_DAY) <= 20);
	}

	List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void startSetsTheAlarmForNextSundayEvening() {
		startAt(at(2026, 3, 4, 10));	// a Wednesday
		assertAlarmOn(2026, 3, 8);
	}

	@Test
	public void alarmInAMonthNotStartedShowsTheNotificationAndComesBackInTwoWeeks() {
		startAt(at(2026, 2, 25, 10));	// started in February; the alarm is on Sunday 1 March
		fire();
		// The alarm's month differs from the start month, so exactly one notification is expected,
		// and the next alarm falls two Sundays later.
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("Game", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Chance time! Tap to play.", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertTrue(n.contentIntent.isImmutable());	// made with flags 0 it throws on Android 12 and later
		assertAlarmOn(2026, 3, 15);
	}

	@Test
	public void alarmInTheMonthAlreadyStartedShowsNothingAndMovesTwoWeeks() {
		startAt(at(2026, 3, 4, 10));
		// The app was started in the same month as the alarm's Sunday, so no notification is
		// posted, but the alarm still moves two weeks on.
		fire();
		assertTrue(notifications().isEmpty());
		assertAlarmOn(2026, 3, 22);
	}

	@Test
	public void rebootSetsTheSavedAlarmAgain() {
		startAt(at(2026, 3, 4, 10));
		long trigger = alarms.peekNextScheduledAlarm().triggerAtTime;
		// Cancelling with the scheduled PendingIntent empties the alarm list. Any alarm found
		// after the boot broadcast must therefore have been set again by the app.
		app.getSystemService(AlarmManager.class).cancel(alarms.peekNextScheduledAlarm().operation);
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(trigger / 1000, alarms.peekNextScheduledAlarm().triggerAtTime / 1000);
	}

	@Test
	public void tappingTheNotificationOpensTheGameWithChanceTimeForADay() throws Exception {
		startAt(at(2026, 2, 25, 10));
		fire();
		SundayAlarmUtility sunday = new SundayAlarmUtility(app, MainActivity.class, AlarmReceiver.class);
		assertFalse(sunday.isChanceTimeRecent());

		// Sending the notification's content intent does what a tap does: it starts MainActivity
		// and begins the chance time.
		notifications().get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(sunday.isChanceTimeRecent());
		// One second short of 24 hours the chance time still holds; one second past 24 hours it
		// has ended.
		ShadowSystemClock.advanceBy(Duration.ofHours(24).minusSeconds(1));
		assertTrue(sunday.isChanceTimeRecent());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		assertFalse(sunday.isChanceTimeRecent());
	}
}
