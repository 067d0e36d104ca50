// Stand-in for the (gone) Dropbox Sync API datastore client, written for this project.
// Linking is a local sign-in stand-in: the linked state lives in the app's SharedPreferences.
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class DbxAccountManager {

    private static final String PREFS_NAME = "dbx_stub";
    private static final String KEY_LINKED = "linked";

    private final Context context;

    private DbxAccountManager(Context context) {
        this.context = context;
    }

    public static DbxAccountManager getInstance(Context context, String key, String secret) {
        return new DbxAccountManager(context.getApplicationContext());
    }

    public DbxAccount getLinkedAccount() {
        return hasLinkedAccount() ? new DbxAccount(context) : null;
    }

    public boolean hasLinkedAccount() {
        return prefs().getBoolean(KEY_LINKED, false);
    }

    public void startLink(Activity activity, int requestCode) {
        prefs().edit().putBoolean(KEY_LINKED, true).commit();
        activity.startActivityForResult(new Intent(activity, DbxAuthActivity.class), requestCode);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
