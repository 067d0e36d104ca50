// Stand-in for the (gone) Dropbox Sync API datastore client, written for this project.
// A record of one datastore's local copy; it remembers its own unsynced field sets.
package com.dropbox.sync.android;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DbxRecord {

    final DbxTable table;
    final String id;
    final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    final Map<String, Object> changed = new LinkedHashMap<String, Object>();
    boolean inserted;

    DbxRecord(DbxTable table, String id) {
        this.table = table;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public DbxRecord set(String name, String value) {
        return put(name, value);
    }

    public DbxRecord set(String name, long value) {
        return put(name, Long.valueOf(value));
    }

    public DbxRecord set(String name, boolean value) {
        return put(name, Boolean.valueOf(value));
    }

    public String getString(String name) {
        return (String) fields.get(name);
    }

    public long getLong(String name) {
        return ((Long) value(name)).longValue();
    }

    public boolean getBoolean(String name) {
        return ((Boolean) value(name)).booleanValue();
    }

    public boolean hasField(String name) {
        return fields.containsKey(name);
    }

    public void deleteRecord() {
        table.remove(this);
    }

    private DbxRecord put(String name, Object value) {
        fields.put(name, value);
        changed.put(name, value);
        return this;
    }

    private Object value(String name) {
        Object value = fields.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No field " + name + " in record " + id);
        }
        return value;
    }

    boolean matches(DbxFields wanted) {
        for (Map.Entry<String, Object> entry : wanted.values.entrySet()) {
            Object value = fields.get(entry.getKey());
            if (value == null || !value.equals(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    // Replaces the fields with the server's (JSON integers come back as Long) and forgets the
    // unsynced changes, which the server copy already holds.
    void takeServerState(JSONObject row) throws JSONException {
        fields.clear();
        Iterator<String> names = row.keys();
        while (names.hasNext()) {
            String name = names.next();
            Object value = row.get(name);
            if (value instanceof Number) {
                value = Long.valueOf(((Number) value).longValue());
            }
            fields.put(name, value);
        }
        changed.clear();
        inserted = false;
    }
}
