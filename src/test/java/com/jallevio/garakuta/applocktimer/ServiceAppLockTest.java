/*
 * Exercises ServiceAppLock directly through a Robolectric ServiceController. It covers loading
 * records on create, the foreground notification and broadcast receiver on start, the lock
 * decision in checkNeedLock, the watch thread that opens ActivityLock, and stopping on an event.
 * front feeds ShadowUsageStatsManager with foreground events and daily usage stats so the service
 * sees a chosen package in front. record builds the rows handed to saveLockApp. tearDown destroys
 * any controller so the service's thread does not run on into the next test.
 */
package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import androidx.room.Room;

import app.datalock.DataLockApp;

import com.jallevio.garakuta.applocktimer.database.DBDataLockApp;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceAppLockTest {

    /**
     * The service's receiver is expected to listen for this action. Tests broadcast it with a long
     * EventID extra.
     */
    private static final String ACTION = "com.jallevio.garakuta.screenrecorder.ACTION_INVOKED";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ServiceAppLock> controller;
    /**
     * Raised on every front call so each lastTimeUsed is strictly newer than the one before, even
     * within the same millisecond.
     */
    private long order;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Create then startCommand (flags 0, start id 1), the order Android uses. The notification and
     * receiver are only checked after startCommand.
     */
    private ServiceAppLock start() {
        controller = Robolectric.buildService(ServiceAppLock.class).create().startCommand(0, 1);
        return controller.get();
    }

    /**
     * limit and schedule are 0/1 switches. slot is an optional pair of minutes of the day, added
     * only when exactly two are given: 545, 630 becomes 9:05 to 10:30.
     */
    private static DataLockApp record(String pkg, int limit, int allowMinute, int schedule, int... slot) {
        DataLockApp r = new DataLockApp();
        r.appPackageName = pkg;
        r.isUselimitMinute = limit;
        r.allowMinute = allowMinute;
        r.isUseLimitTime = schedule;
        if (slot.length == 2) {
            DataLockApp.TimeSlot s = new DataLockApp.TimeSlot();
            s.startHour = slot[0] / 60;
            s.startMinute = slot[0] % 60;
            s.endHour = slot[1] / 60;
            s.endMinute = slot[1] % 60;
            r.listLimitTime.add(s);
        }
        return r;
    }

    /**
     * Minutes since midnight, e.g. 14:07 gives 847. It is used to place slots around the current
     * time.
     */
    private static int minuteOfDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Brings pkg in front, moved to the foreground secondsAgo; newer than every earlier call. */
    private void front(String pkg, long secondsAgo, boolean install) {
        // With install, the package is installed and gets a MOVE_TO_FOREGROUND event secondsAgo.
        // Without it, only the daily stats are added, so there is no foreground event.
        ShadowUsageStatsManager usm = shadowOf(app.getSystemService(UsageStatsManager.class));
        long now = System.currentTimeMillis();
        if (install) {
            Device.install(pkg, pkg, false);
            usm.addEvent(pkg, now - secondsAgo * 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        }
        usm.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - secondsAgo * 1000).setLastTimeStamp(now)
                .setLastTimeUsed(now + ++order).build());
    }

    @Test
    public void createOpensTheDatabaseAndLoadsStoredRecords() {
        // The record is written before the service exists, under the same database name, so the
        // service must read it back itself.
        DBDataLockApp db = Room.databaseBuilder(app, DBDataLockApp.class, "lock_app_db").allowMainThreadQueries().build();
        db.dataLockAppDao().insert(record("com.example.music", 1, 20, 0));
        db.close();
        // Only create, no startCommand: the database and lockedApps are expected to be ready after
        // onCreate alone.
        controller = Robolectric.buildService(ServiceAppLock.class).create();
        ServiceAppLock service = controller.get();
        assertNotNull(service.database);
        assertEquals(1, service.lockedApps.size());
        assertEquals(20, service.findLockAppByPackage("com.example.music").allowMinute);
    }

    @Test
    public void startPostsTheNotificationAndRegistersTheReceiver() {
        ServiceAppLock service = start();
        // Notification id 1 uses the custom notification_menu layout, and the same id is used for
        // the foreground start.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(R.layout.notification_menu, n.contentView.getLayoutId());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        boolean registered = false;
        // The service's lockScreenReceiver must be among the registered receivers with ACTION in
        // its filter.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver == service.lockScreenReceiver && w.intentFilter.hasAction(ACTION);
        }
        assertTrue(registered);
    }

    @Test
    public void appOverItsMinutesOrInsideASlotIsLocked() {
        ServiceAppLock service = start();
        int m = minuteOfDay();
        // Music allows 1 minute and has been in front 61 s, so it is over its limit. Clock's slot
        // runs from the current minute to two minutes later, so now falls inside it.
        service.saveLockApp(record("com.example.music", 1, 1, 0));
        service.saveLockApp(record("com.example.clock", 0, 30, 1, m, m + 2));
        front("com.example.music", 61, true);
        // Music is still expected to be reported after the app's own package is put in front.
        front(app.getPackageName(), 0, false);
        DataLockApp locked = ServiceAppLock.checkNeedLock(service);
        assertEquals("com.example.music", locked.appPackageName);
        // Clock's lock reports 2, so the count carries on from music's lock instead of starting
        // again for each app.
        assertEquals(1, locked.lockCount);

        front("com.example.clock", 10, true);
        locked = ServiceAppLock.checkNeedLock(service);
        assertEquals("com.example.clock", locked.appPackageName);
        assertEquals(2, locked.lockCount);
    }

    @Test
    public void appsWithoutLimitsUnderThemOrUnlistedAreLeftAlone() {
        ServiceAppLock service = start();
        int m = minuteOfDay();
        // Free has both limits off. Under allows 5 minutes but has used 61 s. Ended's slot ends at
        // the current minute and is expected to count as over. Unlisted has no record. Math.max
        // keeps the slot start from going below 0 just after midnight.
        service.saveLockApp(record("com.example.free", 0, 1, 0));
        service.saveLockApp(record("com.example.under", 1, 5, 0));
        service.saveLockApp(record("com.example.ended", 0, 30, 1, Math.max(0, m - 2), m));
        for (String pkg : new String[] {"com.example.free", "com.example.under", "com.example.ended", "com.example.unlisted"}) {
            front(pkg, 61, true);
            assertNull(pkg, ServiceAppLock.checkNeedLock(service));
        }
        // In front since before midnight: no foreground event today.
        service.saveLockApp(record("com.example.overnight", 1, 1, 0));
        // Despite 61 s in the stats, the test expects no lock when the package has no foreground
        // event.
        front("com.example.overnight", 61, false);
        assertNull(ServiceAppLock.checkNeedLock(service));
    }

    @Test
    public void watchThreadStartsTheLockScreenForALockedAppInFront() throws Exception {
        ServiceAppLock service = start();
        service.saveLockApp(record("com.example.music", 1, 1, 0));
        front("com.example.music", 61, true);
        Intent started = null;
        // The watch thread runs outside the main looper, so the test polls up to 50 times 100 ms,
        // five seconds, for the started activity.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ActivityLock.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.music", started.getStringExtra("ARG_PAKAGENAME"));
        // The extras carry the package and lock type 1 for this minute-limit case.
        assertEquals(1, started.getIntExtra("ARG_LOCKTYPE", 0));
    }

    @Test
    public void eventTwoStopsTheServiceOtherEventsDoNot() {
        ServiceAppLock service = start();
        // Only EventID 2 is expected to make the service stop itself. EventID 1 leaves it running.
        app.sendBroadcast(new Intent(ACTION).putExtra("EventID", 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(service).isStoppedBySelf());
        app.sendBroadcast(new Intent(ACTION).putExtra("EventID", 2L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
