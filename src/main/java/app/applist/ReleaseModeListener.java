/*
 * Turns the release-lock dialog pick into the stored "RELEASE_LOCK_MODE" value and refreshes the
 * fragment's summary from what LockPreferences reads back.
 */
package app.applist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jallevio.garakuta.applocktimer.R;

import app.prefs.LockPreferences;

public class ReleaseModeListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public ReleaseModeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        Context context;
        SharedPreferences.Editor editor;
        // The mapping is inverted: the first item stores 1 and the second stores 0. Any other
        // index writes nothing, and the summary is only refreshed from the current value.
        switch (item) {
            case 0:
                context = this.fragment.getContext();
                editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("RELEASE_LOCK_MODE", 1);
                editor.apply();
                break;
            case 1:
                context = this.fragment.getContext();
                editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("RELEASE_LOCK_MODE", 0);
                editor.apply();
                break;
        }
        int lockType = LockPreferences.getReleaseLockMode(this.fragment.getContext());
        // Any nonzero mode shows option 1's label and zero shows option 2's, the same test
        // onResume uses, so the picked item's own label ends up as the summary.
        if (lockType != 0) {
            this.fragment.releaseLockPref.setSummary(R.string.label_info_lock_option_1);
        } else {
            this.fragment.releaseLockPref.setSummary(R.string.label_info_lock_option_2);
        }
    }
}
