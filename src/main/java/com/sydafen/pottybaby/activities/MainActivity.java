/*
 * Runs the home screen. With no children stored it hands over to child setup; otherwise it shows
 * one child's next reminder time and date and a few recent events, with a drawer for switching
 * child, setting or pausing reminders, stars and settings. The child list and the selection live
 * in the CurrentChildren singleton, stored data in Database and alarms in AlarmHelper. Every
 * change of what is shown ends in setupViewForChild, which redraws the action bar, reminder texts
 * and recent rows from one child. onResume reloads the children, keeps the selection by id and
 * handles missing or overdue alarms before redrawing.
 */
package com.sydafen.pottybaby.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.crashlytics.android.Crashlytics;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.adapters.DrawerListAdapter;
import com.sydafen.pottybaby.ui.RecentActivityRow;
import com.sydafen.pottybaby.utils.AlarmHelper;
import com.sydafen.pottybaby.utils.Analytics;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.CurrentChildren;
import com.sydafen.pottybaby.utils.Database;
import com.sydafen.pottybaby.utils.Event;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {

    /**
     * Links the drawer to the action-bar home button; onPostCreate and onConfigurationChanged keep
     * its icon state in step.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle;

    @InjectView(R.id.left_drawer) ListView drawerListView;
    @InjectView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @InjectView(R.id.noChildrenLayout) LinearLayout noChildrenLayout;
    @InjectView(R.id.more) Button more;
    @InjectView(R.id.timeText) TextView timeText;
    @InjectView(R.id.dayText) TextView dayText;
    @InjectView(R.id.recentRows) LinearLayout recentRows;
    @InjectView(R.id.reminderText) TextView reminderText;

    @InjectView(R.id.childrenLayout) RelativeLayout childrenLayout;

    /**
     * Replaced on every onResume, so the drawer listener reads the cells of whichever adapter was
     * set last.
     */
    DrawerListAdapter drawerListAdapter;

    /**
     * Recent events of the shown child, loaded again on each setupViewForChild call.
     */
    ArrayList<Event> events;

    MMAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Crashlytics.start(this);

        setContentView(R.layout.activity_main);

        // Must follow setContentView, because the injector finds every @InjectView field in the
        // inflated layout.
        Views.inject(this);

        // With no children stored, the user is sent to SetupChildActivity. The "upgradingDB" flag
        // is sent only when doesOldTableExist reports true; otherwise the setup screen is kept out
        // of the back stack with FLAG_ACTIVITY_NO_HISTORY.
        if(Database.getInstance(this).getNumberOfChildren() == 0){
            if(Database.getInstance(this).doesOldTableExist()){
                Intent intent = new Intent(this, SetupChildActivity.class);
                intent.putExtra("upgradingDB", true);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, SetupChildActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            }
        } else {
            // Loads the children into the singleton; the returned list is not used here.
            CurrentChildren.getInstance(this).getChildren();
        }


        drawerListAdapter = new DrawerListAdapter(this);
        drawerListView.setAdapter(drawerListAdapter);
        drawerListView .setOnItemClickListener(drawerItemClickListener);

        // The two strings are the toggle's accessibility descriptions for the open and closed
        // drawer.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_navigation_drawer, R.string.draweropen, R.string.drawerclosed);

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title stays hidden here; setupViewForChild turns it on once a child is shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.abicon));

        // Always starts on the first child; on the first run the list is empty and the setup
        // screen has taken over.
        if(CurrentChildren.getInstance(this).getChildren() != null && CurrentChildren.getInstance(this).getChildren().size() != 0){
            CurrentChildren.getInstance(this).setCurrentChild(CurrentChildren.getInstance(this).getChildren().get(0));
            setupViewForChild(CurrentChildren.getInstance(this).getCurrentChild());
        }

        // Reads the current child when tapped, not when the listener is set, so the history
        // matches the child on screen.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ChildHistoryActivity.class);
                intent.putExtra("childId", CurrentChildren.getInstance(MainActivity.this).getCurrentChild().getId());
                startActivity(intent);
            }
        });

        setupAdvert();

        Analytics.sendScreen(this, Analytics.ACTIVITY_MAIN_SCREEN);

    }

    /**
     * Built as a field before onCreate runs, but it reads drawerListAdapter only at click time, so
     * it sees the adapter set most recently by onCreate or onResume.
     */
    AdapterView.OnItemClickListener drawerItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Drawer rows are mapped to their ITEM_ codes by the adapter's cells list.
            switch (drawerListAdapter.cells.get(i)){
                case DrawerListAdapter.ITEM_NEW_REMINDER:
                    closeDrawer();
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);

                    // Both texts fill their format strings with the current child's name in upper
                    // case.
                    String alertTitle = String.format(MainActivity.this.getResources().getString(R.string.setReminderFor), CurrentChildren.getInstance(MainActivity.this).getCurrentChild().getName().toUpperCase());
                    String alertMessage = String.format(MainActivity.this.getResources().getString(R.string.setReminderDialogMessage), CurrentChildren.getInstance(MainActivity.this).getCurrentChild().getName().toUpperCase());

                    alertBuilder.setTitle(alertTitle).setMessage(alertMessage).setPositiveButton(getResources().getString(R.string.automatically), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Creates an alarm for the current child, passing null as the second
                            // argument, and stores it in the database. It then calls onResume
                            // directly so the reminder time on screen is redrawn.
                            Database.getInstance(MainActivity.this).addAlarmForChild(CurrentChildren.getInstance(MainActivity.this).getCurrentChild(), AlarmHelper.getInstance(MainActivity.this).createAlarmForChild(CurrentChildren.getInstance(MainActivity.this).getCurrentChild(), null));
                            dialogInterface.dismiss();
                            onResume();

                        }
                    }).setNegativeButton(getResources().getString(R.string.manually), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // ManualReminderActivity gets the child's id; anything it changes
                            // shows up when this screen resumes and reloads.
                            Intent intent = new Intent(MainActivity.this, ManualReminderActivity.class);
                            intent.putExtra("childId", CurrentChildren.getInstance(MainActivity.this).getCurrentChild().getId());
                            startActivity(intent);

                        }
                    });

                    AlertDialog dialog = alertBuilder.create();
                    dialog.show();

                    break;
                case DrawerListAdapter.ITEM_PAUSE_RESUME:
                    // PAUSED_YES means alarms are off, so this entry toggles between
                    // pause and resume.
                    if(CurrentChildren.getInstance(MainActivity.this).getCurrentChild().getPaused() == Child.PAUSED_YES){
                        AlarmHelper.getInstance(MainActivity.this).resumeAlarmsForChild(CurrentChildren.getInstance(MainActivity.this).getCurrentChild());
                    } else {
                        AlarmHelper.getInstance(MainActivity.this).pauseAlarmsForChild(CurrentChildren.getInstance(MainActivity.this).getCurrentChild());
                    }
                    closeDrawer();
                    // The id is read before refreshChildren so the loop below can pick the
                    // matching child from the list as it stands after the refresh. With no match,
                    // the current child stays as it was.
                    int childId = CurrentChildren.getInstance(MainActivity.this).getCurrentChild().getId();
                    CurrentChildren.getInstance(MainActivity.this).refreshChildren();

                    for(Child child : CurrentChildren.getInstance(MainActivity.this).getChildren()){
                       if(child.getId() == childId){
                           CurrentChildren.getInstance(MainActivity.this).setCurrentChild(child);
                       }
                    }
                    if(CurrentChildren.getInstance(MainActivity.this).getCurrentChild() != null){
                        setupViewForChild(CurrentChildren.getInstance(MainActivity.this).getCurrentChild());
                    }
                    break;
                case DrawerListAdapter.ITEM_POTTY_STARS:
                    Intent intent = new Intent(MainActivity.this, PottyStarsActivity.class);
                    intent.putExtra("childId", CurrentChildren.getInstance(MainActivity.this).getCurrentChild().getId());
                    startActivity(intent);
                    closeDrawer();
                    break;
                case DrawerListAdapter.ITEM_SETTINGS:
                    closeDrawer();
                    startActivity(new Intent(MainActivity.this, SetupChildListActivity.class));
                    break;
                case DrawerListAdapter.ITEM_CHILD:

                    // The row position i is used directly as an index into the children list, so
                    // child rows must come first in the drawer, in getChildren order. For example,
                    // tapping row 1 selects the second child.
                    getSupportActionBar().setBackgroundDrawable(Child.getAbDrawable(MainActivity.this, CurrentChildren.getInstance(MainActivity.this).getChildren().get(i).getColor()));
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setTitle(CurrentChildren.getInstance(MainActivity.this).getChildren().get(i).getName().toUpperCase());
                    getSupportActionBar().setDisplayShowTitleEnabled(true);

                    CurrentChildren.getInstance(MainActivity.this).setCurrentChild(CurrentChildren.getInstance(MainActivity.this).getChildren().get(i));
                    if(CurrentChildren.getInstance(MainActivity.this).getCurrentChild() != null){
                        setupViewForChild(CurrentChildren.getInstance(MainActivity.this).getCurrentChild());
                    }
                    closeDrawer();
            }
        }
    };

    /**
     * Looks the ad view up by id instead of through injection, attaches a default MMRequest, makes
     * the view visible and asks for an ad while the screen is created.
     */
    protected void setupAdvert(){

        adView = (MMAdView) findViewById(R.id.adView);
        //Add your APID here.
        adView.setApid("YOUR_APID");

        MMRequest request = new MMRequest();
        adView.setMMRequest(request);

        adView.setVisibility(View.VISIBLE);
        adView.setEnabled(true);

        adView.getAd();
    }

    /**
     * Clearing choices and redrawing the rows removes the tapped item's highlight before the
     * drawer slides shut.
     */
    private void closeDrawer(){
        drawerListView.clearChoices();
        drawerListView.clearFocus();
        drawerListView.invalidateViews();

        drawerLayout.closeDrawers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads children on every resume so edits made in other screens show up here, in the
        // drawer too, whose child rows are counted when its adapter is made.
        CurrentChildren.getInstance(this).refreshChildren();
        drawerListAdapter = new DrawerListAdapter(this);
        drawerListView.setAdapter(drawerListAdapter);

        // Points the current child at the reloaded entry with the same id; if none matches, it
        // stays as before. With no current child, the first child is chosen, and an empty list
        // leaves nothing selected.
        if(CurrentChildren.getInstance(this).getCurrentChild() != null){
            int childId = CurrentChildren.getInstance(this).getCurrentChild().getId();
            for(Child child : CurrentChildren.getInstance(this).getChildren()){
                if(child.getId() == childId){
                    CurrentChildren.getInstance(this).setCurrentChild(child);
                }
            }
        } else if(CurrentChildren.getInstance(this).getChildren() != null){
            if(CurrentChildren.getInstance(this).getChildren().size() != 0){
                CurrentChildren.getInstance(this).setCurrentChild(CurrentChildren.getInstance(this).getChildren().get(0));
            }
        }


        if(CurrentChildren.getInstance(this).getChildren() != null){
            if(CurrentChildren.getInstance(this).getChildren().size() != 0){
                for(Child child : CurrentChildren.getInstance(this).getChildren()){
                    // A child without a scheduled alarm gets one created automatically here, and
                    // shown below.
                    if(child.getNextAlarm() == null){
                        // Passes null as the second argument, as the drawer's automatic reminder
                        // does, and stores the new alarm in the database as well as on the Child.
                        child.setNextAlarm(AlarmHelper.getInstance(this).createAlarmForChild(child, null));
                        Database.getInstance(this).addAlarmForChild(child, child.getNextAlarm());
                    } else if(child.getNextAlarm().getTimeInMillis() < System.currentTimeMillis() && (child.getPaused() != Child.PAUSED_YES)) {
                        Crouton.makeText(this, String.format(getResources().getString(R.string.pottyIsDueFor), child.getName().toUpperCase()), Style.INFO).show();
                    }
                }
            }
        }
        // Redraws last, after alarms may have been added, so a newly created alarm appears
        // straight away.
        if(CurrentChildren.getInstance(this).getCurrentChild() != null){
            setupViewForChild(CurrentChildren.getInstance(this).getCurrentChild());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can adjust to the new configuration.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        // The toggle handles home-button taps that open or close the drawer. Every other item
        // falls through to the superclass, whose return value becomes the result, including after
        // the add action has started its screen.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            result = true;
        } else {
            switch (item.getItemId()) {

                case R.id.add:
                    Intent intent = new Intent(this, AddEventActivity.class);

                    // Without a current child no "childId" extra is sent; "fromAdd" is sent either
                    // way.
                    if(CurrentChildren.getInstance(this).getCurrentChild() != null){
                        intent.putExtra("childId", CurrentChildren.getInstance(this).getCurrentChild().getId());
                    }
                    intent.putExtra("fromAdd", true);
                    startActivity(intent);
            }

            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's icon with the drawer's open or closed state once any saved state has
        // been restored.
        actionBarDrawerToggle.syncState();
    }
    @TargetApi(11)
    private void setupViewForChild(Child child){

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(child.getName().toUpperCase());
        getSupportActionBar().setBackgroundDrawable(Child.getAbDrawable(this, child.getColor()));

        // Before Honeycomb (API 11) the home-as-up indicator is shown, the home icon is hidden and
        // the options menu is rebuilt through the support library.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            supportInvalidateOptionsMenu();
        }

        timeText.setTextColor(Child.getColorFromInt(this, child.getColor()));
        dayText.setTextColor(Child.getColorFromInt(this, child.getColor()));

        // There are three cases. An active alarm shows its time and date in the default locale's
        // short formats. A paused child shows the paused text with dashes for the day, even if an
        // alarm exists. No alarm shows dashes in both.
        if(child.getNextAlarm() != null && (child.getPaused() != Child.PAUSED_YES)){
            timeText.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(child.getNextAlarm().getTimeInMillis()));

            dayText.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(child.getNextAlarm().getTimeInMillis()));
        } else if(child.getPaused() == Child.PAUSED_YES){
            timeText.setText(getResources().getString(R.string.paused));
            dayText.setText("---");
        } else {
            timeText.setText("---");
            dayText.setText("---");
        }
        // Once the alarm time has passed the label switches to lastReminder in red, for example an
        // alarm at 8:00 viewed at 8:30. With no alarm the label keeps what it showed before.
        if(child != null && child.getNextAlarm() != null){
            if(child.getNextAlarm().getTimeInMillis() < System.currentTimeMillis()){
                reminderText.setText(getResources().getString(R.string.lastReminder));
                reminderText.setTextColor(Color.RED);
            } else {
                reminderText.setText(getResources().getString(R.string.nextReminder));
                reminderText.setTextColor(getResources().getColor(R.color.flat_midnight_blue));
            }
        }

        if(events != null){
            events.clear();
        }

        int limit;
        // The R.bool.tablet resource decides the row count: up to 6 recent events on tablets, 2
        // elsewhere.
        if(getResources().getBoolean(R.bool.tablet)){
            limit = 6;
        } else {
            limit = 2;
        }

        // Events are read for the singleton's current child, which is the child every caller in
        // this class passes in.
        events = Database.getInstance(this).getEventsForChild(CurrentChildren.getInstance(this).getCurrentChild(), false, limit);

        // Old rows are removed first, so repeated calls do not stack rows.
        recentRows.removeAllViews();

        if(events.size() != 0){
            for(Event event : events){
                recentRows.addView(new RecentActivityRow(this, event, CurrentChildren.getInstance(this).getCurrentChild()));
            }
        } else {
            // With no events, one centred placeholder text fills the area instead.
            TextView textView = new TextView(this);
            textView.setText(getResources().getString(R.string.nothingYet));
            textView.setTextAppearance(this, R.style.childCellText);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);

            recentRows.addView(textView);

        }

    }


}
