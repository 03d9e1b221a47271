/*
 * Saves the picked exercise type index unchanged under "Exercises_Type", then hands the value read
 * back to the fragment to set the summary.
 */
package app.applist;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.prefs.LockPreferences;

public class ExercisesTypeListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public ExercisesTypeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getContext()).edit();
        editor.putInt("Exercises_Type", item);
        editor.apply();
        int type = LockPreferences.getExercisesType(this.fragment.getContext());
        // updateExercisesType covers 0 to 8, the nine dialog items; any other value leaves the
        // summary unchanged.
        this.fragment.updateExercisesType(type);
    }
}
