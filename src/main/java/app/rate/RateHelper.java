package app.rate;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * State of the rate dialog: AppListFragment fills it from the "RateThisApp" preferences and keeps
 * the dialog it shows in dialogRef.
 */
public class RateHelper {
    public static RateOptions options;
    public static Date installDate;
    public static int launchTimes;
    public static boolean optOut;
    public static Date askLaterDate;
    public static WeakReference<AlertDialog> dialogRef;

    /**
     * Days that must pass since install and since "later", and the launches that show the dialog
     * at once.
     */
    public static class RateOptions {
        public final int daysUntilPrompt;
        public final int launchTimesThreshold;

        public RateOptions(int daysUntilPrompt, int launchTimesThreshold) {
            this.daysUntilPrompt = daysUntilPrompt;
            this.launchTimesThreshold = launchTimesThreshold;
        }
    }
}
