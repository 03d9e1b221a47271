/*
 * Starts the lock service after the device finishes booting, but only if the service is enabled in
 * preferences. On API 26 and later it uses a foreground start, and a plain start before that.
 */
package com.jallevio.garakuta.applocktimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.LockPreferences;

// ############################################
// *************************
//   ブートアップリシーバー
// *************************

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LockPreferences.isServiceEnabled(context);

        // Any action other than boot completed is ignored, as is a boot when the service is
        // disabled.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED) && LockPreferences.isServiceEnabled(context)) {
            Intent bootService = new Intent(context, ServiceAppLock.class);

            // サービス開始
            if (android.os.Build.VERSION.SDK_INT < 26) {
                context.startService(new Intent(context, ServiceAppLock.class));

            } else {
                context.startForegroundService(new Intent(context, ServiceAppLock.class));
            }

        }
    }

}
