/*
 * Holds one logged event for a child, with its type, time, outcome, who prompted it and a duration
 * in minutes, and maps those integer codes to localized labels and icons. `Database` writes the
 * fields into `pottyv1` and rebuilds them when reading. The static array builders return labels in
 * the order of the matching constants, so a label's index equals its code.
 */
package com.sydafen.pottybaby.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sydafen.pottybaby.R;

import java.util.Calendar;

public class Event {
	
	public static final int TYPE_POTTY = 0;
	public static final int TYPE_ACCIDENT = 1;
	public static final int TYPE_NAP = 2;
	public static final int TYPE_NIGHT = 3;
	
	public static final int OUTCOME_WEE = 0;
	public static final int OUTCOME_POO = 1;
	public static final int OUTCOME_BOTH = 2;
	public static final int OUTCOME_NOTHING = 3;
	
	public static final int ASKED_THEY_ASKED = 0;
	public static final int ASKED_YOU_ASKED = 1;
	
	private int eventId;	
	private int childId;
	/**
	 * Defaults apply to an event created in the app and to fields `Database` leaves unset when a
	 * column is null.
	 */
	private int type = TYPE_POTTY;
	/**
	 * Defaults to the moment the `Event` is constructed.
	 */
	private Calendar dateTime = Calendar.getInstance();
	private int outcome = OUTCOME_WEE;
	private int asked = ASKED_THEY_ASKED;	
	/**
	 * Only stored for nap events; `Database` leaves it out of the insert for other types.
	 */
	private int duration = 30; /* Minutes */
	
	public int getEventId() {
		return eventId;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	public int getChildId() {
		return childId;
	}
	public void setChildId(int childID) {
		this.childId = childID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Calendar getDateTime() {
		return dateTime;
	}
	public void setDateTime(Calendar dateTime) {
		this.dateTime = dateTime;
	}
	public int getOutcome() {
		return outcome;
	}
	public void setOutcome(int outcome) {
		this.outcome = outcome;
	}
	public int getAsked() {
		return asked;
	}
	public void setAsked(int asked) {
		this.asked = asked;
	}
        public int getDuration() {
            return duration;
        }
        public void setDuration(int duration) {
            this.duration = duration;
        }
	
	/**
	 * Returns null for a type code outside the four `TYPE_` constants.
	 */
	public static String stringFromEventType(Event event, Context ctx) {
		String eventType = null;
		switch (event.getType()) {
		case Event.TYPE_POTTY:
			eventType = ctx.getString(R.string.potty);
			break;
		case Event.TYPE_ACCIDENT:
			eventType = ctx.getString(R.string.accident);
			break;
		case Event.TYPE_NAP:
			eventType = ctx.getString(R.string.nap);
			break;
		case Event.TYPE_NIGHT:
			eventType = ctx.getString(R.string.night);
			break;
		}
		return eventType;
	}
	
	/**
	 * Returns null for an asked code other than the two `ASKED_` constants.
	 */
	public static String promptedFromEvent(Event event, Context ctx) {
		String prompted = null;
		switch (event.getAsked()) {
		case Event.ASKED_THEY_ASKED:
			prompted = ctx.getString(R.string.theyAsked);
			break;
		case Event.ASKED_YOU_ASKED:
			prompted = ctx.getString(R.string.youAsked);
			break;			
		}
		return prompted;
	}
	
	/**
	 * Outcome 3 always maps to the "nothing" label, even though the sleep outcome list shows "dry"
	 * at that index.
	 */
	public static String outcomeFromEvent(Event event, Context ctx) {
		String outcome = null;
		switch (event.getOutcome()) {
		case Event.OUTCOME_WEE:
			outcome = ctx.getString(R.string.wee);
			break;
		case Event.OUTCOME_POO:
			outcome = ctx.getString(R.string.poo);
			break;
		case Event.OUTCOME_BOTH:
			outcome = ctx.getString(R.string.both);
			break;
		case Event.OUTCOME_NOTHING:
			outcome = ctx.getString(R.string.nothing);
			break;
		}
		return outcome;
	}
	
	/**
	 * Potty events read "type - outcome - prompted"; accident, nap and night events omit the
	 * prompt. An unknown type gives an empty string.
	 */
	public static String detailedStringFromEvent(Event event, Context ctx) {
		
		StringBuilder sb = new StringBuilder();
		
		switch(event.getType()) {
		case Event.TYPE_POTTY:
			sb.append(Event.stringFromEventType(event, ctx));
			sb.append(" - ");
                        sb.append(Event.outcomeFromEvent(event, ctx));
			sb.append(" - ");
                        sb.append(Event.promptedFromEvent(event, ctx));
			break;
		case Event.TYPE_ACCIDENT:
		case Event.TYPE_NAP:
		case Event.TYPE_NIGHT:
			sb.append(Event.stringFromEventType(event, ctx));
			sb.append(" - ");
                        sb.append(Event.outcomeFromEvent(event, ctx));
			break;
		}
		
		return sb.toString();		
	}
	
	/**
	 * childColor is expected to be one of the four Child colour constants. Any other value, or an unknown type, returns
	 * null. Nap and night share the sleep icon.
	 */
	public static Drawable getImageDrawable(Context ctx, int eventType, int childColor) {
		
		Drawable retDrawable = null;
		
		switch(eventType) {
		case TYPE_POTTY:
			switch(childColor) {
			case Child.RED_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.tickredxhdpi);
				break;
			case Child.GREEN_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.tickgreenxhdpi);
				break;
			case Child.PURPLE_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.tickpurplexhdpi);
				break;
			case Child.BLUE_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.tickbluexhdpi);	
				break;
			}
			break;
		case TYPE_ACCIDENT:
			switch(childColor) {
			case Child.RED_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.crossredxhdpi);
				break;
			case Child.GREEN_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.crossgreenxhdpi);
				break;
			case Child.PURPLE_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.crosspurplexhdpi);
				break;
			case Child.BLUE_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.crossbluexhdpi);	
				break;
			}
			break;
		case TYPE_NAP:
		case TYPE_NIGHT:
			switch(childColor) {
			case Child.RED_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.sleepredxhdpi);
				break;
			case Child.GREEN_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.sleepgreenxhdpi);
				break;
			case Child.PURPLE_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.sleeppurplexhdpi);
				break;
			case Child.BLUE_COLOR:
				retDrawable = ctx.getResources().getDrawable(R.drawable.sleepbluexhdpi);	
				break;
			}
			break;
		}
		
		return retDrawable;
	}
	
	/**
	 * Index 0 to 3 equals `OUTCOME_WEE` through `OUTCOME_NOTHING`, so a selected index can be
	 * stored directly as the outcome.
	 */
	public static String[] getPottyOutcomes(Context ctx) {
		return new String[] { 
			ctx.getString(R.string.wee),
			ctx.getString(R.string.poo),
			ctx.getString(R.string.both),
			ctx.getString(R.string.nothing) };
	}
	
	/**
	 * Stops after "both", so an accident cannot be given outcome 3.
	 */
	public static String[] getAccidentOutcomes(Context ctx) {
		return new String[] {
			ctx.getString(R.string.wee),
			ctx.getString(R.string.poo),
			ctx.getString(R.string.both) };
	}
	
	/**
	 * The fourth entry, "dry", sits at index 3, the value of `OUTCOME_NOTHING`.
	 */
	public static String[] getSleepOutcomes(Context ctx) {
		return new String[] {
			ctx.getString(R.string.wee),
			ctx.getString(R.string.poo),
			ctx.getString(R.string.both),
			ctx.getString(R.string.dry) };
	}
	
	/**
	 * Index 0 is `ASKED_THEY_ASKED` and index 1 is `ASKED_YOU_ASKED`.
	 */
	public static String[] getAskedArray(Context ctx) {
		return new String[] {
			ctx.getString(R.string.theyAsked),
			ctx.getString(R.string.youAsked) };
	}
	
	/**
	 * Index equals the `TYPE_` code: potty 0, accident 1, nap 2, night 3.
	 */
	public static String[] getEventTypes(Context ctx) {
		return new String[] {
			ctx.getString(R.string.potty),
			ctx.getString(R.string.accident),
			ctx.getString(R.string.nap),
			ctx.getString(R.string.night) };
	}
}
