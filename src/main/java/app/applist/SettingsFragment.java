/*
 * Settings screen inflated from an XML preferences resource. Each choice preference opens a
 * ChoiceDialogFragment whose item order matches the values that this package's listener classes
 * store. Those listeners write the pick to the default shared preferences, then update summaries
 * through this fragment's public preference fields or updateExercisesType, and onResume rebuilds
 * the same summaries from stored values. The lock-setting switch swaps the main content for a PIN
 * creation fragment, and the app-lock switch saves its state and binds or stops the lock service
 * held by the hosting ActivityMain.
 */
package app.applist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.jallevio.garakuta.applocktimer.ActivityMain;
import com.jallevio.garakuta.applocktimer.R;
import com.jallevio.garakuta.applocktimer.ServiceAppLock;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import app.dialog.ChoiceDialogFragment;
import app.lock.LockDialogConfig;
import app.lock.ui.PasswordDialogFragment;
import app.prefs.LockPreferences;

public class SettingsFragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_CODE = 0;

    /**
     * Cached by onCreatePreferences and read by the dialog listeners and onResume to set
     * summaries. They stay null until that method has run, so nothing that touches them may run
     * earlier.
     */
    public Preference releaseLockPref;
    public Preference exercisesTypePref;
    public Preference exercisesCountPref;
    public Preference digits1Pref;
    public Preference digits2Pref;

    @Override
    public boolean onPreferenceTreeClick(final Preference preference) {
        ChoiceDialogFragment dialogFragment;
        switch (preference.getKey()) {
            case "Exercises_Type":
                dialogFragment = new ChoiceDialogFragment();
                // Label order is the stored value. ExercisesTypeListener saves the index as is,
                // and updateExercisesType maps 0 to 8 back to these same nine labels, so a reorder
                // here must be matched there.
                final String[] strExercisesType = new String[9];
                strExercisesType[0] = getString(R.string.label_info_exercises_option_1);
                strExercisesType[1] = getString(R.string.label_info_exercises_option_2);
                strExercisesType[2] = getString(R.string.label_info_exercises_option_3);
                strExercisesType[3] = getString(R.string.label_info_exercises_option_4);
                strExercisesType[4] = getString(R.string.label_info_exercises_option_5);
                strExercisesType[5] = getString(R.string.label_info_exercises_option_6);
                strExercisesType[6] = getString(R.string.label_info_exercises_option_7);
                strExercisesType[7] = getString(R.string.label_info_exercises_option_8);
                strExercisesType[8] = getString(R.string.label_info_exercises_option_9);
                dialogFragment.title = getString(R.string.label_info_exercises);
                dialogFragment.items = strExercisesType;
                dialogFragment.onItemClickListener = new ExercisesTypeListener(this);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
                return true;
            case "EXERCISES_COUNT":
                dialogFragment = new ChoiceDialogFragment();
                // Eleven labels from 10 up: count starts at 10 and is post-incremented once per
                // slot, so index i reads 10 + i and the last label is 20. ExercisesCountListener
                // saves item + 10, so for example index 5 shows and stores 15.
                final String[] strExercisesCount = new String[11];
                int count = 10;
                for (int i = 0; i < strExercisesCount.length; i++) {
                    strExercisesCount[i] = String.valueOf(count++);
                }
                dialogFragment.title = getString(R.string.label_info_exercises_count);
                dialogFragment.items = strExercisesCount;
                dialogFragment.onItemClickListener = new ExercisesCountListener(this);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
                return true;
            case "Exercises_digits1":
                dialogFragment = new ChoiceDialogFragment();
                // Digits1Listener stores index + 1, so the first label stands for stored value 1,
                // the value the summary checks test for.
                final String[] strDigits1 = new String[2];
                strDigits1[0] = getString(R.string.label_info_digits_option_1);
                strDigits1[1] = getString(R.string.label_info_digits_option_2);
                dialogFragment.title = getString(R.string.label_info_digits_1);
                dialogFragment.items = strDigits1;
                dialogFragment.onItemClickListener = new Digits1Listener(this);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
                return true;
            case "Exercises_digits2":
                dialogFragment = new ChoiceDialogFragment();
                // Same two labels as the first digits dialog; Digits2Listener stores index + 1
                // under its own key.
                final String[] strDigits2 = new String[2];
                strDigits2[0] = getString(R.string.label_info_digits_option_1);
                strDigits2[1] = getString(R.string.label_info_digits_option_2);
                dialogFragment.title = getString(R.string.label_info_digits_2);
                dialogFragment.items = strDigits2;
                dialogFragment.onItemClickListener = new Digits2Listener(this);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
                return true;
            case "license_info":
                showNotices();
                return true;
            case "RELEASE_LOCK_MODE":
                dialogFragment = new ChoiceDialogFragment();
                // ReleaseModeListener stores 1 for the first label and 0 for the second, and
                // summaries show the first label for any nonzero mode, so this order and that
                // mapping must change together.
                final String[] lockWays = new String[2];
                lockWays[0] = getString(R.string.label_info_lock_option_1);
                lockWays[1] = getString(R.string.label_info_lock_option_2);
                dialogFragment.title = getString(R.string.label_info_lock_way);
                dialogFragment.items = lockWays;
                dialogFragment.onItemClickListener = new ReleaseModeListener(this);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
                return true;
            default:
                return super.onPreferenceTreeClick(preference);
        }
    };

    /**
     * Builds the root screen from XML, then sets up the switches and caches the choice entries.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, final String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // findPreference returns null when the XML lacks the key, and the cast needs the entry to
        // be declared as a switch; either mismatch fails on the next line.
        SwitchPreferenceCompat lockSettingPreference = (SwitchPreferenceCompat) findPreference("IS_LOCK_SETTING");
        lockSettingPreference.setOnPreferenceChangeListener(lockSettingChangeListener);
        // setChecked only syncs the switch with the stored state; the change listener set just
        // above runs for user toggles, not for this call.
        lockSettingPreference.setChecked(LockPreferences.isLockSetting(getContext()));
        SwitchPreferenceCompat isLockAppPreference = (SwitchPreferenceCompat) findPreference("IS_LOCK_APP");
        isLockAppPreference.setOnPreferenceChangeListener(lockAppChangeListener);
        isLockAppPreference.setChecked(LockPreferences.isLockApp(getContext()));
        releaseLockPref = findPreference("RELEASE_LOCK_MODE");
        exercisesTypePref = findPreference("Exercises_Type");
        exercisesCountPref = findPreference("EXERCISES_COUNT");
        digits1Pref = findPreference("Exercises_digits1");
        digits2Pref = findPreference("Exercises_digits2");
    }

    /**
     * Returning true accepts the new switch value in both directions. Switching on opens PIN
     * creation; switching off does nothing else here and leaves any stored PIN as it is.
     */
    public final Preference.OnPreferenceChangeListener lockSettingChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final Boolean value = (Boolean)newValue;
            final ActivityMain applicationSettingsActivity = (ActivityMain)getActivity();
            if (value) {
                final PasswordDialogFragment pinCodeFragment = new PasswordDialogFragment();
                LockDialogConfig.Builder builder = new LockDialogConfig.Builder(applicationSettingsActivity);
                builder.type = 0;
                builder.title = getString(R.string.setting_page_lock_create_pin);
                builder.positiveText = getString(R.string.setting_page_lock_button_next_create);
                pinCodeFragment.applyConfig(new LockDialogConfig(builder, null));
                // Runs once the PIN fragment reports a new PIN. The PIN is saved under
                // "LOCK_PASSWORD" in the default preferences, then the tab bar is restored and the
                // settings page is shown again, undoing the hidden tabs and replaced content set
                // up below.
                final PasswordDialogFragment.CreateListener listener = new PasswordDialogFragment.CreateListener() {
                    @Override
                    public void onPinCreated(String pin) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(applicationSettingsActivity).edit();
                        editor.putString("LOCK_PASSWORD", pin);
                        editor.apply();
                        applicationSettingsActivity.setTabLayoutVisible(true);
                        applicationSettingsActivity.showPage(ActivityMain.PageType.PAGE_SETTINGS);
                    }
                };
                pinCodeFragment.createListener = listener;
                // Tabs are hidden before the PIN fragment replaces the content container. The
                // transaction is not added to the back stack, so onPinCreated is the path that
                // brings the settings page back.
                applicationSettingsActivity.setTabLayoutVisible(false);
                FragmentManager fragmentManager = applicationSettingsActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content, pinCodeFragment, "pinCodeSetting");
                transaction.commit();
            }
            return true;
        }
    };

    /**
     * Unlike the lock-setting switch, this listener writes "IS_LOCK_APP" itself before returning
     * true, then starts or stops the lock service through the hosting activity.
     */
    public final Preference.OnPreferenceChangeListener lockAppChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final Boolean value = (Boolean)newValue;
            final ActivityMain activity = (ActivityMain) getActivity();
            Context context = getContext();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("IS_LOCK_APP", value);
            editor.apply();
            if (value) {
                // アプリロックサービスを開始
                activity.bindAppLockService();
            } else {
                // Teardown runs only when the activity holds a service reference; otherwise
                // switching off just saves false. Unbinding and stopping sit in separate try
                // blocks, so a failed unbind, such as the IllegalArgumentException thrown when no
                // binding exists, does not skip the stopService call.
                if (activity.appLockService != null) {
                    try {
                        activity.getApplication().unbindService(activity.serviceConnection);
                    } catch (Exception e) {
                        // ignored
                    }
                    try {
                        activity.stopService(new Intent(activity.getApplication(), ServiceAppLock.class));
                        // Both references are cleared only after stopService returns without
                        // throwing, so a failure leaves the activity and the app list fragment
                        // still pointing at the old service.
                        activity.appLockService = null;
                        activity.appListFragment.service = null;
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }
            return true;
        }
    };

    /**
     * Shows the third-party notices in the licences library's dialog. The entries appear in the
     * order they are added.
     */
    private void showNotices() {
        // The activity serves as the context for both the string lookups and the dialog.
        // setIncludeOwnLicense(false) keeps the licences library's built-in notice out, so that
        // library appears only through the entry added here.
        final Context context = getActivity();
        Notices items = new Notices();
        items.addNotice(new Notice("Android-Material-Themes-Demo", "https://amorgan.example/Android-Material-Themes-Demo", "Copyright 2016 Alex Morgan", new ApacheSoftwareLicense20()));
        items.addNotice(new Notice("AndroidX", "", "The Android Open Source Project", new ApacheSoftwareLicense20()));
        items.addNotice(new Notice("LicensesDialog", "https://jlee.example/LicensesDialog", "Copyright 2013-2017 Jordan Lee", new ApacheSoftwareLicense20()));
        items.addNotice(new Notice("Android-RateThisApp", "https://creed.example/Android-RateThisApp", "Copyright 2013-2017 Casey Reed", new ApacheSoftwareLicense20()));
        items.addNotice(new Notice("gson", "https://github.com/google/gson", "Copyright 2008 Google Inc.", new ApacheSoftwareLicense20()));
        items.addNotice(new Notice("PFLockScreen-Android", "https://tgrant.example/PFLockScreen-Android", " tgrant ", new ApacheSoftwareLicense20()));
        String title = context.getString(R.string.notices_title);
        String close = context.getString(R.string.notices_close);
        String style = context.getString(R.string.notices_default_style);
        new LicensesDialog.Builder(context).setNotices(items).setTitle(title).setCloseText(close)
                .setNoticesCssStyle(style).setIncludeOwnLicense(false).build().show();
    }
    @Override
    public void onResume() {
        // Rebuilds every summary from stored values each time the screen returns, so values
        // changed outside these dialogs are shown. It relies on the preference fields set in
        // onCreatePreferences, which the framework runs before onResume.
        super.onResume();
        int releaseMode = LockPreferences.getReleaseLockMode(getContext());
        // 解除方法
        if (releaseMode != 0) {
            releaseLockPref.setSummary(R.string.label_info_lock_option_1);
        } else {
            releaseLockPref.setSummary(R.string.label_info_lock_option_2);
        }
        // 表示画面
        int taskType = LockPreferences.getExercisesType(getContext());
        updateExercisesType(taskType);
        // 連続回数
        int cnt = LockPreferences.getExercisesCount(getContext());
        exercisesCountPref.setSummary(String.valueOf(cnt));
        // 難易度
        int levelSys = LockPreferences.getDigits1(getContext());
        // Stored value 1 picks the first digits label, and any other value, including an
        // unexpected one, picks the second; the digits listeners use the same test.
        if (levelSys == 1) {
            digits1Pref.setSummary(R.string.label_info_digits_option_1);
        } else {
            digits1Pref.setSummary(R.string.label_info_digits_option_2);
        }
        int levelAdd = LockPreferences.getDigits2(getContext());
        if (levelAdd == 1) {
            digits2Pref.setSummary(R.string.label_info_digits_option_1);
        } else {
            digits2Pref.setSummary(R.string.label_info_digits_option_2);
        }
    }

    /**
     * Maps type indexes 0 to 8 to the nine labels offered by the type dialog; any other value
     * matches no case and leaves the current summary unchanged. Called from onResume and by
     * ExercisesTypeListener after a pick.
     */
    public final void updateExercisesType(int type) {
        switch (type) {
            case 0:
                this.exercisesTypePref.setSummary(R.string.label_info_exercises_option_1);
                break;
            case 1:
                this.exercisesTypePref.setSummary(R.string.label_info_exercises_option_2);
                break;
            case 2:
                this.exercisesTypePref.setSummary(R.string.label_info_exercises_option_3);
                break;
            case 3:
                this.exercisesTypePref.setSummary(R.string.label_info_exercises_option_4);
                break;
            case 4:
                this.exercisesTypePref.setSummary(R.string.label_info_exercises_option_5);
                break;
            case 5:
                this.exercisesTypePref.setSummary(R.string.label_info_exercises_option_6);
                break;
            case 6:
                this.exercisesTypePref.setSummary(R.string.label_info_exercises_option_7);
                break;
            case 7:
                this.exercisesTypePref.setSummary(R.string.label_info_exercises_option_8);
                break;
            case 8:
                this.exercisesTypePref.setSummary(R.string.label_info_exercises_option_9);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
