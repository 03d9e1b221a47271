/*
 * Saves the picked exercise count and shows the value read back through LockPreferences as the
 * count preference's summary.
 */
package app.applist;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.prefs.LockPreferences;

public class ExercisesCountListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public ExercisesCountListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        // the first item stands for 10 exercises
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getContext()).edit();
        // Indexes 0 to 10 map to 10 to 20, matching the fragment's labels; e.g. item 3 saves 13.
        editor.putInt("EXERCISES_COUNT", item + 10);
        editor.apply();
        int count = LockPreferences.getExercisesCount(this.fragment.getContext());
        this.fragment.exercisesCountPref.setSummary(String.valueOf(count));
    }
}
