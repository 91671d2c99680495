package com.sydafen.pottybaby.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;

import com.sydafen.pottybaby.AppRun;
import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.adapters.ChildInputAdapter;
import com.sydafen.pottybaby.adapters.DrawerListAdapter;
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
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

    Database database;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        database = Database.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunAddsAChildThenShowsItOnTheHomeScreen() {
        SetupChildActivity setup = (SetupChildActivity) AppRun.launch().get();
        ListView list = setup.listView;
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(AppRun.texts(list).contains("How often\n0 hr 30 min\nFrom\n7:00"));

        ((EditText) list.getChildAt(0).findViewById(R.id.nameEntry)).setText("Amy");
        list.getChildAt(1).findViewById(R.id.greenImage).performClick();
        list.performItemClick(list.getChildAt(2), ChildInputAdapter.CHILD_CELL_INTERVAL, 0);
        setup.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(setup.getSupportFragmentManager().findFragmentByTag("hms_dialog"));
        setup.onDialogHmsSet(0, 1, 15, 0);
        list.performItemClick(null, ChildInputAdapter.CHILD_CELL_FROM, 0);
        setup.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(setup.getSupportFragmentManager().findFragmentByTag("time_dialog"));
        setup.onDialogTimeSet(ChildInputAdapter.CHILD_CELL_FROM, 8, 0);
        setup.onDialogTimeSet(ChildInputAdapter.CHILD_CELL_TO, 18, 30);
        list.performItemClick(null, ChildInputAdapter.CHILD_CELL_SOUND, 0);
        ShadowActivity.IntentForResult picker = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(setup).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        shadowOf(setup).clickMenuItem(R.id.tick);

        Child amy = database.getAllChildren().get(0);
        assertEquals("Amy", amy.getName());
        assertEquals(Child.GREEN_COLOR, amy.getColor());
        assertEquals(75, amy.getIntervalMinutes());
        assertEquals(8, amy.getStartTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(30, amy.getEndTime().get(Calendar.MINUTE));
        assertEquals(sound.toString(), amy.getSound());

        MainActivity main = (MainActivity) AppRun.start(shadowOf(setup).getNextStartedActivity()).get();
        assertEquals("AMY", main.getSupportActionBar().getTitle());
        Calendar next = database.getChild(amy.getId()).getNextAlarm();
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(next.getTime()), main.timeText.getText().toString());
        assertEquals("Next reminder", main.reminderText.getText().toString());
        assertEquals(1, shadowOf(main.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void anEmptyNameIsRefused() {
        SetupChildActivity setup = (SetupChildActivity) AppRun.launch().get();
        shadowOf(setup).clickMenuItem(R.id.tick);
        shadowOf(setup.getMainLooper()).idle();

        assertTrue(AppRun.texts(setup.getWindow().getDecorView()).contains("Please enter a name"));
        assertEquals(0, database.getNumberOfChildren());
        assertFalse(setup.isFinishing());
    }

    @Test
    public void upgradeGivesTheOldRowsToTheFirstChild() {
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("pottybaby.db", 0, null);
        old.execSQL("CREATE TABLE potty (id INTEGER PRIMARY KEY, type INTEGER, dandt TEXT, result INTEGER, accident INTEGER, nap TEXT, nappy INTEGER)");
        old.execSQL("INSERT INTO potty (type, dandt, result) VALUES (1, '2026-12-01 09:00', 1)");
        old.execSQL("INSERT INTO potty (type, dandt, nap, nappy) VALUES (3, '2026-12-01 13:00', '01:45', 3)");
        old.close();

        SetupChildActivity setup = (SetupChildActivity) AppRun.launch().get();
        assertTrue(setup.getIntent().getBooleanExtra("upgradingDB", false));
        ((EditText) setup.listView.getChildAt(0).findViewById(R.id.nameEntry)).setText("Amy");
        shadowOf(setup).clickMenuItem(R.id.tick);

        Child amy = database.getAllChildren().get(0);
        ArrayList<Event> events = database.getEventsForChild(amy, false, Database.NO_LIMIT);
        assertEquals(Event.TYPE_NAP, events.get(0).getType());
        assertEquals(105, events.get(0).getDuration());
        assertEquals(Event.OUTCOME_POO, events.get(1).getOutcome());
        assertFalse(database.doesOldTableExist());
        MainActivity main = (MainActivity) AppRun.start(shadowOf(setup).getNextStartedActivity()).get();
        assertEquals(2, main.recentRows.getChildCount());
    }

    @Test
    public void settingsListsTheChildrenAndEditsOne() {
        AppRun.addChild("Amy", Child.RED_COLOR);
        Child ben = AppRun.addChild("Ben", Child.BLUE_COLOR);
        ActivityController<? extends Activity> mainController = AppRun.launch();
        MainActivity main = (MainActivity) mainController.get();
        main.drawerListView.performItemClick(null, main.drawerListAdapter.cells.indexOf(DrawerListAdapter.ITEM_SETTINGS), 0);
        ActivityController<? extends Activity> listController = AppRun.start(shadowOf(main).getNextStartedActivity());
        SetupChildListActivity list = (SetupChildListActivity) listController.get();
        assertEquals("AMY\nBEN\nAdd a child\n", AppRun.texts(list.listView));

        list.listView.performItemClick(null, 1, 0);
        SetupChildActivity setup = (SetupChildActivity) AppRun.start(shadowOf(list).getNextStartedActivity()).get();
        assertEquals("BEN", setup.getSupportActionBar().getTitle());
        ((EditText) setup.listView.getChildAt(0).findViewById(R.id.nameEntry)).setText("Benny");
        shadowOf(setup).clickMenuItem(R.id.tick);
        listController.pause().resume();
        shadowOf(list.getMainLooper()).idle();

        assertEquals("Benny", database.getChild(ben.getId()).getName());
        assertEquals("AMY\nBENNY\nAdd a child\n", AppRun.texts(list.listView));
        // A new child left unsaved does not reach the home screen.
        list.listView.performItemClick(null, 2, 0);
        ActivityController<? extends Activity> newChild = AppRun.start(shadowOf(list).getNextStartedActivity());
        assertEquals(6, ((SetupChildActivity) newChild.get()).listView.getCount());
        newChild.get().finish();
        newChild.pause();
        mainController.pause().resume();
        assertEquals("AMY", main.getSupportActionBar().getTitle());
    }

    @Test
    public void deletingAChildRemovesItsEventsAndAlarm() {
        AppRun.addChild("Amy", Child.RED_COLOR);
        Child ben = AppRun.addChild("Ben", Child.BLUE_COLOR);
        AppRun.addEvent(ben, Event.TYPE_POTTY, Event.OUTCOME_WEE, 10);
        ActivityController<? extends Activity> mainController = AppRun.launch();
        android.app.AlarmManager alarms = mainController.get().getSystemService(android.app.AlarmManager.class);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        SetupChildActivity setup = (SetupChildActivity) AppRun.start(new Intent(mainController.get(), SetupChildActivity.class).putExtra("childId", ben.getId())).get();
        shadowOf(setup).clickMenuItem(R.id.delete);
        mainController.pause().resume();
        shadowOf(mainController.get().getMainLooper()).idle();

        assertEquals(1, database.getNumberOfChildren());
        assertEquals(0, database.getNumberOfEventsForChild(ben));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        MainActivity main = (MainActivity) mainController.get();
        assertEquals("AMY", main.getSupportActionBar().getTitle());
        main.drawerLayout.openDrawer(Gravity.START, false);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(AppRun.texts(main.drawerListView).startsWith("Menu\nSet new reminder\n"));

        // Without children the app starts over at the setup screen.
        setup = (SetupChildActivity) AppRun.start(new Intent(main, SetupChildActivity.class).putExtra("childId", database.getAllChildren().get(0).getId())).get();
        shadowOf(setup).clickMenuItem(R.id.delete);
        assertTrue(AppRun.start(shadowOf(setup).getNextStartedActivity()).get() instanceof SetupChildActivity);
    }

    @Test
    public void theDrawerSwitchesToAnotherChild() {
        AppRun.addChild("Amy", Child.RED_COLOR);
        Child ben = AppRun.addChild("Ben", Child.BLUE_COLOR);
        AppRun.addEvent(ben, Event.TYPE_ACCIDENT, Event.OUTCOME_WEE, 10);
        MainActivity main = (MainActivity) AppRun.launch().get();
        main.drawerLayout.openDrawer(Gravity.START, false);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(AppRun.texts(main.drawerListView).startsWith("Children\nAMY\nBEN\nMenu\n"));
        assertEquals("Nothing yet\n", AppRun.texts(main.recentRows));

        main.drawerListView.performItemClick(null, 1, 0);

        assertEquals("BEN", main.getSupportActionBar().getTitle());
        assertEquals(main.getResources().getColor(R.color.flat_peter_river), main.timeText.getCurrentTextColor());
        assertTrue(AppRun.texts(main.recentRows).startsWith("Accident\n"));
    }
}
