/*
 * Holds one child's reminder settings: name, id, color choice, daily start and end times, interval
 * in minutes, next alarm time, pause state and notification sound. Static helpers map a color
 * choice to a color value or drawable and format an interval as hours and minutes. A new Child has
 * a 7:00 to 19:00 window on today's date, a 30 minute interval, no color and the default sound.
 * Getters hand back the stored Calendar objects themselves, so callers that change them change the
 * child.
 */
package com.sydafen.pottybaby.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sydafen.pottybaby.R;

import java.util.Calendar;

public class Child {
    /**
     * Marks an id not yet assigned and a color not yet chosen.
     */
    public static final int NOT_SET = -1;
    public static final int RED_COLOR = 0;
    public static final int GREEN_COLOR = 1;
    public static final int PURPLE_COLOR = 2;
    public static final int BLUE_COLOR = 3;

    /**
     * Values for paused; a new Child holds 0, which is neither value until setPaused is called.
     */
    public static final int PAUSED_YES = 1;
    public static final int PAUSED_NO = 2;

    /**
     * Marker for the system default sound; AlarmBroadcastReceiver treats any other value as a
     * sound URI.
     */
    public static final String SOUND_DEFAULT = "defaultNotification";

    private int id = Child.NOT_SET;
    private String name;
    private Calendar nextAlarm;
    /**
     * Start and end times keep the date they were created on. Only their time of day is used, and
     * AlarmHelper moves them to the current date before comparing.
     */
    private Calendar startTime = Calendar.getInstance();
    private Calendar endTime;
    private int intervalMinutes;
    private int color;
    private int paused;
    private String sound;

    public Child() {
        startTime.set(Calendar.HOUR_OF_DAY, 7);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, 19);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);

        intervalMinutes = 30;
        color = Child.NOT_SET;
        sound = SOUND_DEFAULT;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    public Calendar getNextAlarm() {
        return nextAlarm;
    }

    public void setNextAlarm(Calendar nextAlarm) {
        this.nextAlarm = nextAlarm;
    }

    public int getPaused() {
        return paused;
    }

    public void setPaused(int paused) {
        this.paused = paused;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    // statics

    public static int getRedColor(Context context) {
        return context.getResources().getColor(R.color.flat_pomegranate);
    }

    public static int getGreenColor(Context context) {
        return context.getResources().getColor(R.color.flat_emerald);
    }

    public static int getPurpleColor(Context context) {
        return context.getResources().getColor(R.color.flat_amethyst);
    }

    public static int getBlueColor(Context context) {
        return context.getResources().getColor(R.color.flat_peter_river);
    }

    /**
     * Returns null for NOT_SET or any value outside the four colors; getPersonDrawable below
     * follows the same rule.
     */
    public static Drawable getAbDrawable(Context context, int color) {
        Drawable drawable = null;
        switch (color) {
            case Child.RED_COLOR:
                drawable = context.getResources().getDrawable(R.drawable.ab_solid_red);
                break;
            case Child.GREEN_COLOR:
                drawable = context.getResources().getDrawable(R.drawable.ab_solid_green);
                break;
            case Child.PURPLE_COLOR:
                drawable = context.getResources().getDrawable(R.drawable.ab_solid_purple);
                break;
            case Child.BLUE_COLOR:
                drawable = context.getResources().getDrawable(R.drawable.ab_solid_blue);
                break;
        }

        return drawable;
    }

    public static Drawable getPersonDrawable(Context context, int color) {
        Drawable drawable = null;
        switch (color) {
            case Child.RED_COLOR:
                drawable = context.getResources().getDrawable(R.drawable.personred);
                break;
            case Child.GREEN_COLOR:
                drawable = context.getResources().getDrawable(R.drawable.persongreen);
                break;
            case Child.PURPLE_COLOR:
                drawable = context.getResources().getDrawable(R.drawable.personpurple);
                break;
            case Child.BLUE_COLOR:
                drawable = context.getResources().getDrawable(R.drawable.personblue);
                break;
        }

        return drawable;
    }

    /**
     * Unknown values, including NOT_SET, give 0, which as an ARGB color is fully transparent.
     */
    public static int getColorFromInt(Context context, int color) {
        switch (color) {
            case Child.RED_COLOR:
                return Child.getRedColor(context);
            case Child.GREEN_COLOR:
                return Child.getGreenColor(context);
            case Child.PURPLE_COLOR:
                return Child.getPurpleColor(context);
            case Child.BLUE_COLOR:
                return Child.getBlueColor(context);
        }
        return 0;
    }

    /**
     * Splits minutes into hours and zero-padded minutes and fills them into the hoursMinsFormatted
     * string; for example, 95 gives "1" and "35", and 5 gives "0" and "05".
     */
    public static String intervalToString(int interval, Context context) {
        int mins = interval % 60;
        // Subtracting the remainder first makes the division exact; for example, (95 - 35) / 60 =
        // 1.
        int hours = (interval - mins) / 60;
        String hoursStr = Integer.toString(hours);
        String minsStr = String.format("%02d", mins);
        String returnStr = String.format(
                context.getString(R.string.hoursMinsFormatted,
                        hoursStr,
                        minsStr)
        );
        return returnStr;
    }
}
