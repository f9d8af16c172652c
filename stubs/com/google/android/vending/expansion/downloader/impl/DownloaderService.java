/*
 * Stand-in for the Play Downloader library's service (expansion-file downloads, not rebuilt). A
 * download needs a Play licence for the app, checked with the app's public key; this stand-in's
 * licence check always refuses, so the service stops without downloading.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {
    public static final int STATUS_LICENSE_REFUSED = 1;
    private static final String TAG = "DownloaderService";

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!licenceAllowed(getPublicKey(), getSALT())) {
            Log.w(TAG, "licence refused: no expansion files are downloaded (status " + STATUS_LICENSE_REFUSED + ")");
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** The licence server's answer: it always refuses. */
    private static boolean licenceAllowed(String publicKey, byte[] salt) {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives null in this stub; the real service returns a binder through which clients
        // follow download progress.
        return null;
    }
}
