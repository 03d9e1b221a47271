package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @After
    public void tearDown() {
        Device.stopService();
    }

    @Test
    public void startShowsToolbarTabsAndTheListOfApps() {
        Device.grantUsageAccessAndOverlay();
        Device.installSampleApps();
        ActivityMain main = Device.startMain(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.tabLayout.getTabCount());
        RecyclerView list = main.findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Browser", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
    }
}
