package com.evroza.android.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the explicit "SIGNED_IN" broadcast sent right after a sign-in succeeds. The senders
 * already subscribe the push topics and open the main screen themselves, so this only records the
 * event in the log.
 */
public class SignInBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SIGNED_IN".equals(intent.getAction()))
            Log.d("SIGNED_IN", "user signed in");
    }
}
