/*
 * Builds one row of the recent-activity list from an event and its child. The row shows an icon
 * for the event's type tinted by the child's color, a title text for the event, and the event's
 * date and time in short locale format. Only the constructor given an event and child fills the
 * row.
 */
package com.sydafen.pottybaby.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.Event;

import java.text.DateFormat;

public class RecentActivityRow extends RelativeLayout {
    ImageView image;
    TextView eventTitle;
    TextView dateTime;

    public RecentActivityRow(Context context, Event event, Child child) {
        super(context);
        initView(context, event, child);
    }

    /**
     * Constructors used for inflation from XML do not call initView, so the image and text fields
     * stay null until it is called.
     */
    public RecentActivityRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentActivityRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView(Context context, Event event, Child child) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views to this row, which the findViewById
        // calls below then search.
        layoutInflater.inflate(R.layout.recent_activity_row, this);

        this.image = (ImageView) findViewById(R.id.image);
        this.eventTitle = (TextView) findViewById(R.id.eventTitle);
        this.dateTime = (TextView) findViewById(R.id.dateTime);

        image.setImageDrawable(
                Event.getImageDrawable(context, event.getType(), child.getColor())
        );
        eventTitle.setText(
                Event.stringFromEventType(event, context)
        );
        dateTime.setText(
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).
                        format(event.getDateTime().getTimeInMillis())
        );
    }

}
