/*
 * Forwards network broadcasts to the activity. A network info extra in the connected state calls
 * onConnected, and a set no-connectivity flag calls onDisconnected.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
    final MainActivity activity;

    private ConnectivityReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only gives package callers a way to reach the
     * private one.
     */
    ConnectivityReceiver(final MainActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getExtras() != null) {
            final NetworkInfo info = (NetworkInfo)intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                activity.onConnected();
            }
        }
        // This check is separate from the one above; an absent flag defaults to false, so
        // onDisconnected runs only when the broadcast sets it.
        if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            activity.onDisconnected();
        }
    }
}
