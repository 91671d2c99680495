/*
 * Builds the rows of an event editing list: the event's type picks an ordered list of cell kinds,
 * and each row shows a header and a value read from the shared event. The constructor and
 * notifyDataSetChanged both rebuild that list from the event's current type. To change the row
 * set, a caller updates the event and then notifies the adapter. getView reuses rows through a
 * ViewHolder tag and tints the value text with the current child's color when one is selected. The
 * end-time cell adds the event's duration in minutes to a copy of its start time.
 */
package com.sydafen.pottybaby.adapters;

import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.CurrentChildren;
import com.sydafen.pottybaby.utils.Event;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddEventListAdapter extends BaseAdapter {

	/**
	 * Cell kinds stored in cells; getView switches on these kinds, not on the row position.
	 */
	public static final int EVENT_CELL_TYPE = 0;
	public static final int EVENT_CELL_TIME = 1;
	public static final int EVENT_CELL_OUTCOME = 2;
	public static final int EVENT_CELL_ASKED = 3;
	public static final int EVENT_CELL_TIME_FROM = 4;
	public static final int EVENT_CELL_TIME_TO = 5;
	/**
	 * Sentinel for timeStringFromCalendar meaning the time is shown as is, with no minute offset.
	 */
	public static final int NO_DURATION = -1;
	
	/**
	 * Ordered cell kinds for the current event type; entry i is the kind shown in row i, so its
	 * size is the row count.
	 */
	public ArrayList<Integer> cells; 
	public Event event;
	ActionBarActivity activity;
	
	public AddEventListAdapter(ActionBarActivity activ, Event eve) {
		super();
		this.activity = activ;
		this.event = eve;
		// eve must be non-null here, because setupCellList reads its type directly.
		setupCellList();
	}
	
	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder;
		
		// With no recycled row, a new row is inflated and its two text views are cached in a
		// ViewHolder stored as the view's tag, so later reuse skips findViewById.
		if(convertView == null)
	    {
	    	convertView = inflater.inflate(R.layout.add_event_list_item, null);
			
	    	holder = new ViewHolder();
	    	holder.header = (TextView)convertView.findViewById(R.id.cellTitle);
	    	holder.cellText = (TextView)convertView.findViewById(R.id.cellText);
			convertView.setTag(holder);
	    } 
	    else 
	    {
	    	holder = (ViewHolder) convertView.getTag();
	    }
		
		// The row's content depends on its kind, not its index: row 2 is the outcome for a potty
		// event but the end time for a nap event.
		switch(cells.get(position)) {
		case EVENT_CELL_TYPE:
			holder.header.setText(activity.getString(R.string.potty));
			if(event != null) {
				// The event type is used directly as an index into the type-name array.
				holder.cellText.setText(Event.getEventTypes(activity)[event.getType()]);
			}
			break;
		case EVENT_CELL_TIME:
			holder.header.setText(activity.getString(R.string.time));
			if(event != null) {
				holder.cellText.setText(timeStringFromCalendar(event.getDateTime(), NO_DURATION));
			}
			break;
		case EVENT_CELL_OUTCOME:
			holder.header.setText(activity.getString(R.string.outcome));
			if(event != null) {
				// Potty and accident reset an out-of-range outcome to OUTCOME_WEE and redraw, so a
				// change of type never leaves an index that fails the new outcome array; nap and
				// night have no such fallback.
				switch(event.getType()) {
				case Event.TYPE_POTTY:
					try {
						holder.cellText.setText(Event.getPottyOutcomes(activity)[event.getOutcome()]);
					} catch (IndexOutOfBoundsException e) {
						event.setOutcome(Event.OUTCOME_WEE);
						holder.cellText.setText(Event.getPottyOutcomes(activity)[event.getOutcome()]);
					}
					break;
				case Event.TYPE_ACCIDENT:
					try {
						holder.cellText.setText(Event.getAccidentOutcomes(activity)[event.getOutcome()]);
					} catch (IndexOutOfBoundsException e) {
						event.setOutcome(Event.OUTCOME_WEE);
						holder.cellText.setText(Event.getAccidentOutcomes(activity)[event.getOutcome()]);
					}
					break;
				case Event.TYPE_NAP:
				case Event.TYPE_NIGHT:
					holder.cellText.setText(Event.getSleepOutcomes(activity)[event.getOutcome()]);
					break;
				}
			}
			break;
		case EVENT_CELL_ASKED:
			holder.header.setText(activity.getString(R.string.askedPrompted));
			if(event != null) {
				holder.cellText.setText(Event.getAskedArray(activity)[event.getAsked()]);
			}
			break;
		case EVENT_CELL_TIME_FROM:
			holder.header.setText(activity.getString(R.string.timeFrom));
			if(event != null) {
				holder.cellText.setText(timeStringFromCalendar(event.getDateTime(), NO_DURATION));
			}
			break;
		case EVENT_CELL_TIME_TO:
			holder.header.setText(activity.getString(R.string.timeTo));
			if(event != null) {
				// The end time is the start plus getDuration() minutes: a 13:00 start with a
				// duration of 90 shows the 14:30 time.
				holder.cellText.setText(timeStringFromCalendar(event.getDateTime(), event.getDuration()));
			}
			break;
		}
		
		// With no current child, the value text keeps whatever color it already had.
		if(CurrentChildren.getInstance(activity).getCurrentChild() != null)
			holder.cellText.setTextColor(Child.getColorFromInt(activity, CurrentChildren.getInstance(activity).getCurrentChild().getColor()));
		
		return convertView;
	}
	
	public void setupCellList() {
		// The list is created on the first call and then reused; clear() empties it before it is
		// refilled for the new type.
		if(cells == null) {
			cells = new ArrayList<Integer>();
		}

		cells.clear();
		
		// A type outside these four cases leaves the list empty, so getCount returns 0 and no rows
		// show.
		switch(event.getType()) {
		case Event.TYPE_POTTY:
			cells.add(EVENT_CELL_TYPE);
			cells.add(EVENT_CELL_TIME);
			cells.add(EVENT_CELL_OUTCOME);
			cells.add(EVENT_CELL_ASKED);
			break;
		case Event.TYPE_ACCIDENT:
			cells.add(EVENT_CELL_TYPE);
			cells.add(EVENT_CELL_TIME);
			cells.add(EVENT_CELL_OUTCOME);
			break;
		case Event.TYPE_NAP:
			cells.add(EVENT_CELL_TYPE);
			cells.add(EVENT_CELL_TIME_FROM);
			cells.add(EVENT_CELL_TIME_TO);
			cells.add(EVENT_CELL_OUTCOME);
			break;
		case Event.TYPE_NIGHT:
			cells.add(EVENT_CELL_TYPE);
			cells.add(EVENT_CELL_OUTCOME);
			break;
		}
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Cells are rebuilt before observers are notified, so they count the new list.
		setupCellList();
		super.notifyDataSetChanged();
	}
	
	/**
	 * @return A String representing the passed Calendar time. Duration is a
	 * minute offset if desired, use NO_DURATION otherwise.
	 */
	public String timeStringFromCalendar(Calendar time, int duration) {
		if(duration == NO_DURATION) {
			// Formats the instant in the default locale's short time style.
			return DateFormat.getTimeInstance(DateFormat.SHORT).format(time.getTimeInMillis());
		} else {
			// A copy is moved, so the event's own time stays where it is.
			Calendar end = (Calendar) time.clone();
			end.add(Calendar.MINUTE, duration);
			return DateFormat.getTimeInstance(DateFormat.SHORT).format(end.getTimeInMillis());
		}
	}

	private class ViewHolder
	{
	    TextView header;
	    TextView cellText;
	}
	
}
