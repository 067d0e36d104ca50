/*
 * Wraps one record of the Dropbox datastore's reminder table, with typed getters over its fields
 * and setters that write to it. Each setter changes one or more fields and then calls sync on the
 * datastore held by the owning CloudStore, so every change is pushed out before the method
 * returns. A DbxException from the write or the sync goes to the caller.
 */
package com.ixvifen.solutions.cloudreminders.data;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxRecord;

public final class CloudReminder {
    /**
     * Package-visible so CloudStore can set fields on it directly in updateRepeat and
     * updateReminder.
     */
    DbxRecord record;
    final CloudStore store;

    public CloudReminder(CloudStore cloudStore, DbxRecord dbxRecord) {
        store = cloudStore;
        record = dbxRecord;
    }

    public final String getId() {
        return record.getId();
    }

    public final void setActive(Boolean active) throws DbxException {
        record.set("isactive", active.booleanValue());
        store.datastore.sync();
    }

    public final void setDue(Long due) throws DbxException {
        record.set("due", due.longValue());
        store.datastore.sync();
    }

    public final void updateSchedule(Long due, Boolean repeating, Long repeatOption, Boolean active) throws DbxException {
        // The four sets are chained on the same record and covered by one sync.
        record.set("due", due.longValue()).set("isrepeating", repeating.booleanValue()).set("optionvalue", repeatOption.longValue()).set("isactive", active.booleanValue());
        store.datastore.sync();
    }

    public final String getTitle() {
        return record.getString("title");
    }

    public final void reschedule(Long due) throws DbxException {
        // Moving the due time also reactivates the reminder.
        record.set("due", due.longValue()).set("isactive", true);
        store.datastore.sync();
    }

    public final Long getCreated() {
        return record.getLong("created");
    }

    public final Long getDue() {
        return record.getLong("due");
    }

    public final Long getInitialDue() {
        return record.getLong("initdue");
    }

    public final Boolean isRepeating() {
        return record.getBoolean("isrepeating");
    }

    public final Long getRepeatOption() {
        return record.getLong("optionvalue");
    }

    public final Long getType() {
        // A record that has no typevalue field reads as type 0, the same default that the local
        // database gives older rows.
        return !record.hasField("typevalue") ? Long.valueOf(0) : Long.valueOf(record.getLong("typevalue"));
    }

    public final Boolean isActive() {
        return record.getBoolean("isactive");
    }

    public final Boolean isInactive() {
        return Boolean.valueOf(!record.getBoolean("isactive"));
    }

    /**
     * Removes the record itself, unlike markDeleted, which only flags it.
     */
    public final void delete() throws DbxException {
        record.deleteRecord();
        store.datastore.sync();
    }

    public final void markDeleted() throws DbxException {
        record.set("isdeleted", true);
        // A reminder that is marked deleted is also made inactive.
        record.set("isactive", false);
        store.datastore.sync();
    }

    public final void restore() throws DbxException {
        // Only the deleted flag is cleared, so a reminder that went through markDeleted comes back
        // inactive until it is rescheduled.
        record.set("isdeleted", false);
        store.datastore.sync();
    }
}
