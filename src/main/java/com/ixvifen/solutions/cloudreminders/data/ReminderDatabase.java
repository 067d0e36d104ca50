/*
 * SQLite store for reminders (remsTable) and preset times (timesTable), shared through one helper
 * instance. Each row is addressed by its numeric _id passed around as a String, and every id
 * method parses it with Long.parseLong. Lookups and lists copy rows into ReminderCursor or
 * TimeCursor objects while the cursor is positioned and then close it, so callers get values, not
 * open cursors. Writes are single update or delete calls keyed on _id, and an id that matches no
 * row changes nothing.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReminderDatabase extends SQLiteOpenHelper {
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static ReminderDatabase instance = null;

    private ReminderDatabase(Context context) {
        // Schema version 2: an existing file at version 1 is brought up to date by onUpgrade.
        super(context, "cloud_reminders.db", null, 2);
    }

    /**
     * Static and given the database explicitly because onCreate calls it while the database is
     * still being created, before the helper can hand it out. Returns the new row id, or -1 if the
     * insert fails.
     */
    private static long insertTime(SQLiteDatabase database, long hour, long minute) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("hour", Long.valueOf(hour));
        contentValues.put("minute", Long.valueOf(minute));
        return database.insert("timesTable", "title", contentValues);
    }

    public static ReminderDatabase getInstance(Context context) {
        // One helper is built on the first call and shared by every caller. The application
        // context is used so no activity is held.
        if (instance == null) {
            instance = new ReminderDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public final long insertReminder(String title, Long created, Long due, Long initialDue, Boolean repeating, Long repeatOption, Boolean active, Boolean deleted, Long type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("created", Long.valueOf(created.longValue()));
        contentValues.put("due", Long.valueOf(due.longValue()));
        // Booleans are bound as 1 or 0, and the TEXT columns keep them as '1' or '0', which is
        // what the string arguments in listActiveReminders and listDeletedReminders match.
        contentValues.put("initdue", initialDue);
        contentValues.put("isrepeating", repeating);
        contentValues.put("optionvalue", repeatOption);
        contentValues.put("typevalue", type);
        contentValues.put("isactive", active);
        contentValues.put("isdeleted", deleted);
        // The returned row id, or -1 on failure, is the id that callers later pass back as a
        // String.
        return getWritableDatabase().insert("remsTable", "title", contentValues);
    }

    public final ReminderCursor findReminderByCreated(long created) {
        // The cursor is closed before returning, so ReminderCursor has to read its values while it
        // is being built. If no row matches, null is returned.
        Cursor query = getReadableDatabase().query("remsTable", null, "created=" + created, null, null, null, null);
        ReminderCursor reminderCursor = query.moveToFirst() ? new ReminderCursor(this, query) : null;
        query.close();
        return reminderCursor;
    }

    public final ReminderCursor findReminder(String id) {
        // A non-numeric id throws NumberFormatException before any query runs.
        long parseLong = Long.parseLong(id);
        Cursor query = getReadableDatabase().query("remsTable", null, "_id=" + parseLong, null, null, null, null);
        // No row with this id gives null.
        ReminderCursor reminderCursor = query.moveToFirst() ? new ReminderCursor(this, query) : null;
        query.close();
        return reminderCursor;
    }

    public final void openDatabase() {
        // Forces the database to be created or upgraded now rather than on its first query.
        getWritableDatabase();
    }

    public final void setActive(String id, Boolean active) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isactive", active);
        // Only isactive changes. A non-numeric id throws NumberFormatException, as in every method
        // here that parses an id.
        getWritableDatabase().update("remsTable", contentValues, "_id=" + Long.parseLong(id), null);
    }

    public final void updateRepeat(String id, Boolean repeating, Long repeatOption) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isrepeating", repeating);
        contentValues.put("optionvalue", repeatOption);
        getWritableDatabase().update("remsTable", contentValues, "_id=" + Long.parseLong(id), null);
    }

    public final void setDue(String id, Long due) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("due", Long.valueOf(due.longValue()));
        getWritableDatabase().update("remsTable", contentValues, "_id=" + Long.parseLong(id), null);
    }

    public final void updateSchedule(String id, Long due, Boolean repeating, Long repeatOption, Boolean active) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("due", Long.valueOf(due.longValue()));
        contentValues.put("isrepeating", repeating);
        contentValues.put("optionvalue", repeatOption);
        contentValues.put("isactive", active);
        getWritableDatabase().update("remsTable", contentValues, "_id=" + Long.parseLong(id), null);
    }

    public final void updateTime(String id, Long hour, Long minute) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("hour", hour);
        contentValues.put("minute", minute);
        // Updates a timesTable row, keyed on that table's own _id.
        getWritableDatabase().update("timesTable", contentValues, "_id=" + Long.parseLong(id), null);
    }

    public final void updateReminder(String id, String title, Long due, Long initialDue, Boolean repeating, Long repeatOption, Boolean active, Long type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("due", Long.valueOf(due.longValue()));
        contentValues.put("initdue", initialDue);
        contentValues.put("isrepeating", repeating);
        contentValues.put("optionvalue", repeatOption);
        contentValues.put("typevalue", type);
        contentValues.put("isactive", active);
        getWritableDatabase().update("remsTable", contentValues, "_id=" + Long.parseLong(id), null);
    }

    /**
     * Rows are read in table order, copied into TimeCursor objects and then sorted with
     * LocalTimeComparator. An empty table gives an empty list.
     */
    public final List<TimeCursor> listTimes() {
        List arrayList = new ArrayList();
        Cursor query = getReadableDatabase().query("timesTable", null, null, null, null, null, null);
        if (!(query == null || query.getCount() == 0)) {
            query.moveToFirst();
            while (!query.isAfterLast()) {
                // Each TimeCursor is built while the cursor sits on its row, before moveToNext and
                // close.
                arrayList.add(new TimeCursor(this, query));
                query.moveToNext();
            }
        }
        query.close();
        Collections.sort(arrayList, new LocalTimeComparator(this));
        return arrayList;
    }

    public final void markDeleted(String id) {
        Boolean deleted = Boolean.valueOf(true);
        ContentValues contentValues = new ContentValues();
        contentValues.put("isdeleted", deleted);
        // isactive is stored as the negation of deleted, which is false.
        contentValues.put("isactive", Boolean.valueOf(!deleted.booleanValue()));
        getWritableDatabase().update("remsTable", contentValues, "_id=" + Long.parseLong(id), null);
    }

    public final void reschedule(String id, Long due) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("due", Long.valueOf(due.longValue()));
        // Setting a new due time also reactivates the reminder.
        contentValues.put("isactive", Boolean.valueOf(true));
        getWritableDatabase().update("remsTable", contentValues, "_id=" + Long.parseLong(id), null);
    }

    /**
     * Returns every row, deleted or not, in table order.
     */
    public final List<ReminderCursor> listReminders() {
        List<ReminderCursor> arrayList = new ArrayList();
        Cursor query = getReadableDatabase().query("remsTable", null, null, null, null, null, null);
        if (!(query == null || query.getCount() == 0)) {
            query.moveToFirst();
            while (!query.isAfterLast()) {
                arrayList.add(new ReminderCursor(this, query));
                query.moveToNext();
            }
        }
        query.close();
        return arrayList;
    }

    public final void deleteReminder(String id) {
        // Removes the row itself. markDeleted only sets its flag.
        getWritableDatabase().delete("remsTable", "_id=" + Long.parseLong(id), null);
    }

    public final List<ReminderCursor> listActiveReminders() {
        List<ReminderCursor> arrayList = new ArrayList();
        // '0' is the stored form of a false Boolean, so this returns rows not marked deleted,
        // whether active or not.
        Cursor query = getReadableDatabase().query("remsTable", null, "isdeleted=?", new String[]{"0"}, null, null, null);
        if (!(query == null || query.getCount() == 0)) {
            query.moveToFirst();
            while (!query.isAfterLast()) {
                arrayList.add(new ReminderCursor(this, query));
                query.moveToNext();
            }
        }
        query.close();
        return arrayList;
    }

    public final void restoreReminder(String id) {
        Boolean deleted = Boolean.valueOf(false);
        ContentValues contentValues = new ContentValues();
        contentValues.put("isdeleted", deleted);
        // Only isdeleted is cleared, so a row that went through markDeleted comes back with
        // isactive false.
        getWritableDatabase().update("remsTable", contentValues, "_id=" + Long.parseLong(id), null);
    }

    public final List<ReminderCursor> listDeletedReminders() {
        List<ReminderCursor> arrayList = new ArrayList();
        Cursor query = getReadableDatabase().query("remsTable", null, "isdeleted=?", new String[]{"1"}, null, null, null);
        if (!(query == null || query.getCount() == 0)) {
            query.moveToFirst();
            while (!query.isAfterLast()) {
                arrayList.add(new ReminderCursor(this, query));
                query.moveToNext();
            }
        }
        query.close();
        return arrayList;
    }

    public final void onCreate(SQLiteDatabase database) {
        // Every column except _id is declared TEXT, so numbers and Booleans are stored with text
        // affinity.
        database.execSQL("CREATE TABLE remsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, created TEXT, due TEXT, initdue TEXT, isrepeating TEXT, optionvalue TEXT, typevalue TEXT, isactive TEXT, isdeleted TEXT); ");
        database.execSQL("CREATE TABLE timesTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour TEXT, minute TEXT); ");
        // Seeds four preset times on first creation: 7:00, 10:00, 17:30 and 19:00.
        insertTime(database, (long) 7, (long) 0);
        insertTime(database, (long) 10, (long) 0);
        insertTime(database, (long) 17, (long) 30);
        insertTime(database, (long) 19, (long) 0);
    }

    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Version 1 had no typevalue column. The column is added and existing rows get '0', the
        // same default as CloudReminder.getType.
        if (oldVersion < 2) {
            database.execSQL("ALTER TABLE remsTable ADD COLUMN typevalue TEXT");
            database.execSQL("UPDATE remsTable SET typevalue='0'");
        }
    }
}
