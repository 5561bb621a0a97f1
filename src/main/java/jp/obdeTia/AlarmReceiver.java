package jp.obdeTia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.SundayAlarmUtility;

/** The Sunday alarm's receiver: the reboot, the alarm and the notification tap go to SundayAlarmUtility. */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new SundayAlarmUtility(context, MainActivity.class, AlarmReceiver.class).onAlarmReceived(intent, intent.getAction());
	}
}
