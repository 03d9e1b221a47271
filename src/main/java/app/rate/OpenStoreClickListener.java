/*
 * Opens the app's store listing, then records the app as rated through RateManager.
 */
package app.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 *  Listener that opens this app's store page and marks the app as rated
 */
public final class OpenStoreClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public OpenStoreClickListener(Context c) {
        context = c;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String pkgName = "market://details?id=" + context.getPackageName();
        String customUrl = null;
        if (!TextUtils.isEmpty(customUrl)) {
            pkgName = customUrl;
        }
        // The market scheme is tried first; if no installed app handles it, the web store page for
        // the same package id is opened instead.
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(pkgName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + context.getPackageName())));
        }

        // The rated flag is set after either attempt, so it is recorded even when the web fallback
        // was used.
        RateManager.setRated(context,true);
    }
}
