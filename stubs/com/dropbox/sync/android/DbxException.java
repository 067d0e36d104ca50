// Stand-in for the (gone) Dropbox Sync API datastore client, written for this project.
package com.dropbox.sync.android;

public class DbxException extends Exception {

    public DbxException(String message) {
        super(message);
    }
}
