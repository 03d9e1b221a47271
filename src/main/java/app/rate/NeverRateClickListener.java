/*
 * Dialog button handler that sets the rated flag to true through RateManager, whichever button
 * index is passed.
 */
package app.rate;

import android.content.Context;
import android.content.DialogInterface;

/**
 *   Click listener that marks the app as rated
 */
public final class NeverRateClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public NeverRateClickListener(Context c) {
        context = c;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        RateManager.setRated(context,true);
    }
}
