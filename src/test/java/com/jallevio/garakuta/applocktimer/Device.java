package com.jallevio.garakuta.applocktimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/**
 * The device's part under Robolectric, as a user and the system would do it: usage access and
 * overlay granted, apps installed, and ServiceAppLock created when the app starts it.
 */
public final class Device {

    public static ServiceController<ServiceAppLock> service;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantUsageAccessAndOverlay() {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
    }

    public static void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static void installSampleApps() {
        install("com.example.music", "Music", false);
        install("com.example.clock", "Clock", false);
        install("com.example.browser", "Browser", false);
    }

    /**
     * Launches ActivityMain, installed now as on a fresh install. With serviceStarts, the app is
     * expected to start ServiceAppLock: the device creates it and hands its binder to the app's
     * bindService; without, the unstarted service does not bind.
     */
    public static ActivityController<ActivityMain> startMain(boolean serviceStarts) {
        PackageInfo self = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        if (self.firstInstallTime == 0) {
            self.firstInstallTime = System.currentTimeMillis();
        }
        ComponentName name = new ComponentName(app(), ServiceAppLock.class);
        service = Robolectric.buildService(ServiceAppLock.class);
        if (serviceStarts) {
            shadowOf(app()).setComponentNameAndServiceForBindService(name, service.get().binder);
        } else {
            shadowOf(app()).declareComponentUnbindable(name);
        }
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).create();
        Intent started = shadowOf(app()).getNextStartedService();
        if (serviceStarts && started != null) {
            service.withIntent(started).create().startCommand(0, 1);
        }
        main.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Ends the service's watch thread, if the service was created. */
    public static void stopService() {
        if (service != null && service.get().database != null) {
            service.destroy();
        }
        service = null;
    }
}
