/*
 * Robolectric tests of the main screen, started through the Device helpers with usage access and
 * overlay granted. One test checks what the first start shows and that the list page holds the
 * same service object Device does. The other checks that destroying the activity unbinds its
 * service connection.
 */
package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.applist.AppListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @After
    public void tearDown() {
        Device.stopService();
    }

    @Test
    public void startShowsToolbarTabsAdAndTheListPage() {
        Device.grantUsageAccessAndOverlay();
        Device.installSampleApps();
        ActivityMain main = Device.startMain(true).get();
        assertEquals("App Lock Timer", main.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, main.tabLayout.getVisibility());
        assertEquals(2, main.tabLayout.getTabCount());
        assertEquals(0, main.tabLayout.getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AppListFragment);
        assertNotNull(main.findViewById(R.id.adView));
        assertSame(Device.service.get(), main.appListFragment.service);
        // Three rows are expected from the sample apps installed above.
        assertEquals(3, main.appListFragment.adapter.items.size());
    }

    @Test
    public void destroyReleasesTheServiceBinding() {
        Device.grantUsageAccessAndOverlay();
        ActivityController<ActivityMain> c = Device.startMain(true);
        // The full lifecycle down to destroy must run before the unbind can be recorded.
        c.pause().stop().destroy();
        // Robolectric records each connection passed to unbindService, and the activity's own
        // connection must be among them.
        assertTrue(shadowOf(Device.app()).getUnboundServiceConnections().contains(c.get().serviceConnection));
    }
}
