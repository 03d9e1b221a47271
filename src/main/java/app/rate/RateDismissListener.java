package app.rate;

import android.content.DialogInterface;

/**
 *  Listener for the rate dialog, called when the dialog is dismissed
 */
public final class RateDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal, so the kept reference is emptied whatever closed the dialog.
        RateHelper.dialogRef.clear();
    }
}
