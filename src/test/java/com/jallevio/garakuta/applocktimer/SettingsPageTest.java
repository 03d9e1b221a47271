/*
 * Covers the settings tab of ActivityMain: summaries built from stored values, list dialogs that
 * store the clicked row's value, the licence notices dialog, the IS_LOCK_APP switch, and back.
 * openSettings grants permissions, starts the activity with the service bound through Device,
 * selects tab 1 and keeps the SettingsFragment that fills R.id.content. prefs and idle are static
 * so PinPageTest reuses them. Every value is read from the default SharedPreferences.
 */
package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.applist.AppListFragment;
import app.applist.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    private ActivityMain main;
    private SettingsFragment fragment;

    @After
    public void tearDown() {
        Device.stopService();
    }

    /**
     * The settings keys are stored as ints and booleans in the default preference file.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Device.app());
    }

    /**
     * Clicks, dialogs and fragment changes post work to the main looper, and it only takes effect
     * once that work has run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openSettings() {
        Device.grantUsageAccessAndOverlay();
        main = Device.startMain(true).get();
        main.tabLayout.getTabAt(1).select();
        idle();
        fragment = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * String.valueOf turns a null summary into "null" instead of throwing, so a missing summary
     * fails as a mismatch.
     */
    private String summary(String key) {
        return String.valueOf(fragment.findPreference(key).getSummary());
    }

    private void click(String key) {
        fragment.findPreference(key).performClick();
        idle();
    }

    /**
     * Opens the preference's list dialog, clicks the given row and checks the stored int and the
     * summary. The stored value need not equal the row: row 10 of EXERCISES_COUNT stores 20.
     */
    private void choose(String key, int row, int stored, String shown) {
        click(key);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
        assertEquals(key, stored, prefs().getInt(key, -1));
        assertEquals(key, shown, summary(key));
    }

    @Test
    public void summariesAreReadFromStoredValues() {
        // Stored ints map to labels: RELEASE_LOCK_MODE 0 shows option_2, Exercises_Type 7 shows
        // option_8, the digit values 2 and 1 show option_2 and option_1, and the count shows as
        // the number.
        prefs().edit().putInt("RELEASE_LOCK_MODE", 0).putInt("Exercises_Type", 7).putInt("EXERCISES_COUNT", 17)
                .putInt("Exercises_digits1", 2).putInt("Exercises_digits2", 1).commit();
        openSettings();
        assertEquals(main.getString(R.string.label_info_lock_option_2), summary("RELEASE_LOCK_MODE"));
        assertEquals(main.getString(R.string.label_info_exercises_option_8), summary("Exercises_Type"));
        assertEquals("17", summary("EXERCISES_COUNT"));
        assertEquals(main.getString(R.string.label_info_digits_option_2), summary("Exercises_digits1"));
        assertEquals(main.getString(R.string.label_info_digits_option_1), summary("Exercises_digits2"));
    }

    @Test
    public void choiceDialogsStoreTheClickedRowAndUpdateTheSummary() {
        openSettings();
        // Exercises_Type row 8 stores 8, while each digits row 1 stores 2. RELEASE_LOCK_MODE is
        // reversed: row 1 stores 0 and row 0 stores 1.
        choose("Exercises_Type", 8, 8, main.getString(R.string.label_info_exercises_option_9));
        choose("EXERCISES_COUNT", 10, 20, "20");
        choose("Exercises_digits1", 1, 2, main.getString(R.string.label_info_digits_option_2));
        choose("Exercises_digits2", 1, 2, main.getString(R.string.label_info_digits_option_2));
        choose("RELEASE_LOCK_MODE", 1, 0, main.getString(R.string.label_info_lock_option_2));
        choose("RELEASE_LOCK_MODE", 0, 1, main.getString(R.string.label_info_lock_option_1));
    }

    @Test
    public void licenceInfoShowsTheNoticesDialog() {
        openSettings();
        click("license_info");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.notices_close), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void lockAppSwitchStopsAndStartsTheService() {
        openSettings();
        ShadowApplication device = shadowOf(Device.app());
        ComponentName service = new ComponentName(Device.app(), ServiceAppLock.class);
        assertNotNull(main.appLockService);
        // Turning the switch off is expected to record a stop of ServiceAppLock, clear the
        // activity's service reference, unbind its connection and store false.
        click("IS_LOCK_APP");
        Intent stopped = device.getNextStoppedService();
        assertEquals(service, stopped.getComponent());
        assertNull(main.appLockService);
        assertFalse(device.getBoundServiceConnections().contains(main.serviceConnection));
        assertFalse(prefs().getBoolean("IS_LOCK_APP", true));

        // Turning it on again starts and binds the service. The binder that Device registered in
        // startMain hands back the same instance Device built, which assertSame checks.
        click("IS_LOCK_APP");
        assertEquals(service, device.getNextStartedService().getComponent());
        assertTrue(device.getBoundServiceConnections().contains(main.serviceConnection));
        assertSame(Device.service.get(), main.appLockService);
        assertTrue(prefs().getBoolean("IS_LOCK_APP", false));
    }

    @Test
    public void backOnSettingsSelectsTheListTab() {
        openSettings();
        // Back on settings is consumed by the activity and selects tab 0, bringing back the app
        // list instead of closing the screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals(0, main.tabLayout.getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AppListFragment);
    }
}
