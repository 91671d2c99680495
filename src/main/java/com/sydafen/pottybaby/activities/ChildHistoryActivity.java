package com.sydafen.pottybaby.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.ui.RecentActivityRow;
import com.sydafen.pottybaby.utils.Analytics;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.Database;
import com.sydafen.pottybaby.utils.Event;

/**
 * All events of the child in the "childId" extra, newest first; a long press deletes one.
 */
public class ChildHistoryActivity extends ActionBarActivity implements AdapterView.OnItemLongClickListener {

    @InjectView(R.id.listView) ListView listView;
    @InjectView(R.id.emptyText) TextView emptyText;

    ArrayAdapter<Event> eventsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_history_activity);

        Views.inject(this);

        final Child child = Database.getInstance(this).getChild(getIntent().getIntExtra("childId", -1));
        getSupportActionBar().setBackgroundDrawable(Child.getAbDrawable(this, child.getColor()));
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.abicon));
        getSupportActionBar().setTitle(child.getName().toUpperCase());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        eventsAdapter = new ArrayAdapter<Event>(this, 0, Database.getInstance(this).getEventsForChild(child, false, Database.NO_LIMIT)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The home screen's row, with the event's full description as its title.
                RecentActivityRow row = new RecentActivityRow(ChildHistoryActivity.this, getItem(position), child);
                ((TextView) row.findViewById(R.id.eventTitle)).setText(Event.detailedStringFromEvent(getItem(position), ChildHistoryActivity.this));
                return row;
            }
        };
        listView.setAdapter(eventsAdapter);
        listView.setEmptyView(emptyText);
        listView.setOnItemLongClickListener(this);

        Analytics.sendScreen(this, Analytics.ACTIVITY_CHILD_HISTORY);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.deleteEvent))
                .setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Event event = eventsAdapter.getItem(position);
                        Database.getInstance(ChildHistoryActivity.this).deleteEvent(event);
                        eventsAdapter.remove(event);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
