/*
 * Helpers around the platform's usage statistics for the app list. A static check tells whether
 * the app-ops mode for reading usage stats is allowed, and an instance caches the usage stats
 * manager and package manager to turn a UsageStats record into an entry with the app's icon, label
 * and package name. The helpers also derive local midnight for today and tomorrow from the default
 * calendar. Entries compare most recently used first, with entries that lack stats placed last.
 */
package app.applist;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Process;

import java.util.Calendar;

public class AppUsageHelper {

    /**
     * Returns true if {@code context} has access to system's usage stats.
     *
     * @param context A context.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports a denied or unknown op as a mode instead of throwing. Only
        // MODE_ALLOWED counts, so MODE_DEFAULT and MODE_IGNORED both give false.
        int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    public final UsageStatsManager usageStatsManager;
    public final Context context;
    public final PackageManager packageManager;

    public AppUsageHelper(Context context) {
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        packageManager = context.getPackageManager();
        this.context = context;
    }

    public AppUsageEntry toAppEntry(UsageStats stats) {
        try {
            PackageManager pm = packageManager;
            // A package that is not installed makes getApplicationInfo throw
            // NameNotFoundException, which is rethrown unchecked as IllegalArgumentException, so
            // callers must filter or catch.
            ApplicationInfo ai = pm.getApplicationInfo(stats.getPackageName(), 0 /* no flags */);
            return new AppUsageEntry(stats, pm.getApplicationIcon(ai), pm.getApplicationLabel(ai).toString(), stats.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final long getTodayStartMillis() {
        // Zeroing the time fields gives local midnight in the default time zone; e.g. 15:42:10.500
        // becomes 00:00:00.000 of the same day.
        final Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    public final long getTomorrowStartMillis() {
        final Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(getTodayStartMillis());
        // Adding a calendar day instead of a fixed 86,400,000 ms keeps the result on midnight
        // across daylight-saving changes, and month or year ends roll over.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return tomorrow.getTimeInMillis();
    }

    public static class LongPair {
        public Long first;
        public Long second;

        public LongPair(){
           // Both fields start at zero, so reading them unboxes without error until a caller
           // stores null.
           first = second = 0L;
        }
    }

    public static class AppInfoBase {
        public String label;
        public String packageName;
        public Drawable icon;
    }

    public static class AppUsageEntry extends AppInfoBase implements Comparable<AppUsageEntry> {
        public UsageStats usageStats;

        public AppUsageEntry(UsageStats usageStats, Drawable icon, String label, String packageName) {
            this.usageStats = usageStats;
            this.icon = icon;
            this.label = label;
            this.packageName = packageName;
        }

        public String getPackageName() {
            // Falls back from the stored name to the stats' package name and finally to an empty
            // string, so it never returns null.
            if (this.packageName != null && !this.packageName.isEmpty()) return this.packageName;
            if (usageStats != null) return usageStats.getPackageName();
            return "";
        }

        @Override
        public int compareTo(AppUsageEntry pair) {
            // Null stats sort after non-null stats, and two nulls tie. Otherwise the arguments are
            // swapped so a later last-used time comes first: this at 2000 and other at 1000 gives
            // Long.compare(1000, 2000) = -1.
            if (this.usageStats == null && pair.usageStats != null)
                return 1;
            else if (pair.usageStats == null && this.usageStats != null)
                return -1;
            else if (pair.usageStats == null && this.usageStats == null)
                return 0;

            return Long.compare(pair.usageStats.getLastTimeUsed(), this.usageStats.getLastTimeUsed());
        }
    }
}
