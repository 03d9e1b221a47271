/*
 * Checks that a boot broadcast starts ServiceAppLock while the IS_LOCK_APP preference is unset or
 * true, and starts nothing once it is false or when the receiver gets a package-replaced intent.
 */
package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {

    @Test
    public void bootStartsTheServiceOnlyWithLockAppOn() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is only queued by sendBroadcast; idling the main looper delivers it to the
        // receiver, so without this no started service would be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // No preference has been written at this point, so an unset IS_LOCK_APP is expected to
        // count as on.
        assertEquals(ServiceAppLock.class.getName(), started.getComponent().getClassName());

        // onReceive is called directly with another action, and the test expects that action to
        // start no service.
        new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(shadowOf(app).getNextStartedService());

        // commit writes the value before the next broadcast is handled, so that broadcast sees the
        // switch off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IS_LOCK_APP", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
