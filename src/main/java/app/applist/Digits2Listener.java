/*
 * Handles a pick in the second digits dialog by saving it to the default shared preferences,
 * reading it back through LockPreferences and setting the matching summary on the fragment's
 * digits2Pref.
 */
package app.applist;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jallevio.garakuta.applocktimer.R;

import app.prefs.LockPreferences;

public class Digits2Listener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public Digits2Listener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getContext()).edit();
        // Stored as index + 1, so the first item saves 1 and shows option 1's label; any other
        // value shows option 2's.
        editor.putInt("Exercises_digits2", item + 1);
        editor.apply();
        final int value = LockPreferences.getDigits2(this.fragment.getContext());
        if (value == 1) {
            this.fragment.digits2Pref.setSummary(R.string.label_info_digits_option_1);
        } else {
            this.fragment.digits2Pref.setSummary(R.string.label_info_digits_option_2);
        }
    }
}
