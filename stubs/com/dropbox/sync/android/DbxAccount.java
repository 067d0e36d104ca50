// Stand-in for the (gone) Dropbox Sync API datastore client, written for this project.
// A linked account only carries the application Context the datastore needs.
package com.dropbox.sync.android;

import android.content.Context;

public class DbxAccount {

    final Context context;

    DbxAccount(Context context) {
        this.context = context;
    }
}
