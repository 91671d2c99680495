/*
 * Drives the event entry screen end to end under Robolectric. Each test opens AddEventActivity in
 * one of three ways: from the toolbar, from a plain intent, or from a reminder notification. It
 * then fills rows through ListSelectionActivity or the time dialog callbacks, ticks to save, and
 * reads the stored events back from Database. setUp wipes app state and adds one child, Amy, and
 * every saved event is then looked up under her. The home screen shows a new event only after the
 * main activity is paused and resumed.
 */
package com.sydafen.pottybaby.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.sydafen.pottybaby.AppRun;
import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.adapters.AddEventListAdapter;
import com.sydafen.pottybaby.utils.AlarmHelper;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.Database;
import com.sydafen.pottybaby.utils.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.DateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Shared Database instance, used to read back what the screens saved.
     */
    Database database;
    Child amy;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so the database and the new child are fetched from cleared state.
        AppRun.reset();
        database = Database.getInstance(RuntimeEnvironment.getApplication());
        amy = AppRun.addChild("Amy", Child.PURPLE_COLOR);
    }

    /** Taps the row, picks the choice in ListSelectionActivity and hands its result back. */
    static void choose(AddEventActivity add, int row, int choice) {
        add.listView.performItemClick(null, row, 0);
        // The row tap starts the selection screen for a result, and its request intent is used
        // both to launch that screen and to deliver the result back.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        Activity selection = AppRun.start(request.intent).get();
        ((ListSelectionActivity) selection).listView.performItemClick(null, choice, 0);
        // The result code and intent set by the selection screen are handed to the add screen as
        // if the selection screen had finished.
        shadowOf(add).receiveResult(request.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
    }

    @Test
    public void aPottyAddedFromTheToolbarShowsOnTheHomeScreen() {
        ActivityController<? extends Activity> mainController = AppRun.launch();
        // The add menu item on main starts AddEventActivity, whose title shows Amy's name in
        // capitals.
        shadowOf(mainController.get()).clickMenuItem(R.id.add);
        AddEventActivity add = (AddEventActivity) AppRun.start(shadowOf(mainController.get()).getNextStartedActivity()).get();
        assertEquals("AMY", add.getSupportActionBar().getTitle());
        // Row 2 is the outcome and row 3 is asked / prompted, as the list text checked below
        // shows.
        choose(add, 2, Event.OUTCOME_POO);
        choose(add, 3, Event.ASKED_YOU_ASKED);
        // Idling runs the redraw queued on the main looper, so the list texts include both
        // choices.
        shadowOf(add.getMainLooper()).idle();
        assertTrue(AppRun.texts(add.listView).contains("Outcome\nPoo\nAsked / prompted\nYou asked\n"));
        shadowOf(add).clickMenuItem(R.id.tick);
        // Pausing and resuming main makes it reload, so its recent rows show the new potty.
        mainController.pause().resume();

        assertTrue(add.isFinishing());
        // Index 0 is the only event, since setUp starts with none.
        Event potty = database.getEventsForChild(amy, false, Database.NO_LIMIT).get(0);
        assertEquals(Event.TYPE_POTTY, potty.getType());
        assertEquals(Event.OUTCOME_POO, potty.getOutcome());
        assertEquals(Event.ASKED_YOU_ASKED, potty.getAsked());
        assertTrue(AppRun.texts(((MainActivity) mainController.get()).recentRows).startsWith("Potty\n"));
    }

    @Test
    public void anAccidentAndANapAreStoredAsTyped() {
        // The childId and fromAdd extras open a blank add screen for Amy without going through
        // main.
        AddEventActivity add = (AddEventActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddEventActivity.class).putExtra("childId", amy.getId()).putExtra("fromAdd", true)).get();
        choose(add, 0, Event.TYPE_ACCIDENT);
        shadowOf(add.getMainLooper()).idle();
        // After choosing an accident there are three rows, and the outcome is still row 2.
        assertEquals(3, add.listView.getChildCount());
        choose(add, 2, Event.OUTCOME_BOTH);
        shadowOf(add).clickMenuItem(R.id.tick);

        // This intent has no childId extra, yet the nap is read back under Amy below, the only
        // child.
        add = (AddEventActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddEventActivity.class).putExtra("fromAdd", true)).get();
        choose(add, 0, Event.TYPE_NAP);
        // Row 1 opens the time dialog, and executePendingTransactions commits its fragment so the
        // tag lookup finds it.
        add.listView.performItemClick(null, 1, 0);
        add.getSupportFragmentManager().executePendingTransactions();
        assertTrue(add.getSupportFragmentManager().findFragmentByTag("time_dialog") != null);
        // Calling the callbacks directly sets the nap from 13:00 to 14:30, which the checks below
        // expect as a 13:00 start and a duration of 90 minutes.
        add.onDialogTimeSet(AddEventListAdapter.EVENT_CELL_TIME_FROM, 13, 0);
        add.onDialogTimeSet(AddEventListAdapter.EVENT_CELL_TIME_TO, 14, 30);
        // Drawing the "to" row again must not move the nap's start.
        add.addEventListAdapter.notifyDataSetChanged();
        shadowOf(add.getMainLooper()).idle();
        // Only the hour and minute matter here, because the row shows the short time format.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 14);
        end.set(Calendar.MINUTE, 30);
        assertTrue(AppRun.texts(add.listView).contains("To\n" + DateFormat.getTimeInstance(DateFormat.SHORT).format(end.getTime()) + "\n"));
        shadowOf(add).clickMenuItem(R.id.tick);

        // The nap may be older or newer than the accident, by the time of day.
        Event nap = null;
        Event accident = null;
        for (Event event : database.getEventsForChild(amy, false, Database.NO_LIMIT)) {
            if (event.getType() == Event.TYPE_NAP) {
                nap = event;
            } else {
                accident = event;
            }
        }
        assertEquals(Event.TYPE_NAP, nap.getType());
        assertEquals(13, nap.getDateTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(0, nap.getDateTime().get(Calendar.MINUTE));
        assertEquals(90, nap.getDuration());
        assertEquals(Event.TYPE_ACCIDENT, accident.getType());
        assertEquals(Event.OUTCOME_BOTH, accident.getOutcome());
    }

    @Test
    public void savingFromTheReminderSetsTheNextReminder() throws Exception {
        // Creates an alarm due now for Amy. Sending its PendingIntent and idling delivers it,
        // which posts the reminder notification.
        AlarmHelper.getInstance(RuntimeEnvironment.getApplication()).createAlarmForChild(amy, Calendar.getInstance());
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
        Notification notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);

        // The notification's content intent opens the add screen already set to Amy.
        AddEventActivity add = (AddEventActivity) AppRun.start(shadowOf(notification.contentIntent).getSavedIntent()).get();
        assertEquals("AMY", add.getSupportActionBar().getTitle());
        // Ticking without changing any row still saves one event.
        shadowOf(add).clickMenuItem(R.id.tick);

        assertEquals(1, database.getNumberOfEventsForChild(amy));
        // Both the stored and the scheduled next alarm lie in the future, so saving moved the
        // reminder on.
        assertTrue(database.getChild(amy.getId()).getNextAlarm().getTimeInMillis() > System.currentTimeMillis());
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
    }
}
