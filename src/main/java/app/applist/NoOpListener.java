/*
 * A dialog click listener that ignores its owner and does nothing when pressed.
 */
package app.applist;

import android.content.DialogInterface;

/**
 * 何もしない
 */
public class NoOpListener implements DialogInterface.OnClickListener {
    public NoOpListener(AppListFragment owner) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
