// Stand-in for the (gone) Dropbox Sync API datastore client, written for this project.
// One table of a datastore's local copy, with the ids it deleted since the last sync.
package com.dropbox.sync.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DbxTable {

    final String name;
    final Map<String, DbxRecord> records = new LinkedHashMap<String, DbxRecord>();
    final Set<String> deletedIds = new LinkedHashSet<String>();

    DbxTable(String name) {
        this.name = name;
    }

    public QueryResult query() throws DbxException {
        return new QueryResult(new ArrayList<DbxRecord>(records.values()));
    }

    public QueryResult query(DbxFields fields) throws DbxException {
        List<DbxRecord> result = new ArrayList<DbxRecord>();
        for (DbxRecord record : records.values()) {
            if (record.matches(fields)) {
                result.add(record);
            }
        }
        return new QueryResult(result);
    }

    public DbxRecord get(String id) throws DbxException {
        return records.get(id);
    }

    public DbxRecord insert() throws DbxException {
        String id = UUID.randomUUID().toString().replace("-", "");
        while (records.containsKey(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return add(id);
    }

    public DbxRecord getOrInsert(String id, DbxFields fields) throws DbxException {
        DbxRecord record = records.get(id);
        if (record != null) {
            return record;
        }
        record = add(id);
        for (Map.Entry<String, Object> entry : fields.values.entrySet()) {
            record.fields.put(entry.getKey(), entry.getValue());
            record.changed.put(entry.getKey(), entry.getValue());
        }
        return record;
    }

    private DbxRecord add(String id) {
        DbxRecord record = new DbxRecord(this, id);
        record.inserted = true;
        records.put(id, record);
        return record;
    }

    void remove(DbxRecord record) {
        if (records.get(record.id) == record) {
            records.remove(record.id);
            deletedIds.add(record.id);
        }
    }

    // Applies this table's unsynced changes to the server state: deletions first, then inserted
    // records and field sets. Field sets on a record another datastore removed are dropped.
    void pushChanges(JSONObject server) throws JSONException {
        JSONObject rows = server.optJSONObject(name);
        if (rows == null) {
            rows = new JSONObject();
            server.put(name, rows);
        }
        for (String id : deletedIds) {
            rows.remove(id);
        }
        for (DbxRecord record : records.values()) {
            JSONObject row = rows.optJSONObject(record.id);
            if (row == null) {
                if (!record.inserted) {
                    continue;
                }
                row = new JSONObject();
                rows.put(record.id, row);
            }
            for (Map.Entry<String, Object> entry : record.changed.entrySet()) {
                row.put(entry.getKey(), entry.getValue());
            }
        }
    }

    // Makes the local records match the server rows: existing record objects are updated in
    // place, records gone from the server are dropped and new ones are added.
    void takeServerState(JSONObject rows) throws JSONException {
        Iterator<DbxRecord> local = records.values().iterator();
        while (local.hasNext()) {
            if (!rows.has(local.next().id)) {
                local.remove();
            }
        }
        Iterator<String> ids = rows.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            DbxRecord record = records.get(id);
            if (record == null) {
                record = new DbxRecord(this, id);
                records.put(id, record);
            }
            record.takeServerState(rows.getJSONObject(id));
        }
        deletedIds.clear();
    }

    public static class QueryResult implements Iterable<DbxRecord> {

        private final List<DbxRecord> records;

        QueryResult(List<DbxRecord> records) {
            this.records = records;
        }

        public int count() {
            return records.size();
        }

        @Override
        public Iterator<DbxRecord> iterator() {
            return records.iterator();
        }
    }
}
