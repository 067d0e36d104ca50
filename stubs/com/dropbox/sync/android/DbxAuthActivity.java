// Stand-in for the (gone) Dropbox Sync API datastore client, written for this project.
// Stands in for the sign-in screen: it reports success straight away.
package com.dropbox.sync.android;

import android.app.Activity;
import android.os.Bundle;

public class DbxAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
