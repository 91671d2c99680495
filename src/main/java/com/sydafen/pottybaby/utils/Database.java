/*
 * Stores children and their logged events in a local SQLite file and converts between `Calendar`
 * values and the text dates kept in its columns. Each public method opens the database through
 * `connectDB`, runs one SQL statement or query, reads any rows into `Child` or `Event` objects,
 * and closes the database again. `connectDB` also runs `createTables`, so both tables exist before
 * any statement touches them. Rows are read by column position using the `ROW_` constants.
 * Migration uses `doesOldTableExist`, `convertToNewDatabase` and `dropOldTable` on an older table
 * named `potty`.
 */
package com.sydafen.pottybaby.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Database {

	/**
	 * Set by each `connectDB` call and closed by `closeDB`, so it is only usable between those two
	 * calls.
	 */
	SQLiteDatabase db;
	Context ctx;

	/**
	 * Column positions in `childrenv1`, in the order `createTables` declares them; the readers
	 * call `cursor.getString` with these, so the table and these numbers must change together.
	 */
	public static final int ROW_CHILD_ID = 0;
	public static final int ROW_CHILD_NAME = 1;
	public static final int ROW_CHILD_COLOR = 2;
	public static final int ROW_CHILD_INTERVAL = 3;
	public static final int ROW_CHILD_START_DATE = 4;
	public static final int ROW_CHILD_END_DATE = 5;
	public static final int ROW_CHILD_NEXT_ALARM = 6;
	public static final int ROW_CHILD_PAUSED = 7;
	public static final int ROW_CHILD_SOUND = 8;

	/**
	 * Column positions in `pottyv1` as declared in `createTables`: id, childId, activity, dandt,
	 * outcome, duration, asked.
	 */
	public static final int ROW_EVENT_ID = 0;
	public static final int ROW_EVENT_CHILD_ID = 1;
	public static final int ROW_EVENT_ACTIVITY = 2;
	public static final int ROW_EVENT_DANDT = 3;
	public static final int ROW_EVENT_OUTCOME = 4;
	public static final int ROW_EVENT_DURATION = 5;
	public static final int ROW_EVENT_ASKED = 6;
	
	/**
	 * Passed as `limitCount` to `getEventsForChild` to leave the query without a LIMIT clause.
	 */
	public static final int NO_LIMIT = -1;
	
	private static Database instance = null;
	
	/**
	 * The context from the first call is kept for the object's life; contexts passed on later
	 * calls are ignored.
	 */
	public static Database getInstance(Context ctx) {
        // Only use one instance of the database.
        if (instance == null) {
            instance = new Database(ctx);
        }
        return instance;
    }

	public Database(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Runs `createTables` on every open, so a fresh install gets both tables the first time any
	 * method touches the database.
	 */
	public void connectDB() {
		db = ctx.openOrCreateDatabase("pottybaby.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
                createTables();
	}

	public void closeDB() {
		db.close();
	}

	/**
	 * `IF NOT EXISTS` makes this a no-op once the tables exist, which is why it can run on every
	 * connect.
	 */
	private void createTables() {
		String CREATE_TABLE_POTTY_V1 = "CREATE TABLE IF NOT EXISTS pottyv1 (" + 
	"id INTEGER PRIMARY KEY, "
	+ "childId INTEGER, "   
	+ "activity INTEGER, "            
	+ "dandt DATETIME, "
	+ "outcome INTEGER, "
	+ "duration INTEGER, "
	+ "asked INTEGER"
	+ ");";
		db.execSQL(CREATE_TABLE_POTTY_V1);
		
		String CREATE_TABLE_CHILDREN_V1 = "CREATE TABLE IF NOT EXISTS childrenv1 ("
	+ "id INTEGER PRIMARY KEY, "			
	+ "name TEXT, "           
	+ "color INTEGER, "            
	+ "interval INTEGER, "
	+ "startTime DATETIME, "
	+ "endTime DATETIME, "
	+ "next DATETIME, "
	+ "paused INTEGER, "
	+ "sound TEXT"
	+ ");";
		db.execSQL(CREATE_TABLE_CHILDREN_V1);
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal.
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void addChild(Child child) {
		connectDB();

		// Minute precision, the same pattern sqlDateStringToCalendar uses when called with seconds
		// false for startTime and endTime. The next alarm is stored with seconds, as its readers
		// expect.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO childrenv1 "
				+ "(name, color, interval, startTime, endTime, next, paused, sound) VALUES "
				+ "('");
		sb.append(escapeQuotes(child.getName()));
		sb.append("', '");
		sb.append(child.getColor());
		sb.append("', '");
		sb.append(child.getIntervalMinutes());
		sb.append("', '");
		sb.append(df.format(child.getStartTime().getTimeInMillis()));
		sb.append("', '");
		sb.append(df.format(child.getEndTime().getTimeInMillis()));
		sb.append("', '");
		// The text "0" marks a child with no next alarm; `getAllChildren` and `getChild` test for
		// it before parsing.
		if (child.getNextAlarm() == null) {
			sb.append(0);
		} else {
			sb.append(sqlDateStringFromCalendar(child.getNextAlarm(), true));
		}
		sb.append("', '");
		// New children always start unpaused. pauseAlarmsForChild writes PAUSED_YES and
		// resumeAlarmsForChild writes PAUSED_NO.
		sb.append(Child.PAUSED_NO);
		sb.append("', '");
		sb.append(escapeQuotes(child.getSound()));
		sb.append("');");

		db.execSQL(sb.toString());
		closeDB();
	}

	/**
	 * Only name, colour, interval, start and end times and sound are rewritten; `next` and
	 * `paused` keep their stored values and are changed through `addAlarmForChild`,
	 * `pauseAlarmsForChild` and `resumeAlarmsForChild`.
	 */
	public void updateChild(Child child) {
		connectDB();

		String name = escapeQuotes(child.getName());
		String color = Integer.toString(child.getColor());
		String interval = Integer.toString(child.getIntervalMinutes());
		String start = sqlDateStringFromCalendar(child.getStartTime(), false);
		String end = sqlDateStringFromCalendar(child.getEndTime(), false);
		String sound = escapeQuotes(child.getSound());
		String id = Integer.toString(child.getId());

		db.execSQL("UPDATE childrenv1 SET " + "name = '" + name + "', "
				+ "color = '" + color + "', " + "interval = '" + interval
				+ "', " + "startTime = '" + start + "', " + "endTime = '" + end
				+ "', " + "sound = '" + sound + "'" + " " + "WHERE id = '"
				+ id + "';");

		closeDB();
	}

	public int getNumberOfChildren() {
		connectDB();

		int rowCount = 0;

		Cursor c = db.rawQuery("SELECT count(*) FROM childrenv1", null);

		// A `count(*)` query always yields exactly one row, so moving to the first row and reading
		// column 0 gives the total, 0 for an empty table.
		c.moveToFirst();
		rowCount = c.getInt(0);
                
		c.close();
		closeDB();

		return rowCount;
		
	}

	/**
	 * Returns one `Child` per row in table order; an empty table gives an empty list.
	 */
	public ArrayList<Child> getAllChildren() {
		connectDB();

		Cursor cursor = db.query("childrenv1", null, null, null, null, null,
				null, null);

		ArrayList<Child> allChildren = new ArrayList<Child>();

		cursor.moveToFirst();
		
		while (cursor.isAfterLast() == false) {
			Child child = new Child();
			// Columns are read by position, so this loop relies on the table column order that the
			// ROW_CHILD_ constants give.
			child.setId(Integer.parseInt(cursor.getString(ROW_CHILD_ID)));
			child.setName(cursor.getString(ROW_CHILD_NAME));
			child.setColor(Integer.parseInt(cursor.getString(ROW_CHILD_COLOR)));
			child.setIntervalMinutes(Integer.parseInt(cursor.getString(ROW_CHILD_INTERVAL)));
			child.setStartTime(sqlDateStringToCalendar(cursor.getString(ROW_CHILD_START_DATE),
					false));
			child.setEndTime(sqlDateStringToCalendar(cursor.getString(ROW_CHILD_END_DATE), false));
			// A null column or the "0" marker leaves the child's next alarm unset; otherwise the
			// text is parsed with seconds.
			if (cursor.getString(ROW_CHILD_NEXT_ALARM) != null) {
				if (!cursor.getString(ROW_CHILD_NEXT_ALARM).equals("0")) {
					child.setNextAlarm(sqlDateStringToCalendar(
							cursor.getString(ROW_CHILD_NEXT_ALARM), true));
				}
			}
			child.setPaused(Integer.parseInt(cursor.getString(ROW_CHILD_PAUSED)));
			child.setSound(cursor.getString(ROW_CHILD_SOUND));

			allChildren.add(child);

			cursor.moveToNext();
		}

		cursor.close();
		closeDB();

		return allChildren;
	}

	/**
	 * Removing the child's events by `childId` keeps `pottyv1` from holding rows for a child that
	 * no longer exists.
	 */
	public void deleteChild(Child child) {
		connectDB();

		db.execSQL("DELETE FROM childrenv1 WHERE id = '" + child.getId() + "';");
		db.execSQL("DELETE FROM pottyv1 WHERE childId = '" + child.getId() + "';");

		closeDB();
	}

	public int getNumberOfEventsForChild(Child child) {
		connectDB();

		int rowCount = 0;

		Cursor c = db.rawQuery("SELECT count(*) FROM pottyv1 WHERE childId = '"
				+ child.getId() + "';", null);

		c.moveToFirst();
		rowCount = c.getInt(0);
                
		c.close();
		closeDB();

		return rowCount;
	}

	/**
	 * Returns null when the text does not fit the pattern. For example, "yyyy-MM-dd 14:05" parsed
	 * with `seconds` true fails and gives null, while text with seconds parsed with `seconds`
	 * false succeeds and drops the seconds, since `parse` may stop before the end of the string.
	 * Parsing uses the device's default time zone.
	 */
	public static Calendar sqlDateStringToCalendar(String dateString,
			boolean seconds) {
		String pattern = "";
		if (seconds) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		Date dateObj = null;
		try {
			dateObj = df.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateObj);
		return calendar;
	}

	/**
	 * Inverse of `sqlDateStringToCalendar`. The zero-padded year-first format keeps lexical order
	 * equal to time order, which the `BETWEEN` and `ORDER BY` clauses on `dandt` rely on.
	 */
	public static String sqlDateStringFromCalendar(Calendar calendar,
			boolean seconds) {
		String pattern = "";
		if (seconds) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		String string = df.format(calendar.getTimeInMillis());

		return string;
	}

	/**
	 * Because `id` is the primary key, at most one row matches, so the loop fills `child` at most
	 * once.
	 */
	public Child getChild(int childId) {
		connectDB();

		Child child = new Child();

		Cursor cursor = db.query("childrenv1", null,
				"id=" + Integer.toString(childId), null, null, null,
				"name ASC", null);

		// With no matching row the caller gets a new `Child` with its default field values rather
		// than null.
		if (cursor.getCount() == 0) {
			cursor.close();
			closeDB();
			return child;
		}

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			child.setId(Integer.parseInt(cursor.getString(ROW_CHILD_ID)));
			child.setName(cursor.getString(ROW_CHILD_NAME));
			child.setColor(Integer.parseInt(cursor.getString(ROW_CHILD_COLOR)));
			child.setIntervalMinutes(Integer.parseInt(cursor.getString(ROW_CHILD_INTERVAL)));
			child.setStartTime(sqlDateStringToCalendar(cursor.getString(ROW_CHILD_START_DATE),
					false));
			child.setEndTime(sqlDateStringToCalendar(cursor.getString(ROW_CHILD_END_DATE), false));
			// The first parse acts as a format check; only text that is not "0" and parses with
			// seconds is set as the next alarm.
			if (!cursor.getString(ROW_CHILD_NEXT_ALARM).equals("0")
					&& sqlDateStringToCalendar(cursor.getString(ROW_CHILD_NEXT_ALARM), true) != null) {
				child.setNextAlarm(sqlDateStringToCalendar(
						cursor.getString(ROW_CHILD_NEXT_ALARM), true));
			}
			child.setPaused(Integer.parseInt(cursor.getString(ROW_CHILD_PAUSED)));
			child.setSound(cursor.getString(ROW_CHILD_SOUND));

			cursor.moveToNext();
		}

		cursor.close();
		closeDB();

		return child;
	}

	/**
	 * The `activity` column stores the event type code, and the type picks the columns written.
	 * Potty rows fill `asked`, nap rows fill `duration`, and accident and night rows leave both
	 * null, which `getEventsForChild` treats as unset. Dates are stored to the minute.
	 */
	public void addEvent(Event event) {
		connectDB();

		StringBuilder sb = new StringBuilder();

		if (event.getType() == Event.TYPE_POTTY) {
			sb.append("INSERT INTO pottyv1 "
					+ "(childId, activity, dandt, outcome, asked) VALUES "
					+ "('");
			sb.append(Integer.toString(event.getChildId()));
			sb.append("', '");
			sb.append(Integer.toString(event.getType()));
			sb.append("', '");
			sb.append(sqlDateStringFromCalendar(event.getDateTime(), false));
			sb.append("', '");
			sb.append(Integer.toString(event.getOutcome()));
			sb.append("', '");
			sb.append(Integer.toString(event.getAsked()));
			sb.append("');");
		} else if (event.getType() == Event.TYPE_ACCIDENT) {
			sb.append("INSERT INTO pottyv1 "
					+ "(childId, activity, dandt, outcome) VALUES " + "('");
			sb.append(Integer.toString(event.getChildId()));
			sb.append("', '");
			sb.append(Integer.toString(event.getType()));
			sb.append("', '");
			sb.append(sqlDateStringFromCalendar(event.getDateTime(), false));
			sb.append("', '");
			sb.append(Integer.toString(event.getOutcome()));
			sb.append("');");
		} else if (event.getType() == Event.TYPE_NAP) {
			sb.append("INSERT INTO pottyv1 "
					+ "(childId, activity, dandt, outcome, duration) VALUES "
					+ "('");
			sb.append(Integer.toString(event.getChildId()));
			sb.append("', '");
			sb.append(Integer.toString(event.getType()));
			sb.append("', '");
			sb.append(sqlDateStringFromCalendar(event.getDateTime(), false));
			sb.append("', '");
			sb.append(Integer.toString(event.getOutcome()));
			sb.append("', '");
			sb.append(Integer.toString(event.getDuration()));
			sb.append("');");
		} else if (event.getType() == Event.TYPE_NIGHT) {
			sb.append("INSERT INTO pottyv1 "
					+ "(childId, activity, dandt, outcome) VALUES " + "('");
			sb.append(Integer.toString(event.getChildId()));
			sb.append("', '");
			sb.append(Integer.toString(event.getType()));
			sb.append("', '");
			sb.append(sqlDateStringFromCalendar(event.getDateTime(), false));
			sb.append("', '");
			sb.append(Integer.toString(event.getOutcome()));
			sb.append("');");
		}

		db.execSQL(sb.toString());

		closeDB();
	}

	/**
	 * Returns rows newest first by `dandt`. When `todaysEventsOnly` is set, only rows from the
	 * current local day are returned. `limitCount` caps the row count unless it is `NO_LIMIT`.
	 */
	public ArrayList<Event> getEventsForChild(Child child,
			boolean todaysEventsOnly, int limitCount) {
		connectDB();

		StringBuilder selection = new StringBuilder();
		selection.append("childId = '" + child.getId() + "'");
		if (todaysEventsOnly) {
			Calendar now = Calendar.getInstance();
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			String current = dateformat.format(now.getTimeInMillis());
			// The window runs from "yyyy-MM-dd 00:00" to "yyyy-MM-dd 23:59" on today's date.
			// `BETWEEN` is inclusive and stored dates have minute precision, so an event at 23:59
			// is still counted.
			String start = current + " 00:00";
			String end = current + " 23:59";

			selection.append(" AND " + "dandt BETWEEN '" + start + "' " + "AND "
					+ "'" + end + "'");
		}

		String limitString = null;
		if (limitCount != NO_LIMIT) {
			limitString = Integer.toString(limitCount);
		}

		Cursor cursor = db.query("pottyv1", null, selection.toString(), null,
				null, null, "dandt DESC", limitString);

		ArrayList<Event> eventsList = new ArrayList<Event>();

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			Event event = new Event();

			// Set data
			event.setEventId(Integer.parseInt(cursor
					.getString(ROW_EVENT_ID)));
			event.setChildId(Integer.parseInt(cursor
					.getString(ROW_EVENT_CHILD_ID)));
			event.setOutcome(Integer.parseInt(cursor
					.getString(ROW_EVENT_OUTCOME)));
			event.setDateTime(sqlDateStringToCalendar(
					cursor.getString(ROW_EVENT_DANDT), false));
			// Null `duration` or `asked` columns leave the `Event` defaults in place: 30 minutes
			// and `ASKED_THEY_ASKED`.
			if (cursor.getString(ROW_EVENT_DURATION) != null) {
				event.setDuration(Integer.parseInt(cursor
						.getString(ROW_EVENT_DURATION)));
			}
			if (cursor.getString(ROW_EVENT_ASKED) != null) {
				event.setAsked(Integer.parseInt(cursor
						.getString(ROW_EVENT_ASKED)));
			}
			event.setType(Integer.parseInt(cursor
					.getString(ROW_EVENT_ACTIVITY)));

			eventsList.add(event);

			cursor.moveToNext();
		}

		cursor.close();
		closeDB();

		return eventsList;
	}

	public void deleteEvent(Event event) {
		connectDB();

		db.execSQL("DELETE FROM pottyv1 WHERE id = '" + event.getEventId()
				+ "';");

		closeDB();
	}

	/**
	 * Stores the alarm time with seconds, matching the `true` pattern the child readers use for
	 * `next`.
	 */
	public void addAlarmForChild(Child child, Calendar calendar) {
		connectDB();

		String nextAlarmDate = sqlDateStringFromCalendar(calendar, true);
		String childId = Integer.toString(child.getId());

		db.execSQL("UPDATE childrenv1 SET " + "next = '" + nextAlarmDate + "'"
				+ " " + "WHERE id = '" + childId + "';");

		closeDB();
	}

	/**
	 * Changes only the `paused` flag; the stored next alarm time is left as it was.
	 */
	public void pauseAlarmsForChild(Child child) {
		connectDB();

		String paused = Integer.toString(Child.PAUSED_YES);
		String childId = Integer.toString(child.getId());

		db.execSQL("UPDATE childrenv1 SET " + "paused = '" + paused + "'"
				+ " " + "WHERE id = '" + childId + "';");

		closeDB();
	}

	public void resumeAlarmsForChild(Child child) {
		connectDB();

		String paused = Integer.toString(Child.PAUSED_NO);
		String childId = Integer.toString(child.getId());

		db.execSQL("UPDATE childrenv1 SET " + "paused = '" + paused + "'"
				+ " " + "WHERE id = '" + childId + "';");

		closeDB();
	}

	/**
	 * Counts today's potty events for the child, excluding those whose outcome was nothing.
	 */
	public int numberOfPottysForChild(Child child) {
		connectDB();

		Calendar now = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		String current = dateformat.format(now.getTimeInMillis());
		String start = current + " 00:00";
		String end = current + " 23:59";

		String childId = Integer.toString(child.getId());

		int rowCount = 0;

		Cursor c = db.rawQuery(
				"SELECT count(*) FROM pottyv1 WHERE childId = '" + childId
						+ "' AND dandt BETWEEN '" + start + "' AND '" + end
						+ "' AND activity = '0' " + "AND outcome != '3';",
				null);

		c.moveToFirst();
		rowCount = c.getInt(0);
                
		c.close();
		closeDB();

		return rowCount;
	}
	
	/**
	 * Copies rows from the older `potty` table into `pottyv1`, assigning every copied event child
	 * id 1 and `ASKED_YOU_ASKED`. This must run before `dropOldTable` removes that table. When the
	 * query throws, the cursor stays null and nothing is copied.
	 */
	public void convertToNewDatabase() {
		
		connectDB();
		
		ArrayList<Event> newEvents = new ArrayList<Event>();
		
		Cursor cursor = null;
		
		try {
			cursor = db.query("potty", null,
				null, null, null, null, null, null);
		} catch (Exception e) {
			//Ignore this error for when no old DB is found (e.g. first install)		
			e.printStackTrace();			
		}
		
		if (cursor != null) {

			cursor.moveToFirst();
			
			while (cursor.isAfterLast() == false) {				

				String eventType = cursor.getString(1);
				String date = cursor.getString(2);

				Event newEvent = new Event();
				
				newEvent.setChildId(1);
				// Old type codes are one higher than the `Event` type codes, so 1 becomes potty
				// (0), 2 accident (1) and 3 nap (2). Any other code is shifted the same way and
				// keeps the default outcome.
				newEvent.setType((Integer.parseInt(eventType) - 1));
				
				//Create date object.
				newEvent
						.setDateTime(sqlDateStringToCalendar(
								date, false));
				
				if (Integer.parseInt(eventType) == 1) {
					
					//Potty
					String result = cursor.getString(3);
					newEvent.setOutcome(Integer.parseInt(result));					
					
				} else if (Integer.parseInt(eventType) == 2) {
					
					//Accident 
					String accResult = cursor.getString(4);
					newEvent.setOutcome(Integer.parseInt(accResult));
					
				} else if (Integer.parseInt(eventType) == 3) {
					
					//Nap 
					String napString = cursor.getString(5);
					String nappyResult = cursor.getString(6);
					newEvent.setOutcome(Integer.parseInt(nappyResult));
					
					// The old nap value is read as two hour digits, a separator, then minutes. For
					// example, "01:45" gives 1 × 60 + 45 = 105 minutes.
					int hours = Integer.parseInt(napString.substring(0, 2));
					int mins = Integer.parseInt(napString.substring(3));
					
					int duration = (hours * 60) + mins;
					newEvent.setDuration(duration);
				}
				
				newEvent.setAsked(Event.ASKED_YOU_ASKED);
				
				newEvents.add(newEvent);

				cursor.moveToNext();
			}

			cursor.close();
			
			// Rows are collected into a list and the cursor is closed before inserting, and each
			// `addEvent` call opens and closes the database itself.
			for (Event event : newEvents) {
				Database.getInstance(ctx).addEvent(event);
			}
			
		}
		
		closeDB();
	}
	
	/**
	 * A failed drop is printed and swallowed, so the database is closed either way.
	 */
	public void dropOldTable() {
		connectDB();
		try {
			db.execSQL("DROP TABLE IF EXISTS potty");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		closeDB();		
	}
        
        /**
         * Looks up `sqlite_master` for a table named `potty`, returning true only when one exists.
         */
        public boolean doesOldTableExist() {
            boolean exists = true;
            
            connectDB();
		
            int rowCount = 0;

            Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='potty';", null);

            c.moveToFirst();
            rowCount = c.getInt(0);

            c.close();
		
            if (rowCount == 0) {
                exists = false;
            } 

            closeDB();
            
            return exists;
        }

}
