/*
 * Shows a title-less screen with one list whose entries depend on the "cellType" extra and, for
 * outcome cells, also on the "eventType" extra. Tapping a row ends the screen with RESULT_OK and
 * returns the launching intent with the tapped position added as "clicked". The caller therefore
 * gets its own extras back alongside the choice. Without a "cellType" extra the screen calls
 * finish at once.
 */
package com.sydafen.pottybaby.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.Views;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.adapters.AddEventListAdapter;
import com.sydafen.pottybaby.adapters.DialogListAdapter;
import com.sydafen.pottybaby.utils.Event;

public class ListSelectionActivity extends Activity implements AdapterView.OnItemClickListener{

    /**
     * Filled by Views.inject from R.id.dialogListView, so it is null until onCreate has set the
     * layout.
     */
    @InjectView(R.id.dialogListView) ListView listView;

    DialogListAdapter dialogListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_selection_activity);


        // Runs after setContentView because the injector looks listView up in the inflated layout.
        Views.inject(this);

        if(getIntent().hasExtra("cellType")){
            // Only the type, outcome and asked cells are handled; any other value leaves
            // dialogListAdapter null and the list empty.
            switch (getIntent().getIntExtra("cellType", -1)){
                case AddEventListAdapter.EVENT_CELL_TYPE:
                    dialogListAdapter = new DialogListAdapter(this, Event.getEventTypes(this));
                    break;
                case AddEventListAdapter.EVENT_CELL_OUTCOME:

                    // An outcome cell with no "eventType" extra, or an unknown one, leaves the
                    // adapter null.
                    if(getIntent().hasExtra("eventType")){
                        switch (getIntent().getIntExtra("eventType", -1)){
                            case Event.TYPE_POTTY:
                                dialogListAdapter = new DialogListAdapter(this, Event.getPottyOutcomes(this));
                                break;
                            case Event.TYPE_ACCIDENT:
                                dialogListAdapter = new DialogListAdapter(this, Event.getAccidentOutcomes(this));
                                break;
                            case Event.TYPE_NAP:
                            // Nap and night share the same sleep outcome list.
                            case Event.TYPE_NIGHT:
                                dialogListAdapter = new DialogListAdapter(this, Event.getSleepOutcomes(this));
                                break;
                        }
                    }
                    break;
                case AddEventListAdapter.EVENT_CELL_ASKED:
                    dialogListAdapter = new DialogListAdapter(this, Event.getAskedArray(this));
                    break;
            }
        } else {
            finish();
        }

        listView.setAdapter(dialogListAdapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reusing the launching intent keeps its "cellType" and "eventType" extras in the result,
        // so the caller can tell which list the position refers to.
        Intent intent = getIntent();
        intent.putExtra("clicked", i);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
