/*
 * Each alarm broadcast starts ObbDownloaderService again; the contents of the intent are ignored.
 */
package com.syvitia.localService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The expansion-file downloader's alarm: starts ObbDownloaderService again to go on downloading.
 */
public class ObbAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A service that is already running gets another start request, not a second instance.
        context.startService(new Intent(context, ObbDownloaderService.class));
    }
}
