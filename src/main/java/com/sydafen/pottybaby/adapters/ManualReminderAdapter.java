/*
 * Shows a two-row list, date then time, for a reminder being picked by hand, with both rows read
 * from one static Calendar. The constructor fixes the row order and resets that Calendar to the
 * current moment. getView inflates or reuses a row view, fills its title and value from the row's
 * kind, and tints the value with the current child's color when one is set. Because newReminder is
 * public and static, a change made to it elsewhere shows in the rows once notifyDataSetChanged is
 * called.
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

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ManualReminderAdapter extends BaseAdapter {
    ActionBarActivity activity;

    /**
     * Rows in display order, by kind; getCount and getView both read this list, so a new kind
     * added here also needs a case in getView's switch.
     */
    public ArrayList<Integer> cells;
    public static final int NO_DURATION = -1;
    /**
     * Shared by every adapter instance; creating a new adapter replaces any time set through an
     * earlier one with the current time.
     */
    public static Calendar newReminder;
    public static final int CELL_DATE = 0;
    public static final int CELL_TIME = 1;

    public ManualReminderAdapter(ActionBarActivity activity) {
        super();
        this.activity = activity;
        cells = new ArrayList<Integer>();
        cells.add(CELL_DATE);
        cells.add(CELL_TIME);
        newReminder = Calendar.getInstance();
    }

    public int getCount() {
        return cells.size();
    }

    /**
     * Rows are addressed only by position, so item and id carry no data.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewHolder holder;
        // A recycled view keeps its ViewHolder in its tag, so the two findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_event_list_item, null);
            holder = new ViewHolder();
            holder.header = (TextView) convertView.findViewById(R.id.cellTitle);
            holder.cellText = (TextView) convertView.findViewById(R.id.cellText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (cells.get(position)) {
            case CELL_DATE:
                holder.header.setText(activity.getString(R.string.date));
                holder.cellText.setText(
                        DateFormat.getDateInstance(DateFormat.SHORT).format(newReminder.getTimeInMillis())
                );
                break;
            case CELL_TIME:
                holder.header.setText(activity.getString(R.string.time));
                holder.cellText.setText(
                        DateFormat.getTimeInstance(DateFormat.SHORT).format(newReminder.getTimeInMillis())
                );
                break;
        }

        // With no current child the text color is left unchanged, so a recycled row may keep the
        // tint it had before.
        if (CurrentChildren.getInstance(activity).getCurrentChild() != null) {
            holder.cellText.setTextColor(
                    Child.getColorFromInt(activity, CurrentChildren.getInstance(activity).getCurrentChild().getColor())
            );
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView header;
        TextView cellText;
    }

}
