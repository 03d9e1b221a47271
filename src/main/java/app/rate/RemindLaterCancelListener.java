/*
 * When the rate dialog is cancelled, as by back or an outside tap, records remind-later and then
 * resets the counter through RateManager.
 */
package app.rate;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Cancel listener that marks remind-later and resets the counter
 */
public final class RemindLaterCancelListener implements DialogInterface.OnCancelListener {
    public final Context context;

    public RemindLaterCancelListener(Context c) {
        context = c;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        RateManager.markRemindLater(context);
        RateManager.resetCounter(context);
    }
}
