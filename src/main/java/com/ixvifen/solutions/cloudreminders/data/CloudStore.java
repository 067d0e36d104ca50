/*
 * Gives access to the two tables of one Dropbox datastore: reminders in cloud_reminders and preset
 * times in cloud_times. Records are wrapped in CloudReminder or CloudTime, and each wrapper keeps
 * a reference back to this store. The wrappers' setters and the write methods here end with
 * datastore.sync(). Writes that go through an id first look up the record with findReminder and
 * then set its fields.
 */
package com.ixvifen.solutions.cloudreminders.data;

import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFields;
import com.dropbox.sync.android.DbxRecord;
import com.dropbox.sync.android.DbxTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CloudStore {
    /**
     * Package-visible because CloudReminder and CloudTime call sync on it after their own writes.
     */
    DbxDatastore datastore;
    private DbxTable reminderTable;
    private DbxTable timeTable;

    public CloudStore(DbxDatastore dbxDatastore) {
        datastore = dbxDatastore;
        reminderTable = dbxDatastore.getTable("cloud_reminders");
        timeTable = dbxDatastore.getTable("cloud_times");
    }

    public final CloudReminder findReminderByCreated(long created) throws DbxException {
        // Returns only the first record whose created value matches, or null if none matches.
        Iterator<DbxRecord> records = reminderTable.query(new DbxFields().set("created", created)).iterator();
        return records.hasNext() ? new CloudReminder(this, records.next()) : null;
    }

    public final CloudReminder findReminder(String id) throws DbxException {
        // The id is the record id that insertReminder returns or that CloudReminder.getId reads.
        return new CloudReminder(this, reminderTable.get(id));
    }

    public final String insertReminder(String title, Long created, Long due, Long initialDue, Boolean repeating, Long repeatOption, Boolean active, Boolean deleted, Long type) throws DbxException {
        // Writes all nine fields at once, so every record inserted here has typevalue and
        // isdeleted set. The returned id is the handle for findReminder and the update methods.
        DbxRecord record = reminderTable.insert().set("title", title).set("created", created.longValue()).set("due", due.longValue()).set("initdue", initialDue.longValue()).set("isrepeating", repeating.booleanValue()).set("optionvalue", repeatOption.longValue()).set("typevalue", type.longValue()).set("isactive", active.booleanValue()).set("isdeleted", deleted.booleanValue());
        datastore.sync();
        return record.getId();
    }

    public final void updateRepeat(String id, Boolean repeating, Long repeatOption) throws DbxException {
        // Changes only the repeat flag and option. The due time and the active flag are not
        // touched.
        findReminder(id).record.set("isrepeating", repeating.booleanValue()).set("optionvalue", repeatOption.longValue());
        datastore.sync();
    }

    public final void saveTime(String id, Long hour, Long minute) throws DbxException {
        // getOrInsert returns the record with this id and inserts it with these fields only if it
        // is absent, so an existing record keeps its old hour and minute.
        timeTable.getOrInsert(id, new DbxFields().set("hour", hour.longValue()).set("minute", minute.longValue()));
        datastore.sync();
    }

    public final void updateReminder(String id, String title, Long due, Long initialDue, Boolean repeating, Long repeatOption, Boolean active, Long type) throws DbxException {
        findReminder(id).record.set("title", title).set("due", due.longValue()).set("initdue", initialDue.longValue()).set("isrepeating", repeating.booleanValue()).set("optionvalue", repeatOption.longValue()).set("typevalue", type.longValue()).set("isactive", active.booleanValue());
        datastore.sync();
    }

    public final boolean isTimeTableEmpty() throws DbxException {
        // Syncs before counting so that times already stored remotely are seen.
        datastore.sync();
        return timeTable.query().count() == 0;
    }

    public final CloudTime findTime(String id) throws DbxException {
        return new CloudTime(this, timeTable.get(id));
    }

    public final List<CloudReminder> listActive() throws DbxException {
        List<CloudReminder> arrayList = new ArrayList();
        // Matches on isdeleted being false, so inactive reminders that are not deleted are
        // included.
        for (DbxRecord record : reminderTable.query(new DbxFields().set("isdeleted", false))) {
            arrayList.add(new CloudReminder(this, record));
        }
        return arrayList;
    }

    public final List<CloudReminder> listDeleted() throws DbxException {
        List<CloudReminder> arrayList = new ArrayList();
        for (DbxRecord record : reminderTable.query(new DbxFields().set("isdeleted", true))) {
            arrayList.add(new CloudReminder(this, record));
        }
        return arrayList;
    }

    public final List<CloudTime> listTimes() throws DbxException {
        List arrayList = new ArrayList();
        for (DbxRecord record : timeTable.query()) {
            arrayList.add(new CloudTime(this, record));
        }
        // Sorted by hour and then by minute, so 7:00, 17:00 and 17:30 come out in that order.
        Collections.sort(arrayList, new CloudTimeComparator(this));
        return arrayList;
    }
}
