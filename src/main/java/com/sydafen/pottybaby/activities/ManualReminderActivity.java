/*
 * Lets the user pick a date and a time for one child's reminder and save it as an alarm. onCreate
 * restores the child and themes the action bar with the child's colour and name. Tapping the list
 * opens a date or time picker, and their callbacks write into the adapter's static newReminder
 * calendar and then refresh the rows. The tick menu item saves the alarm only when that moment is
 * not in the past.
 */
package com.sydafen.pottybaby.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.Views;

import com.doomonafireball.betterpickers.datepicker.DatePickerBuilder;
import com.doomonafireball.betterpickers.datepicker.DatePickerDialogFragment;
import com.doomonafireball.betterpickers.timepicker.TimePickerBuilder;
import com.doomonafireball.betterpickers.timepicker.TimePickerDialogFragment;
import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.adapters.ManualReminderAdapter;
import com.sydafen.pottybaby.utils.AlarmHelper;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.CurrentChildren;
import com.sydafen.pottybaby.utils.Database;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;

public class ManualReminderActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener,
		DatePickerDialogFragment.DatePickerDialogHandler,
		TimePickerDialogFragment.TimePickerDialogHandler {

	@InjectView(R.id.listView)
	ListView listView;
	/**
	 * Built in onCreate; both picker callbacks call notifyDataSetChanged on it so the rows show
	 * newReminder's changed fields.
	 */
	ManualReminderAdapter manualReminderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_reminder_activity);

		Views.inject(this);

		// A screen recreated after a rotation gets its child back from the saved state.
		if (savedInstanceState != null) {
			getIntent().putExtra("childId", savedInstanceState.getInt("childId"));
		}
		// With an id, the child is loaded from the database into the shared CurrentChildren
		// instance, which the action bar setup, onSaveInstanceState and the tick handler all read
		// back; without one, finish is called.
		if (getIntent().hasExtra("childId")) {
			CurrentChildren.getInstance(ManualReminderActivity.this)
					.refreshChildren();
			CurrentChildren.getInstance(ManualReminderActivity.this)
					.setCurrentChild(
							Database.getInstance(ManualReminderActivity.this)
									.getChild(
											getIntent().getIntExtra("childId",
													-1)));
			// The id is dropped from the intent once used; on recreation it comes back from the
			// bundle written in onSaveInstanceState.
			getIntent().removeExtra("childId");
			getSupportActionBar().setBackgroundDrawable(
					Child.getAbDrawable(this,
							CurrentChildren.getInstance(
									ManualReminderActivity.this)
									.getCurrentChild().getColor()));
			getSupportActionBar().setIcon(
					getResources().getDrawable(R.drawable.abicon));
			getSupportActionBar().setTitle(
					CurrentChildren.getInstance(ManualReminderActivity.this)
							.getCurrentChild().getName().toUpperCase());
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			finish();
		}

		manualReminderAdapter = new ManualReminderAdapter(this);

		listView.setAdapter(manualReminderAdapter);
		listView.setOnItemClickListener(ManualReminderActivity.this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {

		// Position 0 opens a date picker seeded with today's day, month and year; every other
		// position opens a time picker with no preset.
		if (which == 0) {
			Calendar now = Calendar.getInstance();

			DatePickerBuilder dpb = new DatePickerBuilder()
					.setFragmentManager(getSupportFragmentManager())
					.setDayOfMonth(now.get(Calendar.DAY_OF_MONTH))
					.setYear(now.get(Calendar.YEAR))
					.setMonthOfYear(now.get(Calendar.MONTH))
					.setStyleResId(R.style.BetterPickersDialogFragment_Light);
			dpb.show();
		} else {
			TimePickerBuilder tpb = new TimePickerBuilder()
					.setFragmentManager(getSupportFragmentManager())
					.setStyleResId(R.style.BetterPickersDialogFragment_Light);
			tpb.show();
		}

	}

	@Override
	public void onDialogDateSet(int reference, int year, int month, int day) {

		// Only the date fields change, so a time chosen earlier is kept; the calendar is static
		// and shared with the adapter.
		ManualReminderAdapter.newReminder.set(Calendar.YEAR, year);
		ManualReminderAdapter.newReminder.set(Calendar.MONTH, month);
		ManualReminderAdapter.newReminder.set(Calendar.DAY_OF_MONTH, day);
		manualReminderAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDialogTimeSet(int reference, int hour, int minute) {

		// Seconds and milliseconds are zeroed so the reminder falls on the chosen minute, e.g.
		// 14:30 becomes 14:30:00.000, which is the instant the tick handler compares with now.
		ManualReminderAdapter.newReminder.set(Calendar.HOUR_OF_DAY, hour);
		ManualReminderAdapter.newReminder.set(Calendar.MINUTE, minute);
		ManualReminderAdapter.newReminder.set(Calendar.SECOND, 0);
		ManualReminderAdapter.newReminder.set(Calendar.MILLISECOND, 0);
		manualReminderAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.manual_reminder, menu);
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current child's id so onCreate can put it back into the intent after
		// recreation.
		outState.putInt("childId", CurrentChildren.getInstance(this).getCurrentChild().getId());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.tick) {
			// A reminder equal to the present millisecond still passes. AlarmHelper builds the
			// alarm from the current child and newReminder, and the result is stored against that
			// child in the database before the screen closes.
			if (ManualReminderAdapter.newReminder.getTimeInMillis() >= System
					.currentTimeMillis()) {
				Database.getInstance(ManualReminderActivity.this)
						.addAlarmForChild(
								CurrentChildren.getInstance(
										ManualReminderActivity.this)
										.getCurrentChild(),
								AlarmHelper.getInstance(
										ManualReminderActivity.this)
										.createAlarmForChild(
												CurrentChildren
														.getInstance(
																ManualReminderActivity.this)
														.getCurrentChild(),
												ManualReminderAdapter.newReminder));
				finish();
			} else {
				// A past time keeps the screen open and shows an alert, so the user can pick
				// again.
				Crouton.makeText(
						this,
						getResources().getString(
								R.string.newReminderMustBeInTheFuture),
						Style.ALERT).show();
			}
		}
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
