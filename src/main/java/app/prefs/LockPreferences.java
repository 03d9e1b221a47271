package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the stored settings from the default preferences, under the keys that the settings page
 * and its choice listeners write. Several names read one setting.
 */
public class LockPreferences {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isLockSetting(Context context) {
        return prefs(context).getBoolean("IS_LOCK_SETTING", false);
    }

    /** The PIN stored when the lock page creates one; empty while none is set. */
    public static String getPassword(Context context) {
        return prefs(context).getString("LOCK_PASSWORD", "");
    }

    public static boolean isLockApp(Context context) {
        return prefs(context).getBoolean("IS_LOCK_APP", true);
    }

    public static boolean isServiceEnabled(Context context) {
        return isLockApp(context);
    }

    /** 1: solve exercises to unlock, 0: wait for the rest time. */
    public static int getReleaseLockMode(Context context) {
        return prefs(context).getInt("RELEASE_LOCK_MODE", 1);
    }

    public static int getLockType(Context context) {
        return getReleaseLockMode(context);
    }

    public static int getPreventMode(Context context) {
        return getReleaseLockMode(context);
    }

    public static int getRestTimeMode(Context context) {
        return getReleaseLockMode(context);
    }

    /** 0 to 8, the rows of the exercise type choice. */
    public static int getExercisesType(Context context) {
        return prefs(context).getInt("Exercises_Type", 0);
    }

    public static int getQuestionType(Context context) {
        return getExercisesType(context);
    }

    /** 10 to 20 correct answers. */
    public static int getExercisesCount(Context context) {
        return prefs(context).getInt("EXERCISES_COUNT", 10);
    }

    public static int getRequiredCount(Context context) {
        return getExercisesCount(context);
    }

    public static int getPreventCount(Context context) {
        return getExercisesCount(context);
    }

    /** 1: one digit, 2: two digits. */
    public static int getDigits1(Context context) {
        return prefs(context).getInt("Exercises_digits1", 1);
    }

    public static int getFirstRange(Context context) {
        return getDigits1(context);
    }

    public static int getDigits2(Context context) {
        return prefs(context).getInt("Exercises_digits2", 1);
    }

    public static int getSecondRange(Context context) {
        return getDigits2(context);
    }
}
