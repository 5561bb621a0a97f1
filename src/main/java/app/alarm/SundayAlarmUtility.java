/*
 * Specializes the base alarm under the "SundayAlarm" preference file. normalizeTime moves a
 * requested date forward by 7 minus its day-of-week value, and adjustTime moves it on by 14 days;
 * both pick an hour from 17 to 20. shouldNotify blocks a notification when the alarm month equals
 * the boot month stored by the base class, and pushes the date on instead. markChanceTime and
 * isChanceTimeRecent share the "chanceTime" timestamp to tell whether markChanceTime ran within
 * the last 24 hours.
 */
package app.alarm;

import android.content.Context;

import jp.obdeTia.AlarmUtility;
import jp.obdeTia.TitleScene;

public class SundayAlarmUtility extends AlarmUtility {

    public SundayAlarmUtility(Context context, Class<?> activityClass, Class<?> receiverClass) {
        super(context, activityClass, receiverClass, "SundayAlarm");
    }

    @Override
    public void adjustTime(AlarmTime alarmTime) {
        int[] date = {alarmTime.year, alarmTime.month, alarmTime.day};
        TitleScene.shiftDate(date, 0, 0, 14);
        alarmTime.year = date[0];
        alarmTime.month = date[1];
        alarmTime.day = date[2];
        alarmTime.hour = randomBelow(4) + 17;
    }

    public void resetAlarm() {
        // Passing -1 makes setAlarm start from the current date and hour, then run normalizeTime.
        setAlarm(-1, -1, -1, -1);
    }

    public boolean isChanceTimeRecent() {
        long savedTime = getSavedLong("chanceTime");
        debugLog("checkChanceTime " + (System.currentTimeMillis() - savedTime));
        // 86400000 ms is 24 hours. With no saved time, getSavedLong gives -1, so the difference is
        // huge and the result is false.
        return System.currentTimeMillis() - savedTime < 86400000L;
    }

    @Override
    public void normalizeTime(AlarmTime alarmTime) {
        int[] date = {alarmTime.year, alarmTime.month, alarmTime.day};
        int dow = TitleScene.dayOfWeekOf(date[0], date[1], date[2]);
        // If dow is 3 the date moves 4 days ahead; a dow of 0 moves it a full 7 days.
        TitleScene.shiftDate(date, 0, 0, 7 - dow);
        alarmTime.year = date[0];
        alarmTime.month = date[1];
        alarmTime.day = date[2];
        alarmTime.hour = randomBelow(4) + 17;
    }

    @Override
    public boolean shouldNotify(AlarmTime alarmTime) {
        if (alarmTime.month == getBootMonth()) {
            debugLog("\u3053\u306e\u6708\u3001\u65e2\u306b\u8d77\u52d5\u6e08\u307f");
            // onAlarmReceived saves whatever date this leaves, so the next alarm moves 14 days on
            // instead of firing again this month.
            adjustTime(alarmTime);
            return false;
        }
        return true;
    }

    @Override
    public void markChanceTime() {
        saveLong("chanceTime", System.currentTimeMillis());
    }
}
