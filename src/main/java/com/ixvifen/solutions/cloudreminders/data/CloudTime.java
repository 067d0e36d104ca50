/*
 * Wraps one record of the cloud_times table, a preset hour and minute. setTime writes both fields
 * and syncs through the owning store's datastore. The getters supply the values that
 * CloudTimeComparator sorts on.
 */
package com.ixvifen.solutions.cloudreminders.data;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxRecord;

public final class CloudTime {
    private DbxRecord record;
    final CloudStore store;

    public CloudTime(CloudStore cloudStore, DbxRecord dbxRecord) {
        store = cloudStore;
        record = dbxRecord;
    }

    public final String getId() {
        return record.getId();
    }

    public final void setTime(Long hour, Long minute) throws DbxException {
        record.set("hour", hour.longValue()).set("minute", minute.longValue());
        store.datastore.sync();
    }

    public final Long getHour() {
        return record.getLong("hour");
    }

    public final Long getMinute() {
        return record.getLong("minute");
    }
}
