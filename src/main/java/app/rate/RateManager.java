/*
 * Each method opens a new editor on the private "RateThisApp" file and applies a single key. The
 * write is asynchronous and leaves the file's other keys as they are.
 */
package app.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes the answers of the rate dialog to the "RateThisApp" preferences that AppListFragment
 * reads.
 */
public class RateManager {

    private static SharedPreferences.Editor edit(Context context) {
        return context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
    }

    public static void setRated(Context context, boolean rated) {
        edit(context).putBoolean("rta_opt_out", rated).apply();
    }

    public static void markRemindLater(Context context) {
        // Stores the current time in milliseconds, the point from which the days after "later" are
        // counted.
        edit(context).putLong("rta_ask_later_date", System.currentTimeMillis()).apply();
    }

    public static void resetCounter(Context context) {
        edit(context).putInt("rta_launch_times", 0).apply();
    }
}
