/*
 * Button handler doing the same as cancelling: records remind-later, then resets the counter
 * through RateManager, whichever button index is passed.
 */
package app.rate;

import android.content.Context;
import android.content.DialogInterface;

/**
 *   Click listener that marks remind-later and resets the counter.
 */
public final class RemindLaterClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RemindLaterClickListener(Context c) {
        context = c;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        RateManager.markRemindLater(context);
        RateManager.resetCounter(context);
    }
}
