/*
 * Checks the scheduling and storage rules behind AlarmHelper and Database. It covers where the
 * next alarm falls relative to a child's from and to hours, how children and events round-trip
 * through the database, how potty stars are counted and how intervals are formatted. setUp clears
 * app state and takes the shared Database, so each test starts with no children.
 */
package com.sydafen.pottybaby.utils;

import android.content.Context;

import com.sydafen.pottybaby.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    Context context;
    Database database;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        context = RuntimeEnvironment.getApplication();
        database = Database.getInstance(context);
    }

    @Test
    public void theNextAlarmIsNowPlusTheIntervalBeforeTheToHour() {
        Child child = new Child();
        child.setIntervalMinutes(45);
        // A from hour of 0 puts now after the from hour.
        child.getStartTime().set(Calendar.HOUR_OF_DAY, 0);
        // Lenient: 23:00 tomorrow once the date is set to today, so now plus 45 minutes is before it.
        child.getEndTime().set(Calendar.HOUR_OF_DAY, 24 + 23);
        // Now is read both before and after the call, so the check allows for time passing during
        // it.
        long before = System.currentTimeMillis();

        long next = AlarmHelper.getInstance(context).getDateTimeForNextAlarm(child).getTimeInMillis();

        // The window is from before to after, each plus 45 × 60000 = 2,700,000 ms.
        assertTrue(next >= before + 45 * 60000L && next <= System.currentTimeMillis() + 45 * 60000L);
    }

    @Test
    public void pastTheToHourTheNextAlarmIsTomorrowsFromHour() {
        Child child = new Child();
        child.getStartTime().set(Calendar.HOUR_OF_DAY, 8);
        // A to hour of 0 is midnight, so now is past it and the alarm moves to tomorrow's from
        // hour, 8:00.
        child.getEndTime().set(Calendar.HOUR_OF_DAY, 0);

        Calendar next = AlarmHelper.getInstance(context).getDateTimeForNextAlarm(child);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(8, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
    }

    @Test
    public void beforeTheFromHourTheNextAlarmIsTodaysFromHour() {
        // The default zone is saved and restored in finally so later tests are not shifted.
        TimeZone zone = TimeZone.getDefault();
        // A zone in which it is now 3:00 in the morning.
        long day = 24 * 3600000L;
        // The offset is floorMod(15h − now, 24h) − 12h, which lies in [−12h, 12h), so local time
        // is now + 15h − now − 12h = 3:00 modulo a day. For example, at 10:00 UTC the offset is 5h
        // − 12h = −7h, giving 3:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (Math.floorMod(15 * 3600000L - System.currentTimeMillis(), day) - day / 2), "3am"));
        try {
            // The test expects a new Child's from hour to be 7:00. At 3:00 that hour is still
            // ahead, so the alarm stays today.
            Calendar next = AlarmHelper.getInstance(context).getDateTimeForNextAlarm(new Child());

            assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
            assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, next.get(Calendar.MINUTE));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void childrenRoundTripThroughTheDatabase() {
        // A name containing an apostrophe must come back unchanged.
        Child child = AppRun.addChild("Amy O'Neil", Child.PURPLE_COLOR);
        assertEquals("Amy O'Neil", child.getName());
        assertEquals(Child.PAUSED_NO, child.getPaused());
        // A newly added child is unpaused and has no next alarm.
        assertNull(child.getNextAlarm());

        child.setName("Ann");
        child.setIntervalMinutes(95);
        child.getEndTime().set(Calendar.HOUR_OF_DAY, 18);
        child.setSound("content://media/internal/audio/media/7");
        database.updateChild(child);
        Calendar alarm = Calendar.getInstance();
        alarm.set(Calendar.MILLISECOND, 0);
        database.addAlarmForChild(child, alarm);
        // The child is paused after the alarm is set, and the stored copy keeps the alarm time and
        // is flagged paused.
        database.pauseAlarmsForChild(child);

        Child stored = database.getChild(child.getId());
        assertEquals("Ann", stored.getName());
        assertEquals(95, stored.getIntervalMinutes());
        assertEquals(18, stored.getEndTime().get(Calendar.HOUR_OF_DAY));
        assertEquals("content://media/internal/audio/media/7", stored.getSound());
        assertEquals(alarm.getTimeInMillis(), stored.getNextAlarm().getTimeInMillis());
        assertEquals(Child.PAUSED_YES, stored.getPaused());
        // A child stored with its next alarm keeps it.
        Child ben = new Child();
        ben.setNextAlarm(alarm);
        database.addChild(ben);
        // Ben is the second child added, so he is at index 1.
        assertEquals(alarm.getTimeInMillis(), database.getAllChildren().get(1).getNextAlarm().getTimeInMillis());
    }

    @Test
    public void eventsRoundTripNewestFirst() {
        Child child = AppRun.addChild("Amy", Child.RED_COLOR);
        Event nap = new Event();
        nap.setChildId(child.getId());
        nap.setType(Event.TYPE_NAP);
        nap.setDuration(90);
        nap.setAsked(Event.ASKED_YOU_ASKED);
        // The nap is dated two hours back, older than the night event added next.
        nap.getDateTime().add(Calendar.HOUR, -2);
        database.addEvent(nap);
        AppRun.addEvent(child, Event.TYPE_NIGHT, Event.OUTCOME_NOTHING, 60);
        // Ben's potty checks that events are filtered by child.
        AppRun.addEvent(AppRun.addChild("Ben", Child.BLUE_COLOR), Event.TYPE_POTTY, Event.OUTCOME_WEE, 0);

        ArrayList<Event> events = database.getEventsForChild(child, false, Database.NO_LIMIT);
        assertEquals(2, events.size());
        assertEquals(Event.TYPE_NIGHT, events.get(0).getType());
        assertEquals(Event.OUTCOME_NOTHING, events.get(0).getOutcome());
        assertEquals(90, events.get(1).getDuration());
        // Only a potty stores whether it was asked.
        assertEquals(Event.ASKED_THEY_ASKED, events.get(1).getAsked());
        // A limit of 1 returns only one event.
        assertEquals(1, database.getEventsForChild(child, false, 1).size());
    }

    @Test
    public void pottyStarsCountTodaysPottysThatWereNotNothing() {
        Child child = AppRun.addChild("Amy", Child.RED_COLOR);
        AppRun.addEvent(child, Event.TYPE_POTTY, Event.OUTCOME_WEE, 0);
        AppRun.addEvent(child, Event.TYPE_POTTY, Event.OUTCOME_BOTH, 0);
        AppRun.addEvent(child, Event.TYPE_POTTY, Event.OUTCOME_NOTHING, 0);
        AppRun.addEvent(child, Event.TYPE_ACCIDENT, Event.OUTCOME_WEE, 0);
        // An event 24 * 60 minutes back falls on yesterday. Only the wee and both potties from
        // today count, so the total is 2; the nothing potty, the accident and Ben's potty are left
        // out.
        AppRun.addEvent(child, Event.TYPE_POTTY, Event.OUTCOME_WEE, 24 * 60);
        AppRun.addEvent(AppRun.addChild("Ben", Child.BLUE_COLOR), Event.TYPE_POTTY, Event.OUTCOME_WEE, 0);

        assertEquals(2, database.numberOfPottysForChild(child));
    }

    @Test
    public void intervalsShowHoursThenTwoDigitMinutes() {
        assertEquals("0 hr 30 min", Child.intervalToString(30, context));
        assertEquals("1 hr 35 min", Child.intervalToString(95, context));
        // 125 minutes is 2 hours and 5 minutes, with the minutes padded to 05.
        assertEquals("2 hr 05 min", Child.intervalToString(125, context));
    }
}
