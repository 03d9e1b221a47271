package app.applist;

import android.app.usage.UsageStats;

import com.jallevio.garakuta.applocktimer.ServiceAppLock;

import java.util.Comparator;

public class UsageStatsComparator implements Comparator {

    public UsageStatsComparator(ServiceAppLock appLockService) {
    }

    /**
     * 最終起動が 最新 のアプリを優先させる
     *
     * @param left Left usage stats.
     * @param right Right usage stats.
     * @return a negative value when left was used more recently than right
     */
    @Override
    public int compare(Object left, Object right) {
        // Arguments that are not UsageStats throw ClassCastException.
        UsageStats l = (UsageStats)left;
        UsageStats r = (UsageStats)right;
        // Orders by last use, newest first. For example, left at 2000 and right at 1000 gives a
        // gap of 1000 and returns -1. Equal times compare as 0.
        long gap = l.getLastTimeUsed() - r.getLastTimeUsed();
        return (gap < 0) ? 1 : (gap == 0) ? 0 : -1;
    }
}
