/*
 * Supplies the navigation drawer rows: one row per child when more than one child is stored, then
 * four fixed menu rows for a new reminder, pause or resume, potty stars and settings. The
 * constructor builds the list of row kinds once, from the children present at that moment. getView
 * switches on each row's kind. Child rows look up the child at the same position, which works
 * because the child rows come first. Menu rows use midnight blue text on a transparent background,
 * and child rows use white text on the child's color.
 */
package com.sydafen.pottybaby.adapters;

import android.graphics.Color;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.CurrentChildren;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

	/**
	 * Row kinds stored in cells; every child shares ITEM_CHILD and is told apart only by its
	 * position.
	 */
	public static final int ITEM_NEW_REMINDER = 0;
	public static final int ITEM_PAUSE_RESUME = 1;
	public static final int ITEM_POTTY_STARS = 2;
	public static final int ITEM_SETTINGS = 3;
	public static final int ITEM_CHILD = 4;

	ActionBarActivity activity;
	int currentChildIndex = 0;

	/**
	 * Ordered row kinds; entry i is the kind of row i, and its size is the row count.
	 */
	public ArrayList<Integer> cells;

	public DrawerListAdapter(ActionBarActivity activ) {
		super();
		this.activity = activ;
		
		cells = new ArrayList<Integer>();
		
		// First add all children cells, when there is more than one child
		if(CurrentChildren.getInstance(activity).getChildren() != null && CurrentChildren.getInstance(activity).getChildren().size() > 1) {
			// Only the number of children matters here, one ITEM_CHILD per child: three children
			// give seven rows in all, while zero or one child gives only the four menu rows.
			for(Child c : CurrentChildren.getInstance(activity).getChildren()) {
				cells.add(ITEM_CHILD);
			}
		}
		cells.add(ITEM_NEW_REMINDER);
		cells.add(ITEM_PAUSE_RESUME);
		cells.add(ITEM_POTTY_STARS);
		cells.add(ITEM_SETTINGS);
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
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.drawer_listview_item, null);

			holder = new ViewHolder();
			holder.text = (TextView)convertView.findViewById(R.id.text);
			holder.header = (TextView)convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Every case sets the text, icon, header, text color and background, because a reused row
		// may still carry another kind's settings.
		switch(cells.get(position)) {
		case ITEM_NEW_REMINDER:
			holder.text.setText(activity.getString(R.string.setNewReminder));
			holder.text.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.clock),null,null,null);
			// The first fixed row shows its header as the section break after the child rows, with
			// the layout's own header text, which a recycled child row may have replaced.
			holder.header.setText(activity.getString(R.string.menu));
			holder.header.setVisibility(View.VISIBLE);
			holder.text.setTextColor(activity.getResources().getColor(R.color.flat_midnight_blue));
			holder.text.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			break;
		case ITEM_PAUSE_RESUME:
			holder.text.setText(activity.getString(R.string.pauseResume));
			holder.text.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.pause),null,null,null);
			holder.header.setVisibility(View.GONE);
			holder.text.setTextColor(activity.getResources().getColor(R.color.flat_midnight_blue));
			holder.text.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			break;
		case ITEM_POTTY_STARS:
			holder.text.setText(activity.getString(R.string.pottyStars));
			holder.text.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.star),null,null,null);
			holder.header.setVisibility(View.GONE);
			holder.text.setTextColor(activity.getResources().getColor(R.color.flat_midnight_blue));
			holder.text.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			break;
		case ITEM_SETTINGS:
			holder.text.setText(activity.getString(R.string.settings));
			holder.text.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.settings),null,null,null);
			holder.header.setVisibility(View.GONE);
			holder.text.setTextColor(activity.getResources().getColor(R.color.flat_midnight_blue));
			holder.text.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			break;
		case ITEM_CHILD:
			// Only the first child row shows the Children section header; later child rows hide
			// it.
			if(position == 0) {
				holder.header.setText(activity.getString(R.string.children));
				holder.header.setVisibility(View.VISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
			// The row position indexes the children list directly, which is valid because child
			// rows fill positions 0 to size-1.
			holder.text.setText(CurrentChildren.getInstance(activity).getChildren().get(position).getName().toUpperCase());
			holder.text.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.person),null,null,null);
			holder.text.setTextColor(Color.WHITE);
			holder.text.setBackgroundColor(Child.getColorFromInt(activity, CurrentChildren.getInstance(activity).getChildren().get(position).getColor()));
			break;
		}
		return convertView;
	}

	private class ViewHolder
	{
		TextView text;
		TextView header;
	}

}
