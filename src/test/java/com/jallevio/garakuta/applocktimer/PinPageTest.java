/*
 * Drives the PIN pages of ActivityMain: creating a PIN from the settings switch, leaving the
 * create page with back, and the log-in page shown at start when a PIN is stored. Each test grants
 * permissions, starts the activity through Device.startMain with the service bound, and reuses the
 * preference and looper helpers from SettingsPageTest. Results are read from which fragment fills
 * R.id.content, whether the tab bar is visible and what the default preferences hold. tearDown
 * stops the service so no test starts with one left running.
 */
package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.SwitchPreferenceCompat;

import app.applist.AppListFragment;
import app.applist.SettingsFragment;
import app.lock.ui.PasswordDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinPageTest {
    private ActivityMain main;

    @After
    public void tearDown() {
        Device.stopService();
    }

    /**
     * Tests compare the type of this fragment to tell which page is on screen.
     */
    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private boolean tabsShown() {
        return main.tabLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Types into the PIN field and presses the positive button, then drains the main looper so the
     * fragment swap or field error has happened before the caller asserts.
     */
    private void enter(String pin) {
        ((EditText) main.findViewById(R.id.editText_pin)).setText(pin);
        main.findViewById(R.id.button_pin_positive).performClick();
        SettingsPageTest.idle();
    }

    /**
     * Tab 1 is the settings tab. With no PIN stored, clicking the IS_LOCK_SETTING switch is
     * expected to replace settings with PasswordDialogFragment and hide the tabs.
     */
    private void openCreatePage() {
        Device.grantUsageAccessAndOverlay();
        main = Device.startMain(true).get();
        main.tabLayout.getTabAt(1).select();
        SettingsPageTest.idle();
        ((SettingsFragment) page()).findPreference("IS_LOCK_SETTING").performClick();
        SettingsPageTest.idle();
        assertTrue(page() instanceof PasswordDialogFragment);
        assertFalse(tabsShown());
    }

    /**
     * Reads the switch widget rather than the stored preference, so a test can check that the
     * screen agrees with what was saved.
     */
    private boolean lockSwitchOn() {
        return ((SwitchPreferenceCompat) ((SettingsFragment) page()).findPreference("IS_LOCK_SETTING")).isChecked();
    }

    @Test
    public void createdPinIsStoredAndSettingsComeBack() {
        openCreatePage();
        enter("4321");
        assertEquals("4321", SettingsPageTest.prefs().getString("LOCK_PASSWORD", ""));
        assertTrue(page() instanceof SettingsFragment);
        assertTrue(tabsShown());
        assertTrue(lockSwitchOn());
    }

    @Test
    public void backOnCreatePageTurnsTheSwitchOff() {
        openCreatePage();
        // true means the activity consumed back instead of finishing. It should leave the create
        // page, turn the switch and its preference off, and store no PIN.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        SettingsPageTest.idle();
        assertFalse(SettingsPageTest.prefs().getBoolean("IS_LOCK_SETTING", true));
        assertTrue(page() instanceof SettingsFragment);
        assertTrue(tabsShown());
        assertFalse(lockSwitchOn());
        assertEquals("", SettingsPageTest.prefs().getString("LOCK_PASSWORD", ""));
    }

    @Test
    public void startWithPinShowsTheLogInPageUntilTheRightPin() {
        // A stored PIN with the lock setting on makes the first page after start the log-in page.
        SettingsPageTest.prefs().edit().putString("LOCK_PASSWORD", "2468").putBoolean("IS_LOCK_SETTING", true).commit();
        Device.grantUsageAccessAndOverlay();
        main = Device.startMain(true).get();
        assertTrue(page() instanceof PasswordDialogFragment);
        assertFalse(tabsShown());
        // A wrong PIN keeps the page and sets an error on the field. An empty one also keeps it,
        // and only 2468 brings back the tabs with the app list.
        enter("1357");
        assertTrue(page() instanceof PasswordDialogFragment);
        assertNotNull(((EditText) main.findViewById(R.id.editText_pin)).getError());
        enter("");
        assertTrue(page() instanceof PasswordDialogFragment);
        assertFalse(tabsShown());
        enter("2468");
        assertTrue(tabsShown());
        assertTrue(page() instanceof AppListFragment);
    }
}
