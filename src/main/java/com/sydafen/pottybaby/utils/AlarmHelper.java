/*
 * Schedules, cancels, pauses and resumes one reminder alarm per child through the system
 * AlarmManager, keeping the child's pause state in the database in step. Each child's alarm is a
 * broadcast PendingIntent for AlarmBroadcastReceiver, told apart by an intent whose data and
 * action hold the child id. Creating an alarm first cancels the child's existing one. The next
 * alarm time is now plus the child's interval, moved into the child's daily start-to-end window.
 */
package com.sydafen.pottybaby.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sydafen.pottybaby.broadcastreceivers.AlarmBroadcastReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmHelper {
    public Context context;
    private static AlarmHelper instance;
    private AlarmManager alarmManager;

    /**
     * The first context passed is kept for the life of the process; later calls ignore their
     * argument.
     */
    public static AlarmHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmHelper(context);
        }
        return instance;
    }

    public AlarmHelper(Context context) {
        this.context = context;
    }

    public AlarmManager getAlarmManager() {
        if (this.alarmManager == null) {
            this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        }
        return this.alarmManager;
    }

    public Calendar createAlarmForChild(Child child, Calendar manualDateTime) {
        // remove existing
        removeAlarmsForChild(child);

        // Built the same way as in removeAlarmsForChild, so the two match as one PendingIntent and
        // cancel finds the alarm set here. The request code 0 is shared, and the child id in the
        // data and action keeps children apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this.context.getApplicationContext(),
                0,
                createAlarmIntent(this.context, child),
                0
        );

        // Use the manual time if given, otherwise the next scheduled one
        Calendar dateTime;
        if (manualDateTime == null) {
            dateTime = getDateTimeForNextAlarm(child);
        } else {
            dateTime = manualDateTime;
        }

        // RTC_WAKEUP takes a wall-clock time and wakes the device when the alarm fires.
        getAlarmManager().set(
                AlarmManager.RTC_WAKEUP,
                dateTime.getTimeInMillis(),
                pendingIntent
        );

        // Scheduling marks the child as resumed in the database, including when a manual time is
        // given.
        Database.getInstance(context).resumeAlarmsForChild(child);

        return dateTime;
    }

    public void removeAlarmsForChild(Child child) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this.context.getApplicationContext(),
                0,
                createAlarmIntent(this.context, child),
                0
        );
        // Any exception from cancel is ignored, so a failed removal goes unreported.
        try {
            getAlarmManager().cancel(pendingIntent);
        } catch (Exception e) {
        }
    }

    public void removeAllAlarms() {
        ArrayList<Child> children = Database.getInstance(context).getAllChildren();
        for (Child child : children) {
            removeAlarmsForChild(child);
        }
    }

    /**
     * Next alarm is now plus the interval; past today's end time it moves to tomorrow's start,
     * and before today's start time it waits for it.
     * Example: a 7:00 to 19:00 window, a 30 minute interval and the time now 18:45 give 19:15,
     * which is past 19:00, so the alarm is set for 7:00 tomorrow; at 2:00 it is set for 7:00.
     */
    public Calendar getDateTimeForNextAlarm(Child child) {
        // The child's start and end Calendars are the objects it stores, so moving them to today's
        // date here changes the Child itself.
        Calendar now = Calendar.getInstance();
        Calendar startTime = child.getStartTime();
        Calendar endTime = child.getEndTime();
        startTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
        startTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
        startTime.set(Calendar.DATE, now.get(Calendar.DATE));
        endTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
        endTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
        endTime.set(Calendar.DATE, now.get(Calendar.DATE));
        Calendar returnTime = Calendar.getInstance();
        returnTime.add(Calendar.MINUTE, child.getIntervalMinutes());

        if (returnTime.getTimeInMillis() > endTime.getTimeInMillis()) {
            Log.d("AlarmHelper", "Alarm After");
            // if time is passed the end time then set alarm after the start and return
            returnTime = startTime;
            returnTime.add(Calendar.DATE, 1);

        } else if (returnTime.getTimeInMillis() < startTime.getTimeInMillis()) {
            returnTime = startTime;
        }

        return returnTime;
    }

    public Intent createAlarmIntent(Context context, Child child) {
        Intent intent = new Intent(context.getApplicationContext(), AlarmBroadcastReceiver.class);
        intent.setData(Uri.parse("potybaby://" + child.getId()));
        intent.setAction(String.valueOf(child.getId()));
        return intent;
    }

    public void pauseAlarmsForChild(Child child) {
        removeAlarmsForChild(child);
        Database.getInstance(context).pauseAlarmsForChild(child);
    }

    /**
     * createAlarmForChild cancels the old alarm, sets the next one and returns its time, which is
     * then stored for the child.
     */
    public void resumeAlarmsForChild(Child child) {
        Database.getInstance(context).resumeAlarmsForChild(child);
        Database.getInstance(context).addAlarmForChild(
                child,
                createAlarmForChild(child, null)
        );
    }
}
