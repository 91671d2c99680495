/*
 * Checks the per-child history screen reached from main's more button. It should list events
 * newest first, show an empty message for a child with none, and delete an event on long press
 * only after the dialog is confirmed. setUp gives Amy an accident and a potty. The potty is added
 * with the smaller last argument and is expected at the top of the list.
 */
package com.sydafen.pottybaby.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sydafen.pottybaby.AppRun;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    Child amy;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        amy = AppRun.addChild("Amy", Child.RED_COLOR);
        AppRun.addEvent(amy, Event.TYPE_ACCIDENT, Event.OUTCOME_WEE, 60);
        AppRun.addEvent(amy, Event.TYPE_POTTY, Event.OUTCOME_POO, 10);
    }

    /**
     * Clicking more starts ChildHistoryActivity, and the started intent is run through AppRun to
     * get the live screen.
     */
    static ChildHistoryActivity openHistory(Activity main) {
        ((MainActivity) main).more.performClick();
        return (ChildHistoryActivity) AppRun.start(shadowOf(main).getNextStartedActivity()).get();
    }

    @Test
    public void moreListsTheChildsEventsNewestFirst() {
        ChildHistoryActivity history = openHistory(AppRun.launch().get());

        String texts = AppRun.texts(history.listView);
        assertEquals("AMY", history.getSupportActionBar().getTitle());
        // The texts are passed as the message so that a failure prints the whole list.
        assertTrue(texts, texts.startsWith("Potty - Poo - They asked\n"));
        assertTrue(texts, texts.contains("\nAccident - Wee\n"));

        Child ben = AppRun.addChild("Ben", Child.GREEN_COLOR);
        // Ben has no events, so his history content view holds only the "Nothing yet" text.
        history = (ChildHistoryActivity) AppRun.start(new Intent(history, ChildHistoryActivity.class).putExtra("childId", ben.getId())).get();
        assertEquals("Nothing yet\n", AppRun.texts(history.getWindow().getDecorView().findViewById(android.R.id.content)));
    }

    @Test
    public void aLongPressDeletesAnEventOnceConfirmed() {
        ActivityController<? extends Activity> mainController = AppRun.launch();
        ChildHistoryActivity history = openHistory(mainController.get());

        // Position 0 is the newest row, the potty.
        history.listView.getOnItemLongClickListener().onItemLongClick(history.listView, null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // There are still two events while the dialog is open, so nothing is deleted before
        // confirming.
        assertEquals(2, Database.getInstance(history).getNumberOfEventsForChild(amy));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(history.getMainLooper()).idle();
        // Pausing and resuming refreshes main so its recent rows drop the deleted potty.
        mainController.pause().resume();

        assertEquals(1, Database.getInstance(history).getNumberOfEventsForChild(amy));
        assertTrue(AppRun.texts(history.listView).startsWith("Accident - Wee\n"));
        assertTrue(AppRun.texts(((MainActivity) mainController.get()).recentRows).startsWith("Accident\n"));
        assertEquals(1, ((MainActivity) mainController.get()).recentRows.getChildCount());
    }
}
