// Stand-in for the (gone) Dropbox Sync API datastore client, written for this project.
package com.dropbox.sync.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class DbxFields {

    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public DbxFields() {
    }

    public DbxFields set(String name, String value) {
        values.put(name, value);
        return this;
    }

    public DbxFields set(String name, long value) {
        values.put(name, Long.valueOf(value));
        return this;
    }

    public DbxFields set(String name, boolean value) {
        values.put(name, Boolean.valueOf(value));
        return this;
    }
}
