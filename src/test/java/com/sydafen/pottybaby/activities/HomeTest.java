/*
 * Exercises the home screen and its reminders. It covers MainActivity's next reminder and recent
 * rows, drawer actions for automatic, manual and paused reminders, the reminder notification and
 * the potty stars screen. Each test resets app state and adds Amy, then inspects Database and the
 * shadow AlarmManager to see what was stored and what was scheduled. tapDrawer taps drawer items
 * by id and idles the main looper, so work posted by a tap has run before the checks.
 */
package com.sydafen.pottybaby.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydafen.pottybaby.AppRun;
import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.adapters.DrawerListAdapter;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.DateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    Database database;
    Child amy;
    /**
     * Shadowed alarm service, whose scheduled list shows which reminders are really set.
     */
    AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        database = Database.getInstance(RuntimeEnvironment.getApplication());
        amy = AppRun.addChild("Amy", Child.BLUE_COLOR);
        alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
    }

    /**
     * Returns now moved by the given minutes with seconds zeroed. For example, inMinutes(-10) is
     * ten minutes ago at second 0; milliseconds are left unchanged.
     */
    static Calendar inMinutes(int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        time.set(Calendar.SECOND, 0);
        return time;
    }

    static void tapDrawer(MainActivity main, int item) {
        // Drawer positions come from the adapter's cells list, so an item is tapped by its id; an
        // id missing from cells gives position -1.
        main.drawerListView.performItemClick(null, main.drawerListAdapter.cells.indexOf(item), 0);
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void homeShowsTheNextReminderAndTheLatestEvents() {
        Calendar next = inMinutes(90);
        // Amy's reminder is only written to the database here, and launching main reads it from
        // there.
        database.addAlarmForChild(amy, next);
        AppRun.addEvent(amy, Event.TYPE_POTTY, Event.OUTCOME_WEE, 30);
        AppRun.addEvent(amy, Event.TYPE_NAP, Event.OUTCOME_NOTHING, 20);
        AppRun.addEvent(amy, Event.TYPE_ACCIDENT, Event.OUTCOME_WEE, 10);
        Child ben = AppRun.addChild("Ben", Child.RED_COLOR);

        MainActivity main = (MainActivity) AppRun.launch().get();

        assertEquals("AMY", main.getSupportActionBar().getTitle());
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(next.getTime()), main.timeText.getText().toString());
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(next.getTime()), main.dayText.getText().toString());
        // Amy's BLUE_COLOR shows as the flat_peter_river color on the time text.
        assertEquals(main.getResources().getColor(R.color.flat_peter_river), main.timeText.getCurrentTextColor());
        assertEquals("Next reminder", main.reminderText.getText().toString());
        // Three events are added but only two rows show, with the accident, added with the
        // smallest last argument, on top.
        assertEquals(2, main.recentRows.getChildCount());
        assertTrue(AppRun.texts(main.recentRows).startsWith("Accident\n"));
        // A child without a reminder gets one, stored and scheduled.
        assertNotNull(database.getChild(ben.getId()).getNextAlarm());
        // After launch, exactly one alarm is registered with the alarm service.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The ad view and analytics run through their stand-ins.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        // The first log line under the GAServiceManager tag ends with the Main Screen view name.
        assertTrue(ShadowLog.getLogsForTag("GAServiceManager").get(0).msg.endsWith("view Main Screen"));
    }

    @Test
    public void anOverdueReminderSaysPottyIsDue() {
        // A reminder ten minutes in the past makes it overdue.
        database.addAlarmForChild(amy, inMinutes(-10));

        MainActivity main = (MainActivity) AppRun.launch().get();
        // Idling lets the posted due message appear before the texts are read.
        shadowOf(main.getMainLooper()).idle();

        assertEquals("Last reminder", main.reminderText.getText().toString());
        assertEquals(Color.RED, main.reminderText.getCurrentTextColor());
        assertEquals("Nothing yet\n", AppRun.texts(main.recentRows));
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("Potty is due for AMY"));
    }

    @Test
    public void automaticallySetsTheReminderFromTheChildsSchedule() {
        // A 24-hour interval puts now plus the interval past today's to hour.
        amy.setIntervalMinutes(24 * 60);
        database.updateChild(amy);
        database.addAlarmForChild(amy, inMinutes(90));
        MainActivity main = (MainActivity) AppRun.launch().get();

        tapDrawer(main, DrawerListAdapter.ITEM_NEW_REMINDER);
        // The positive button picks the automatic reminder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();

        // A day from now is past today's "to" hour, so it is tomorrow's "from" hour, 7:00.
        Calendar next = database.getChild(amy.getId()).getNextAlarm();
        Calendar tomorrow = inMinutes(24 * 60);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        // The scheduled trigger time equals the stored time to the millisecond.
        assertEquals(next.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(next.getTime()), main.timeText.getText().toString());
    }

    @Test
    public void manuallySetsAFutureReminderAndRefusesAPastOne() {
        ActivityController<? extends Activity> mainController = AppRun.launch();
        tapDrawer((MainActivity) mainController.get(), DrawerListAdapter.ITEM_NEW_REMINDER);
        // The negative button leads to the manual reminder screen instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(mainController.get().getMainLooper()).idle();
        // A rotation recreates the screen, still for Amy.
        ManualReminderActivity manual = (ManualReminderActivity) AppRun.start(shadowOf(mainController.get()).getNextStartedActivity()).recreate().get();
        assertFalse(manual.isFinishing());
        assertEquals("AMY", manual.getSupportActionBar().getTitle());
        // Row 0 opens the date dialog, and pending transactions are run so its tag is found.
        manual.listView.performItemClick(null, 0, 0);
        manual.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(manual.getSupportFragmentManager().findFragmentByTag("date_dialog"));

        Calendar yesterday = inMinutes(-24 * 60);
        // The date callback takes year, month and day as Calendar fields, with 0 as its first
        // argument.
        manual.onDialogDateSet(0, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        shadowOf(manual).clickMenuItem(R.id.tick);
        shadowOf(manual.getMainLooper()).idle();
        // A date of yesterday is refused with a message, and the screen stays open.
        assertTrue(AppRun.texts(manual.getWindow().getDecorView()).contains("The new reminder must be in the future"));
        assertFalse(manual.isFinishing());

        Calendar tomorrow = inMinutes(24 * 60);
        manual.onDialogDateSet(0, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Tomorrow at 10:15 is accepted and closes the screen.
        manual.onDialogTimeSet(0, 10, 15);
        shadowOf(manual).clickMenuItem(R.id.tick);
        // Resuming refreshes main so its time text shows the new reminder.
        mainController.pause().resume();

        assertTrue(manual.isFinishing());
        Calendar next = database.getChild(amy.getId()).getNextAlarm();
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, next.get(Calendar.MINUTE));
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(next.getTime()), ((MainActivity) mainController.get()).timeText.getText().toString());
    }

    @Test
    public void pauseCancelsTheReminderAndResumeSetsANewOne() {
        MainActivity main = (MainActivity) AppRun.launch().get();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // The first tap pauses Amy: the flag is stored, the alarm is cancelled and the time text
        // reads Paused.
        tapDrawer(main, DrawerListAdapter.ITEM_PAUSE_RESUME);
        assertEquals(Child.PAUSED_YES, database.getChild(amy.getId()).getPaused());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals("Paused", main.timeText.getText().toString());

        // The second tap resumes and schedules a fresh alarm in the future.
        tapDrawer(main, DrawerListAdapter.ITEM_PAUSE_RESUME);
        assertEquals(Child.PAUSED_NO, database.getChild(amy.getId()).getPaused());
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        assertFalse("Paused".equals(main.timeText.getText().toString()));
    }

    @Test
    public void theReminderNotificationNamesTheChildAndOpensAddEvent() throws Exception {
        Child ben = AppRun.addChild("Ben", Child.GREEN_COLOR);
        // Only Ben is given a sound, while Amy keeps none set.
        ben.setSound("content://media/internal/audio/media/7");
        database.updateChild(ben);
        // Amy's alarm is one minute out and Ben's two, so the first delivery is Amy's.
        AlarmHelper.getInstance(RuntimeEnvironment.getApplication()).createAlarmForChild(amy, inMinutes(1));
        AlarmHelper.getInstance(RuntimeEnvironment.getApplication()).createAlarmForChild(ben, inMinutes(2));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        deliverNextAlarm();
        Notification forAmy = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Potty is due for AMY", shadowOf(forAmy).getContentTitle());
        // Amy's notification uses the default sound flag.
        assertTrue((forAmy.defaults & Notification.DEFAULT_SOUND) != 0);
        Intent tap = shadowOf(forAmy.contentIntent).getSavedIntent();
        // Tapping the notification opens AddEventActivity with Amy's id; -1 would mean the extra
        // is missing.
        assertEquals(AddEventActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(amy.getId(), tap.getIntExtra("childId", -1));
        // Ben's reminder comes next and replaces Amy's, with Ben's own sound.
        deliverNextAlarm();
        Notification forBen = shadowOf(notifications).getAllNotifications().get(0);
        // Ben's notification carries his stored sound as its sound Uri.
        assertEquals(ben.getSound(), String.valueOf(forBen.sound));
        assertEquals(ben.getId(), shadowOf(forBen.contentIntent).getSavedIntent().getIntExtra("childId", -1));
    }

    @Test
    public void pottyStarsShowOneStarPerPottyToday() throws Exception {
        // Five wee potties, then a nothing potty and an accident; five stars are expected.
        for (int i = 0; i < 5; i++) {
            AppRun.addEvent(amy, Event.TYPE_POTTY, Event.OUTCOME_WEE, 0);
        }
        AppRun.addEvent(amy, Event.TYPE_POTTY, Event.OUTCOME_NOTHING, 0);
        AppRun.addEvent(amy, Event.TYPE_ACCIDENT, Event.OUTCOME_WEE, 0);
        MainActivity main = (MainActivity) AppRun.launch().get();
        tapDrawer(main, DrawerListAdapter.ITEM_POTTY_STARS);
        // A rotation recreates the screen, still for Amy.
        PottyStarsActivity stars = (PottyStarsActivity) AppRun.start(shadowOf(main).getNextStartedActivity()).recreate().get();
        assertFalse(stars.isFinishing());

        LinearLayout rows = stars.starContainerView;
        // The stars are laid out in rows of four, so five stars give rows of 4 and 1.
        assertEquals(4, ((LinearLayout) rows.getChildAt(0)).getChildCount());
        assertEquals(1, ((LinearLayout) rows.getChildAt(1)).getChildCount());
        // Star views are tagged 0 to 4 and start invisible until they are revealed.
        assertEquals(View.INVISIBLE, rows.findViewWithTag(0).getVisibility());
        waitForCount(stars, "1");
        assertEquals(View.VISIBLE, rows.findViewWithTag(0).getVisibility());
        assertEquals(View.INVISIBLE, rows.findViewWithTag(1).getVisibility());
        // A busy main thread still gets one star per potty, and no more.
        Thread.sleep(3000);
        waitForCount(stars, "5");
        assertEquals(View.VISIBLE, ((ImageView) rows.findViewWithTag(4)).getVisibility());
    }

    void deliverNextAlarm() throws Exception {
        // Sends the earliest scheduled PendingIntent, then idles so its work on the main thread
        // completes.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
    }

    /** The stars are revealed from a thread, one every half second. */
    static void waitForCount(PottyStarsActivity stars, String count) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all. Each pass idles the main
        // looper so reveals posted from the thread reach the views.
        for (int i = 0; i < 100 && !count.equals(stars.number.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(stars.getMainLooper()).idle();
        }
        // Fails with the last count shown if the target never appeared.
        assertEquals(count, stars.number.getText().toString());
    }
}
