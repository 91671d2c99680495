/*
 * Lists each stored child as a row with the upper-cased name on the child's color, followed by one
 * extra row for adding a child. getCount is the number of children plus one, or just one when the
 * list is null or empty. getView treats any position past the last child as the add row. Rows are
 * reused through a ViewHolder tag.
 */
package com.sydafen.pottybaby.adapters;

import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.CurrentChildren;

public class ChildListAdapter extends BaseAdapter {

	int color = -1;
	ActionBarActivity activity;

	public static final int CHILD_CELL_NAME = 0;
	public static final int CHILD_CELL_COLOR = 1;
	public static final int CHILD_CELL_INTERVAL = 2;
	public static final int CHILD_CELL_FROM = 3;
	public static final int CHILD_CELL_TO = 4;
	public static final int CHILD_CELL_SOUND = 5;
	private static final int TOTAL_CELLS = 6;

	public ChildListAdapter(ActionBarActivity activ) {
		super();
		this.activity = activ;
	}

	@Override
	public int getCount() {

		// Three children give four rows: positions 0 to 2 for the children and 3 for the add row.
		return (CurrentChildren.getInstance(activity).getChildren() != null && CurrentChildren.getInstance(activity).getChildren().size() != 0) ? CurrentChildren.getInstance(activity).getChildren().size()+1 : 1;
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

		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.child_list_item, null);

			holder = new ViewHolder();
			holder.text = (TextView)convertView.findViewById(R.id.text);
			holder.background = (LinearLayout)convertView.findViewById(R.id.background);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions at or past the child count, including position 0 when there are no children,
		// become the add row on a fixed midnight blue background.
		if(CurrentChildren.getInstance(activity).getChildren() != null && position < CurrentChildren.getInstance(activity).getChildren().size()) {
			// Each child needs a non-null name here, because it is upper-cased for display.
			holder.text.setText(CurrentChildren.getInstance(activity).getChildren().get(position).getName().toUpperCase());
			holder.background.setBackgroundColor(Child.getColorFromInt(activity, CurrentChildren.getInstance(activity).getChildren().get(position).getColor()));
		} else {
			holder.text.setText(activity.getString(R.string.addAChild));
			holder.background.setBackgroundColor(activity.getResources().getColor(R.color.flat_midnight_blue));
		}

		return convertView;
	}

	private class ViewHolder
	{
		TextView text;
		LinearLayout background;
	}

}
