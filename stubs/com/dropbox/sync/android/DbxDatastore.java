// Stand-in for the (gone) Dropbox Sync API datastore client, written for this project.
// The server is gone; one JSON file in the app's files folder, shaped
// {table: {recordId: {field: value}}}, stands for it. Each datastore keeps its own local copy
// and its own unsynced changes; sync() merges them into the file and takes the others' changes.
package com.dropbox.sync.android;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DbxDatastore {

    private static final String SERVER_FILE = "dbx_server_datastore.json";
    private static final Object LOCK = new Object();

    private final File file;
    private final Map<String, DbxTable> tables = new LinkedHashMap<String, DbxTable>();
    private boolean open = true;

    private DbxDatastore(File file) {
        this.file = file;
    }

    public static DbxDatastore openDefault(DbxAccount account) throws DbxException {
        if (account == null) {
            throw new DbxException("No linked Dropbox account");
        }
        DbxDatastore datastore = new DbxDatastore(new File(account.context.getFilesDir(), SERVER_FILE));
        synchronized (LOCK) {
            try {
                datastore.takeServerState(datastore.readServer());
            } catch (IOException | JSONException e) {
                throw new DbxException(e.toString());
            }
        }
        return datastore;
    }

    public DbxTable getTable(String name) {
        DbxTable table = tables.get(name);
        if (table == null) {
            table = new DbxTable(name);
            tables.put(name, table);
        }
        return table;
    }

    public void sync() throws DbxException {
        synchronized (LOCK) {
            try {
                JSONObject server = readServer();
                for (DbxTable table : tables.values()) {
                    table.pushChanges(server);
                }
                writeServer(server);
                takeServerState(server);
            } catch (IOException | JSONException e) {
                throw new DbxException(e.toString());
            }
        }
    }

    /**
     * Closing only clears the flag here, so getTable and sync still work on a closed datastore in
     * this stub; in the Dropbox Sync API, a closed datastore cannot be used again.
     */
    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    private void takeServerState(JSONObject server) throws JSONException {
        Iterator<String> names = server.keys();
        while (names.hasNext()) {
            getTable(names.next());
        }
        for (DbxTable table : tables.values()) {
            JSONObject rows = server.optJSONObject(table.name);
            table.takeServerState(rows != null ? rows : new JSONObject());
        }
    }

    private JSONObject readServer() throws IOException, JSONException {
        if (!file.exists()) {
            return new JSONObject();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    private void writeServer(JSONObject server) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(server.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
