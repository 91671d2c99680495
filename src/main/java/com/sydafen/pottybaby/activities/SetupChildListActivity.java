package com.sydafen.pottybaby.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.Views;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.adapters.ChildListAdapter;
import com.sydafen.pottybaby.utils.CurrentChildren;

/**
 * Lists the children, then "Add a child"; a row opens SetupChildActivity for that child, the last
 * one for a new child.
 */
public class SetupChildListActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.listView) ListView listView;

    ChildListAdapter childListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);

        Views.inject(this);

        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.abicon));
        getSupportActionBar().setTitle(getResources().getString(R.string.children));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        childListAdapter = new ChildListAdapter(this);
        listView.setAdapter(childListAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SetupChildActivity refreshes CurrentChildren after a save or a delete.
        childListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, SetupChildActivity.class);
        if (position < CurrentChildren.getInstance(this).getChildren().size()) {
            intent.putExtra("childId", CurrentChildren.getInstance(this).getChildren().get(position).getId());
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
