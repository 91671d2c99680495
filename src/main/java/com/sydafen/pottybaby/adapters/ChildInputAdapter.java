/*
 * Backs a fixed six-row form for the current child's settings: name, color, reminder interval,
 * from and to times, and notification sound. Every row uses one layout whose name field, color
 * checkboxes and value text are shown or hidden by position. Each value comes from the current
 * child held by CurrentChildren, with fixed defaults when there is no child or a value is unset.
 * Edits flow back the other way. A color checkbox sets the child's color, recolors the action bar
 * and calls notifyDataSetChanged so the rows redraw in that color. A text watcher writes the name
 * field into the child.
 */
package com.sydafen.pottybaby.adapters;

import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.CurrentChildren;

import java.text.DateFormat;
import java.util.ArrayList;

public class ChildInputAdapter extends BaseAdapter {

	/**
	 * Row positions; getView switches on the position itself, so these values also fix the display
	 * order.
	 */
	public static final int CHILD_CELL_NAME = 0;
	public static final int CHILD_CELL_COLOR = 1;
	public static final int CHILD_CELL_INTERVAL = 2;
	public static final int CHILD_CELL_FROM = 3;
	public static final int CHILD_CELL_TO = 4;
	public static final int CHILD_CELL_SOUND = 5;
	
	/**
	 * Row count returned by getCount; it covers positions 0 to 5, one for each CHILD_CELL
	 * constant.
	 */
	private static final int TOTAL_CELLS = 6;
	
	ActionBarActivity activity;
	
	public ChildInputAdapter(ActionBarActivity activ) {
		super();
		this.activity = activ;
	}
	
	@Override
	public int getCount() {
		return TOTAL_CELLS;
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
	    	convertView = inflater.inflate(R.layout.child_input_list_item, null);
			
	    	holder = new ViewHolder();
	    	holder.header = (TextView)convertView.findViewById(R.id.cellTitle);
	    	holder.nameEditText = (EditText)convertView.findViewById(R.id.nameEntry);
	    	holder.colorLayout = (LinearLayout)convertView.findViewById(R.id.colorLayout);
	    	holder.cellText = (TextView)convertView.findViewById(R.id.cellText);
	    	holder.redImage = (CheckBox)convertView.findViewById(R.id.redImage);
	    	holder.greenImage = (CheckBox)convertView.findViewById(R.id.greenImage);
	    	holder.purpleImage = (CheckBox)convertView.findViewById(R.id.purpleImage);
	    	holder.blueImage = (CheckBox)convertView.findViewById(R.id.blueImage);
	    	
	    	// Each checkbox carries its color constant as its tag; both the checked-state loop and
	    	// the click listener parse the tag back to an int.
	    	holder.redImage.setTag(Child.RED_COLOR);
	    	holder.greenImage.setTag(Child.GREEN_COLOR);
	    	holder.purpleImage.setTag(Child.PURPLE_COLOR);
	    	holder.blueImage.setTag(Child.BLUE_COLOR);
	    	
	    	// Add them to a list so we can run through them easily later
	    	holder.colorCheckBoxes = new ArrayList<CheckBox>();
	    	holder.colorCheckBoxes.add(holder.redImage);
	    	holder.colorCheckBoxes.add(holder.greenImage);
	    	holder.colorCheckBoxes.add(holder.purpleImage);
	    	holder.colorCheckBoxes.add(holder.blueImage);
	    	
			convertView.setTag(holder);
	    } 
	    else 
	    {
	    	holder = (ViewHolder) convertView.getTag();
	    }
		
		// Every case sets the visibility of all four views, because a recycled row may still show
		// the widgets of another position.
		switch(position) {
		case CHILD_CELL_NAME:
			holder.header.setVisibility(View.VISIBLE);
			holder.nameEditText.setVisibility(View.VISIBLE);
			holder.colorLayout.setVisibility(View.INVISIBLE);
			holder.cellText.setVisibility(View.INVISIBLE);
			holder.header.setText(activity.getString(R.string.name));
			// The name is written only when the child has one; an unnamed child leaves the field's
			// existing text in place.
			if(CurrentChildren.getInstance(activity).getCurrentChild() != null && CurrentChildren.getInstance(activity).getCurrentChild().getName() != null)
			holder.nameEditText.setText(CurrentChildren.getInstance(activity).getCurrentChild().getName());
			break;
		case CHILD_CELL_COLOR:
			holder.header.setVisibility(View.VISIBLE);
			holder.nameEditText.setVisibility(View.INVISIBLE);
			holder.colorLayout.setVisibility(View.VISIBLE);
			holder.cellText.setVisibility(View.INVISIBLE);
			
			holder.header.setText(activity.getString(R.string.color));
			
			// If the child has no color (NOT_SET), the checkboxes keep whatever state the recycled view
			// had.
			if(CurrentChildren.getInstance(activity).getCurrentChild() != null && CurrentChildren.getInstance(activity).getCurrentChild().getColor() != Child.NOT_SET && holder.colorCheckBoxes != null)
				for(CheckBox c : holder.colorCheckBoxes) {
					// The tags were set from int constants, so toString followed by parseInt
					// recovers the color. Exactly the box whose tag matches is checked, and the
					// other three are cleared.
					if(Integer.parseInt(c.getTag().toString()) == CurrentChildren.getInstance(activity).getCurrentChild().getColor())
						c.setChecked(true);
					else
						c.setChecked(false);
				}
			
			break;
		case CHILD_CELL_INTERVAL:
			holder.header.setVisibility(View.VISIBLE);
			holder.nameEditText.setVisibility(View.INVISIBLE);
			holder.colorLayout.setVisibility(View.INVISIBLE);
			holder.cellText.setVisibility(View.VISIBLE);
			
			holder.header.setText(activity.getString(R.string.howOften));
			holder.cellText.setText(Child.intervalToString(30, activity)); 
			
			// An interval of -1 counts as unset, and then a 30-minute interval is shown instead,
			// as it also is when there is no current child.
			if(CurrentChildren.getInstance(activity).getCurrentChild() != null && CurrentChildren.getInstance(activity).getCurrentChild().getIntervalMinutes() != -1)
				holder.cellText.setText(Child.intervalToString(CurrentChildren.getInstance(activity).getCurrentChild().getIntervalMinutes(), activity));
			else
				holder.cellText.setText(Child.intervalToString(30, activity));
			break;
		case CHILD_CELL_FROM:
			holder.header.setVisibility(View.VISIBLE);
			holder.nameEditText.setVisibility(View.INVISIBLE);
			holder.colorLayout.setVisibility(View.INVISIBLE);
			holder.cellText.setVisibility(View.VISIBLE);
			
			holder.header.setText(activity.getString(R.string.from));
			// With no stored start time, the fixed text 7:00 am is shown rather than a
			// locale-formatted time; the To row does the same with 8:00 pm.
			if(CurrentChildren.getInstance(activity).getCurrentChild() != null && CurrentChildren.getInstance(activity).getCurrentChild().getStartTime() != null)
			holder.cellText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(CurrentChildren.getInstance(activity).getCurrentChild().getStartTime().getTimeInMillis()));
			else
				holder.cellText.setText("7:00 am");
			break;
		case CHILD_CELL_TO:
			holder.header.setVisibility(View.VISIBLE);
			holder.nameEditText.setVisibility(View.INVISIBLE);
			holder.colorLayout.setVisibility(View.INVISIBLE);
			holder.cellText.setVisibility(View.VISIBLE);
			
			holder.header.setText(activity.getString(R.string.to));
			if(CurrentChildren.getInstance(activity).getCurrentChild() != null && CurrentChildren.getInstance(activity).getCurrentChild().getEndTime() != null)
				holder.cellText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(CurrentChildren.getInstance(activity).getCurrentChild().getEndTime().getTimeInMillis()));
			else
				holder.cellText.setText("8:00 pm");
			break;
		case CHILD_CELL_SOUND:
			holder.header.setVisibility(View.VISIBLE);
			holder.nameEditText.setVisibility(View.INVISIBLE);
			holder.colorLayout.setVisibility(View.INVISIBLE);
			holder.cellText.setVisibility(View.VISIBLE);
			
			holder.header.setText(activity.getString(R.string.notificationSound));
			// A sound equal to SOUND_DEFAULT, or a URI that yields no ringtone, shows the default
			// notification label; any other sound shows the ringtone's title, which is looked up
			// once for the test and again for the text.
			if(CurrentChildren.getInstance(activity).getCurrentChild() != null && !Child.SOUND_DEFAULT.equals(CurrentChildren.getInstance(activity).getCurrentChild().getSound())) {
				if(getRingtoneTitleFromUri(CurrentChildren.getInstance(activity).getCurrentChild().getSound()) != null)
					holder.cellText.setText(getRingtoneTitleFromUri(CurrentChildren.getInstance(activity).getCurrentChild().getSound()));
				else
					holder.cellText.setText(activity.getString(R.string.defaultNotification));
			} else
				holder.cellText.setText(activity.getString(R.string.defaultNotification));
			
			break;
		}
		
		// The value text is tinted only once a color has been chosen; NOT_SET leaves its current
		// color.
		if(CurrentChildren.getInstance(activity).getCurrentChild() != null && CurrentChildren.getInstance(activity).getCurrentChild().getColor() != Child.NOT_SET)
			holder.cellText.setTextColor(Child.getColorFromInt(activity, CurrentChildren.getInstance(activity).getCurrentChild().getColor()));
		
		// One listener serves all four checkboxes and is rebuilt on every getView call; it takes
		// the chosen color from the clicked view's tag, not from any row state.
		View.OnClickListener colorOnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int color = Integer.parseInt(v.getTag().toString());
				// Get the color
				// This will be used for the action bar color
				Drawable abDrawable = null;
				// Maps the color constant to its action bar drawable; a value outside the four
				// cases leaves abDrawable null.
				switch(color) {
				case Child.RED_COLOR:
					abDrawable = activity.getResources().getDrawable(R.drawable.ab_solid_red);
					break;
				case Child.GREEN_COLOR:
					abDrawable = activity.getResources().getDrawable(R.drawable.ab_solid_green);
					break;
				case Child.PURPLE_COLOR:
					abDrawable = activity.getResources().getDrawable(R.drawable.ab_solid_purple);
					break;
				case Child.BLUE_COLOR:
					abDrawable = activity.getResources().getDrawable(R.drawable.ab_solid_blue);
					break;
				}
				
				// Set the action bar background to the new color
				activity.getSupportActionBar().setBackgroundDrawable(abDrawable);
				
				// Toggle the title display off and on again
				activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
				activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
				
				// Set the color in the child object
				CurrentChildren.getInstance(activity).getCurrentChild().setColor(color);
				
				// Tell the ListView cells to redraw, which will grab the new color from the child
				notifyDataSetChanged();
			}
		};
		
		holder.redImage.setOnClickListener(colorOnClick);
		holder.greenImage.setOnClickListener(colorOnClick);
		holder.purpleImage.setOnClickListener(colorOnClick);
		holder.blueImage.setOnClickListener(colorOnClick);
		
		// The watcher of an earlier getView is removed, so a recycled name field fires one per edit.
		holder.nameEditText.removeTextChangedListener(holder.nameWatcher);
		// The watcher is kept in the holder so the next getView on this row can remove it before
		// adding a new one.
		holder.nameWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field stores null rather than an empty string, which matches the null
				// check used when the name row is filled. This needs a current child to exist
				// whenever the field is edited.
				if(s.length() == 0)
				CurrentChildren.getInstance(activity).getCurrentChild().setName(null);
				else
					CurrentChildren.getInstance(activity).getCurrentChild().setName(s.toString());
			}
		};
		holder.nameEditText.addTextChangedListener(holder.nameWatcher);
		
		return convertView;
	}
	
	/**
	 * @return  Get a ringtone's title name from its URI
	 */
	public String getRingtoneTitleFromUri(String ringUri) {
		// Returns null when RingtoneManager yields no ringtone for the parsed URI; the sound row
		// then falls back to the default label.
		String title = null;
		Uri ringtoneUri = Uri.parse(ringUri);
		Ringtone ringtone = RingtoneManager.getRingtone(activity, ringtoneUri);
		if(ringtone != null)
			title = ringtone.getTitle(activity);
		
		return title;
	}
	
	/**
	 * Per-row cache of views, plus the list of color checkboxes and the row's current name
	 * watcher, so that watcher can be detached when the row is reused.
	 */
	private class ViewHolder
	{
	    TextView header;
	    EditText nameEditText;
	    LinearLayout colorLayout;
	    TextView cellText;
	    CheckBox redImage;
	    CheckBox greenImage;
	    CheckBox purpleImage;
	    CheckBox blueImage;
	    ArrayList<CheckBox> colorCheckBoxes;
	    TextWatcher nameWatcher;
	}
	
}
