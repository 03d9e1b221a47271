/*
 * Tests when the rate dialog appears on app start and what each of its buttons stores, using the
 * keys of the "RateThisApp" preference file: launch count, install date, ask-later date and
 * opt-out. setUp clears that file, stamps the install date as now and resets RateHelper.dialogRef,
 * so a dialog held from another test cannot block this one. launch restarts ActivityMain without
 * the service and returns a dialog only if a new one is showing, so null means that start showed
 * nothing new. press clicks a button and runs the posted work, and laterStored checks the state a
 * postponement leaves.
 */
package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.rate.RateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * One day in milliseconds, 86,400,000, used to move the install and ask-later dates back.
     */
    static final long DAY = TimeUnit.DAYS.toMillis(1);
    SharedPreferences prefs;

    @Before
    public void setUp() {
        RateHelper.dialogRef = null;
        prefs = Device.app().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        prefs.edit().clear().putLong("rta_install_date", System.currentTimeMillis()).commit();
        Device.grantUsageAccessAndOverlay();
    }

    @After
    public void tearDown() {
        Device.stopService();
    }

    /**
     * Sets the stored count before the start. Each start is expected to add one, so launch(3)
     * leaves 4 and launch(4) makes the start the fifth.
     */
    AlertDialog launch(int launchesBefore) {
        prefs.edit().putInt("rta_launch_times", launchesBefore).commit();
        return launch();
    }

    static AlertDialog launch() {
        // ShadowDialog keeps returning the last dialog ever shown, so it is remembered here to
        // avoid mistaking an older dialog for one shown by this start.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ends any service left from an earlier start so startMain can build a fresh controller.
        Device.stopService();
        Device.startMain(false);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // All three conditions are needed: a new dialog object, not null, and still showing.
        return d != before && d != null && d.isShowing() ? d : null;
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After "later" or a cancel, the count goes back to 0, the ask-later date is at or after
     * since, and opt-out stays false.
     */
    void laterStored(long since) {
        assertEquals(0, prefs.getInt("rta_launch_times", -1));
        assertTrue(prefs.getLong("rta_ask_later_date", 0) >= since);
        assertFalse(prefs.getBoolean("rta_opt_out", false));
    }

    @Test
    public void shownAtTheFifthLaunchUnlessOptedOut() {
        // With opt-out set, even a tenth launch shows nothing.
        prefs.edit().putBoolean("rta_opt_out", true).commit();
        assertNull(launch(9));
        prefs.edit().putBoolean("rta_opt_out", false).commit();
        // 3 becomes 4 with no dialog, and the next start, count 5, shows it.
        assertNull(launch(3));
        assertEquals(4, prefs.getInt("rta_launch_times", 0));
        AlertDialog d = launch();
        assertNotNull(d);
        assertEquals(5, prefs.getInt("rta_launch_times", 0));
        assertEquals(Device.app().getString(R.string.rta_dialog_message),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void shownWhenThreeDaysPassedSinceInstallAndSinceLater() {
        long now = System.currentTimeMillis();
        // Launch counts stay at 1, so only the dates decide here. Two days since install is too
        // early, and four days since install with two since "later" is still too early. Four days
        // for both shows the dialog, and the install date is not rewritten.
        prefs.edit().putLong("rta_install_date", now - 2 * DAY).commit();
        assertNull(launch(0));
        prefs.edit().putLong("rta_install_date", now - 4 * DAY)
                .putLong("rta_ask_later_date", now - 2 * DAY).commit();
        assertNull(launch(0));
        prefs.edit().putLong("rta_ask_later_date", now - 4 * DAY).commit();
        assertNotNull(launch(0));
        assertEquals(now - 4 * DAY, prefs.getLong("rta_install_date", 0));
    }

    @Test
    public void rateOpensTheStorePageAndNeverOptsOut() {
        press(launch(4), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + Device.app().getPackageName(), store.getDataString());
        assertTrue(prefs.getBoolean("rta_opt_out", false));
        assertNull(launch(4));

        prefs.edit().putBoolean("rta_opt_out", false).commit();
        press(launch(4), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("rta_opt_out", false));
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }

    @Test
    public void laterAndCancelPostponeAndAClosedDialogMayShowAgain() {
        // Taken before the first launch so the stored ask-later date can be checked as at or after
        // it.
        long t = System.currentTimeMillis();
        AlertDialog first = launch(4);
        assertNotNull(first);
        // While the first dialog is still showing, another start shows no second one.
        assertNull(launch(4));
        press(first, DialogInterface.BUTTON_NEUTRAL);
        laterStored(t);
        // Closing the dialog leaves the stored reference pointing at nothing, which lets a later
        // start show it again.
        assertNull(RateHelper.dialogRef.get());

        AlertDialog again = launch(4);
        assertNotNull(again);
        // Cancel is expected to store the same postponement as the neutral button.
        again.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        laterStored(t);
        // With the count set back to 4, the next start shows the dialog again even though the
        // ask-later date is only moments old.
        assertNotNull(launch(4));
    }
}
