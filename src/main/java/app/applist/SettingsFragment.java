package app.applist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertController;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.jallevio.garakuta.applocktimer.ActivityMain;
import com.jallevio.garakuta.applocktimer.R;
import com.jallevio.garakuta.applocktimer.ServiceAppLock;

import app.dialog.ChoiceDialogFragment;
import app.prefs.LockPreferences;

/**
 * Settings screen. It builds the preference tree from R.xml.preferences and keeps the summaries of
 * the choice entries matched to the values stored through LockPreferences.
 */
public class SettingsFragment extends b.r.f {
    public static final int DEFAULT_CODE = 0;

    public Preference releaseLockPref;
    public Preference exercisesTypePref;
    public Preference exercisesCountPref;
    public Preference digits1Pref;
    public Preference digits2Pref;

    /**
     * Each handled value opens a single-choice dialog. The order of its rows is a contract with
     * the matching listener, which turns the clicked row index into the stored value. Unhandled
     * values go to the superclass.
     */
    @Override
    public boolean c(final Preference preference) {
        ChoiceDialogFragment dialogFragment;
        switch (preference.m) {
            case "Exercises_Type":
                dialogFragment = new ChoiceDialogFragment();
                // Rows 0 to 8 are stored as they are, so they must stay in the same order as the
                // cases of updateExercisesType.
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
                dialogFragment.g(getActivity().n(), "tag");
                return true;
            case "EXERCISES_COUNT":
                dialogFragment = new ChoiceDialogFragment();
                // Eleven rows labelled 10 to 20. Row i means i + 10, which ExercisesCountListener
                // relies on when it stores the choice.
                final String[] strExercisesCount = new String[11];
                int count = 10;
                for (int i = 0; i < strExercisesCount.length; i++) {
                    strExercisesCount[i] = String.valueOf(count++);
                }
                dialogFragment.title = getString(R.string.label_info_exercises_count);
                dialogFragment.items = strExercisesCount;
                dialogFragment.onItemClickListener = new ExercisesCountListener(this);
                dialogFragment.g(getActivity().n(), "tag");
                return true;
            case "Exercises_digits1":
                dialogFragment = new ChoiceDialogFragment();
                // Row 0 is stored as 1 and shown as option 1. Row 1 is stored as 2.
                final String[] strDigits1 = new String[2];
                strDigits1[0] = getString(R.string.label_info_digits_option_1);
                strDigits1[1] = getString(R.string.label_info_digits_option_2);
                dialogFragment.title = getString(R.string.label_info_digits_1);
                dialogFragment.items = strDigits1;
                dialogFragment.onItemClickListener = new Digits1Listener(this);
                dialogFragment.g(getActivity().n(), "tag");
                return true;
            case "Exercises_digits2":
                dialogFragment = new ChoiceDialogFragment();
                // Same one-based mapping as the first digits choice.
                final String[] strDigits2 = new String[2];
                strDigits2[0] = getString(R.string.label_info_digits_option_1);
                strDigits2[1] = getString(R.string.label_info_digits_option_2);
                dialogFragment.title = getString(R.string.label_info_digits_2);
                dialogFragment.items = strDigits2;
                dialogFragment.onItemClickListener = new Digits2Listener(this);
                dialogFragment.g(getActivity().n(), "tag");
                return true;
            case "license_info":
                showNotices();
                return true;
            case "RELEASE_LOCK_MODE":
                dialogFragment = new ChoiceDialogFragment();
                // Row 0 is stored as mode 1 and row 1 as mode 0, the reverse of the row index.
                final String[] lockWays = new String[2];
                lockWays[0] = getString(R.string.label_info_lock_option_1);
                lockWays[1] = getString(R.string.label_info_lock_option_2);
                dialogFragment.title = getString(R.string.label_info_lock_way);
                dialogFragment.items = lockWays;
                dialogFragment.onItemClickListener = new ReleaseModeListener(this);
                dialogFragment.g(getActivity().n(), "tag");
                return true;
            default:
                return super.c(preference);
        }
    };

    /**
     * Rebuilds the root screen from XML. It must run after the superclass has created its manager,
     * which is why a missing manager throws below.
     */
    @Override
    public void d(Bundle savedInstanceState, final String rootKey) {
        // inflate the preference XML and install it as the root screen
        b.r.j preferenceManager = this.c_4;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = getContext();
        // This flag is raised only around inflating and attaching the tree, and is cleared again
        // afterwards.
        preferenceManager.e = true;
        b.r.i inflater = new b.r.i(context, preferenceManager);
        // The parser is closed in finally, so it is released even when inflation throws.
        XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);
        Preference inflated;
        try {
            inflated = inflater.c(parser, null);
        } finally {
            parser.close();
        }
        PreferenceScreen screen = (PreferenceScreen) inflated;
        Preference root = screen;
        root.p(preferenceManager);
        SharedPreferences.Editor pendingEditor = preferenceManager.d;
        // Edits queued while attaching are applied before the tree is used.
        if (pendingEditor != null) {
            pendingEditor.apply();
        }
        boolean changed = false;
        preferenceManager.e = false;
        // A non-null rootKey selects a nested screen. Any other kind of preference under that key
        // is rejected.
        if (rootKey != null) {
            root = screen.J(rootKey);
            if (!(root instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey
                        + " is not a PreferenceScreen");
            }
        }
        PreferenceScreen rootScreen = (PreferenceScreen) root;
        b.r.j manager = this.c_4;
        PreferenceGroup currentScreen = manager.g;
        // Only a different screen replaces the current one. Calling again with the same screen
        // changes and posts nothing.
        if (rootScreen != currentScreen) {
            if (currentScreen != null) {
                currentScreen.t();
            }
            manager.g = rootScreen;
            changed = true;
        }
        if (changed && rootScreen != null) {
            e_2 = true;
            // At most one message 1 is queued at a time, so repeated changes coalesce into one.
            if (f && !h.hasMessages(1)) {
                h.obtainMessage(1).sendToTarget();
            }
        }

        // These casts require the entries under these keys to be switches in the XML. Each time
        // the screen is built, the switch state is taken from LockPreferences.
        SwitchPreferenceCompat lockColorPreference = (SwitchPreferenceCompat) a("IS_LOCK_SETTING");
        lockColorPreference.f = lockSettingChangeListener;
        lockColorPreference.J(LockPreferences.isLockSetting(getContext()));
        SwitchPreferenceCompat isLockAppPreference = (SwitchPreferenceCompat) a("IS_LOCK_APP");
        isLockAppPreference.f = lockAppChangeListener;
        isLockAppPreference.J(LockPreferences.isLockApp(getContext()));
        // Cached here because onResume and the dialog listeners set summaries on these entries.
        releaseLockPref = a("RELEASE_LOCK_MODE");
        exercisesTypePref = a("Exercises_Type");
        exercisesCountPref = a("EXERCISES_COUNT");
        digits1Pref = a("Exercises_digits1");
        digits2Pref = a("Exercises_digits2");
    }

    /**
     * Always returns true, so the switch accepts the new value in both directions. Switching on
     * opens the PIN creation page in R.id.content with the tabs hidden. Switching off does nothing
     * further here.
     */
    public final Preference.OnPreferenceChangeListener lockSettingChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final Boolean value = (Boolean)newValue;
            final ActivityMain applicationSettingsActivity = (ActivityMain)getActivity();
            if (value) {
                final c.b.a.b.f pinCodeFragment = new c.b.a.b.f();
                c.b.a.a_2.b_2 builder = new c.b.a.a_2.b_2(applicationSettingsActivity);
                builder.c = 0;
                builder.b = getString(R.string.setting_page_lock_create_pin);
                builder.a = getString(R.string.setting_page_lock_button_next_create);
                c.b.a.a_2 config = new c.b.a.a_2(builder, null);
                pinCodeFragment.n = config;
                pinCodeFragment.e(config);
                final c.b.a.b.f.g listener = new c.b.a.b.f.g() {
                };
                pinCodeFragment.j = listener;
                applicationSettingsActivity.setTabLayoutVisible(false);
                b.l.c.q fragmentManager = applicationSettingsActivity.n();
                b.l.c.a_2 transaction = new b.l.c.a_2(fragmentManager);
                transaction.d(R.id.content, pinCodeFragment, "pinCodeSetting");
                transaction.f();
            }
            return true;
        }
    };

    /**
     * Writes IS_LOCK_APP itself before acting, then returns true so the switch accepts the change.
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
                // Nothing is unbound or stopped when no service reference is held.
                if (activity.appLockService != null) {
                    // Unbinding and stopping are guarded separately. An unbind that throws, for
                    // example when nothing is bound, still lets the service be stopped.
                    try {
                        activity.getApplication().unbindService(activity.serviceConnection);
                    } catch (Exception e) {
                        // ignored
                    }
                    try {
                        activity.stopService(new Intent(activity.getApplication(), ServiceAppLock.class));
                        // The references are cleared only if stopService did not throw.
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
     * Shows the third-party notices as generated HTML in a WebView inside an alert dialog. The
     * entries appear in the order they are added.
     */
    private void showNotices() {
        final Context context = getActivity();
        d.a.a.h.b_2 items = new d.a.a.h.b_2();
        d.a.a.h.a_2 item = new d.a.a.h.a_2("Android-Material-Themes-Demo", "https://amorgan.example/Android-Material-Themes-Demo", "Copyright 2016 Alex Morgan", new d.a.a.g.a_2());
        items.b.add(item);
        d.a.a.h.a_2 item2 = new d.a.a.h.a_2("AndroidX", "", "The Android Open Source Project", new d.a.a.g.a_2());
        items.b.add(item2);
        d.a.a.h.a_2 item3 = new d.a.a.h.a_2("LicensesDialog", "https://jlee.example/LicensesDialog", "Copyright 2013-2017 Jordan Lee", new d.a.a.g.a_2());
        items.b.add(item3);
        d.a.a.h.a_2 item4 = new d.a.a.h.a_2("Android-RateThisApp", "https://creed.example/Android-RateThisApp", "Copyright 2013-2017 Casey Reed", new d.a.a.g.a_2());
        items.b.add(item4);
        d.a.a.h.a_2 item5 = new d.a.a.h.a_2("gson", "https://github.com/google/gson", "Copyright 2008 Google Inc.", new d.a.a.g.a_2());
        items.b.add(item5);
        d.a.a.h.a_2 item6 = new d.a.a.h.a_2("PFLockScreen-Android", "https://tgrant.example/PFLockScreen-Android", " tgrant ", new d.a.a.g.a_2());
        items.b.add(item6);
        String title = context.getString(R.string.notices_title);
        String close = context.getString(R.string.notices_close);
        String style = context.getString(R.string.notices_default_style);
        String html = d.a.a.e.a_2.a(context, items, false, false, style);
        final d.a.a.e notices = new d.a.a.e(context, html, title, close, 0, 0, null);
        final WebView webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportMultipleWindows(true);
        webView.setWebChromeClient(new d.a.a.d_2(context));
        webView.loadDataWithBaseURL((String)null, notices.c, "text/html", "utf-8", (String)null);
        b.b.c.i.a_2 builder = new b.b.c.i.a_2(notices.a);
        AlertController.AlertParams params = builder.a;
        params.d = notices.b;
        params.t = webView;
        builder.b(notices.d_4, d.a.a.c_2.b);
        final b.b.c.i dialog = builder.a();
        dialog.setOnDismissListener(new d.a.a.a_2(notices));
        dialog.setOnShowListener(new d.a.a.b_2(notices, dialog));
        dialog.show();
    }
    /**
     * Summaries are read again from storage on every resume, so values changed elsewhere show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        int releaseMode = LockPreferences.getReleaseLockMode(getContext());
        // 解除方法
        if (releaseMode != 0) {
            releaseLockPref.F(R.string.label_info_lock_option_1);
        } else {
            releaseLockPref.F(R.string.label_info_lock_option_2);
        }
        // 表示画面
        int taskType = LockPreferences.getExercisesType(getContext());
        updateExercisesType(taskType);
        // 連続回数
        int cnt = LockPreferences.getExercisesCount(getContext());
        exercisesCountPref.G(String.valueOf(cnt));
        // 難易度
        int levelSys = LockPreferences.getDigits1(getContext());
        // Only a stored 1 shows option 1. Every other value shows option 2.
        if (levelSys == 1) {
            digits1Pref.F(R.string.label_info_digits_option_1);
        } else {
            digits1Pref.F(R.string.label_info_digits_option_2);
        }
        int levelAdd = LockPreferences.getDigits2(getContext());
        if (levelAdd == 1) {
            digits2Pref.F(R.string.label_info_digits_option_1);
        } else {
            digits2Pref.F(R.string.label_info_digits_option_2);
        }
    }

    /**
     * Types outside 0 to 8 leave the summary unchanged.
     */
    public final void updateExercisesType(int type) {
        switch (type) {
            case 0:
                this.exercisesTypePref.F(R.string.label_info_exercises_option_1);
                break;
            case 1:
                this.exercisesTypePref.F(R.string.label_info_exercises_option_2);
                break;
            case 2:
                this.exercisesTypePref.F(R.string.label_info_exercises_option_3);
                break;
            case 3:
                this.exercisesTypePref.F(R.string.label_info_exercises_option_4);
                break;
            case 4:
                this.exercisesTypePref.F(R.string.label_info_exercises_option_5);
                break;
            case 5:
                this.exercisesTypePref.F(R.string.label_info_exercises_option_6);
                break;
            case 6:
                this.exercisesTypePref.F(R.string.label_info_exercises_option_7);
                break;
            case 7:
                this.exercisesTypePref.F(R.string.label_info_exercises_option_8);
                break;
            case 8:
                this.exercisesTypePref.F(R.string.label_info_exercises_option_9);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
