/*
 * Stand-in for the Play billing helper (a billing service, not rebuilt): hears the store's
 * broadcast that the user's purchases changed and tells its listener.
 */
package com.android.trivialdrives.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener throws here; the sample helper skips it.
        listener.receivedBroadcast();
    }
}
