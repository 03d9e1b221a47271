/*
 * Robolectric tests of the lock screen, driving ActivityLock against a running ServiceAppLock that
 * holds one record for a sample package. setUp creates the service, saves the record with
 * lockCount 1 and registers the service's binder so the activity's bind reaches it. Each test
 * starts the activity with a lock type extra and writes preferences to pick the exercise. It then
 * types answers and checks the record's state, the result image and the text shown.
 */
package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.datalock.DataLockApp;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ActivityLockTest {
    static final String PKG = "com.example.music";
    Application app;
    SharedPreferences prefs;
    ServiceController<ServiceAppLock> sc;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // startCommand(0, 1) runs onStartCommand after create, with no flags and start id 1.
        sc = Robolectric.buildService(ServiceAppLock.class).create().startCommand(0, 1);
        DataLockApp rec = new DataLockApp();
        rec.appPackageName = PKG;
        sc.get().saveLockApp(rec);
        // The tests rely on record() returning the object the activity reads, so fields set
        // through it, here and in later tests, take effect.
        record().lockCount = 1;
        // Without this, Robolectric would not hand the service's binder to the connection the
        // activity binds with.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceAppLock.class), sc.get().binder);
    }

    @After
    public void tearDown() {
        sc.destroy();
    }

    DataLockApp record() {
        return sc.get().findLockAppByPackage(PKG);
    }

    ActivityLock start(int lockType) {
        Intent i = new Intent(app, ActivityLock.class).putExtra("ARG_PAKAGENAME", PKG).putExtra("ARG_LOCKTYPE", lockType);
        ActivityLock a = Robolectric.buildActivity(ActivityLock.class, i).setup().get();
        // Runs tasks posted to the main looper, so work queued during setup has finished before
        // any assertion.
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(ActivityLock a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int gcd(int x, int y) {
        return BigInteger.valueOf(x).gcd(BigInteger.valueOf(y)).intValue();
    }

    static String tenth(int v) {
        // Formats a value in tenths: 123 becomes "12.3" and 7 becomes "0.7". It serves the decimal
        // answers.
        return v / 10 + "." + v % 10;
    }

    void type(ActivityLock a, int t, Predicate<ActivityLock> until) {
        prefs.edit().putInt("Exercises_Type", t).commit();
        // The do-while generates at least once, so a new type always takes effect. It repeats
        // until the predicate accepts the question, letting a test wait for the case it needs.
        do a.generateQuestion(); while (!until.test(a));
    }

    void check(ActivityLock a, boolean right, String... v) {
        // A right answer must raise state by one and a wrong one leave it unchanged. q labels any
        // failure with the question and the entry.
        int before = record().state;
        String q = click(a, v);
        assertEquals(q, right ? before + 1 : before, record().state);
        assertEquals(q, right ? R.drawable.ic_circle : R.drawable.ic_cross,
                shadowOf(a.resultImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.resultImage.getVisibility());
    }

    String click(ActivityLock a, String... v) {
        // Both fraction types have ordinal 6 or more, so their answers go into the numerator and
        // denominator fields.
        boolean frac = a.exerciseType.ordinal() >= 6;
        int[] ids = frac ? new int[] {R.id.editText_answer_numerator, R.id.editText_answer_denominator}
                : new int[] {R.id.editText_answer, R.id.editText_remain};
        // A missing value clears its field, so an entry left from the previous question never
        // counts.
        for (int k = 0; k < 2; k++) {
            ((EditText) a.findViewById(ids[k])).setText(k < v.length ? v[k] : "");
        }
        String q = a.exerciseType + " " + a.firstOperand + "," + a.secondOperand + " " + a.firstFraction + ","
                + a.secondFraction + " <- " + String.join("|", v);
        a.findViewById(R.id.button_answer).performClick();
        idle();
        return q;
    }

    static String[] right(ActivityLock a) {
        int f = a.firstOperand, s = a.secondOperand;
        switch (a.exerciseType) {
            case addition: return new String[] {"" + (f + s)};
            case subtraction: return new String[] {"" + (f - s)};
            case multiplication: return new String[] {"" + f * s};
            // Quotient and remainder: 17 and 5 give "3" and "2".
            case division: return new String[] {"" + f / s, "" + f % s};
            case multiplication_decimal: return new String[] {tenth(f * s)};
            // The integer quotient written in tenths: 45 and 6 give 7, written "0.7".
            case division_decimal: return new String[] {tenth(f / s)};
            default:
                int d = a.firstFraction.denominator;
                // The two fractions share the first one's denominator. The numerators are added or
                // subtracted, then both parts are divided by their gcd: 1/6 + 3/6 gives 4 and 6,
                // gcd 2, answer "2" over "3". A zero numerator has gcd equal to d, giving 0 over
                // 1.
                int n = a.firstFraction.numerator + (a.exerciseType == ActivityLock.ExerciseType.fraction_addtion ? 1 : -1) * a.secondFraction.numerator;
                int g = gcd(n, d);
                return new String[] {"" + n / g, "" + d / g};
        }
    }

    static String[] wrong(ActivityLock a) {
        String[] r = right(a);
        // A leading 1 changes the first field, so "12" becomes "112", while any second field stays
        // right.
        r[0] = "1" + r[0];
        return r;
    }

    @Test
    public void quizChecksEachQuestionTypeRightAndWrong() {
        // Twenty required answers keep the lock from being released during the twelve right
        // answers this test gives.
        prefs.edit().putInt("EXERCISES_COUNT", 20).commit();
        ActivityLock a = start(0);
        assertEquals(View.VISIBLE, a.questionLayout.getVisibility());
        assertEquals(ActivityLock.ExerciseType.addition, a.exerciseType);
        // An empty entry counts as a wrong answer and still shows the cross.
        check(a, false);
        String[] names = {"addition", "subtraction", "multiplication", "division", null,
            "multiplication_decimal", "division_decimal", "fraction_addtion", "fraction_subtraction"};
        for (int t = 0; t < 9; t++) {
            // Preference 4 has no single type of its own and is checked separately below.
            if (t == 4) continue;
            type(a, t, x -> true);
            assertEquals(names[t], a.exerciseType.name());
            assertEquals(t >= 7 ? View.VISIBLE : View.GONE, a.fractionQuestionLayout.getVisibility());
            assertEquals(t >= 7 ? View.GONE : View.VISIBLE, a.normalQuestionLayout.getVisibility());
            check(a, false, wrong(a));
            check(a, true, right(a));
        }
        Set<ActivityLock.ExerciseType> seen = new HashSet<>();
        // If 4 mixes the four basic types, 200 draws make it very likely that all four appear.
        for (int k = 0; k < 200; k++) {
            type(a, 4, x -> true);
            seen.add(a.exerciseType);
        }
        assertEquals(4, seen.size());
        assertTrue(seen.stream().allMatch(e -> e.ordinal() <= 3));
        check(a, true, right(a));

        // Waits for a nonzero remainder so the remainder field matters. A wrong or missing
        // remainder must fail even with the right quotient.
        type(a, 3, x -> x.firstOperand % x.secondOperand != 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.editText_remain).getVisibility());
        String q = "" + a.firstOperand / a.secondOperand;
        int r = a.firstOperand % a.secondOperand;
        check(a, false, q, "" + (r + 1));
        check(a, false, q);
        check(a, true, q, "" + r);

        // Waits for a sum that is not in lowest terms, so the unreduced sum is refused and only
        // the reduced one is accepted.
        type(a, 7, x -> gcd(x.firstFraction.numerator + x.secondFraction.numerator, x.firstFraction.denominator) > 1);
        check(a, false, "" + (a.firstFraction.numerator + a.secondFraction.numerator), "" + a.firstFraction.denominator);
        check(a, true, right(a));
        // Equal numerators make the difference zero. "0" over the original denominator is refused,
        // and only 0 over 1 is accepted.
        type(a, 8, x -> x.firstFraction.numerator == x.secondFraction.numerator && x.firstFraction.denominator > 1);
        check(a, false, "0", "" + a.firstFraction.denominator);
        check(a, true, "0", "1");
    }

    @Test
    public void answerThatIsNotANumberIsIgnored() {
        ActivityLock a = start(0);
        for (int t : new int[] {0, 7, 8}) {
            type(a, t, x -> true);
            // A lone dot and 99999999999, which is beyond the int range, cannot be parsed. Neither
            // counts as an answer.
            click(a, ".", "1");
            click(a, "1", "99999999999");
            assertEquals(0, record().state);
            assertEquals(View.GONE, a.resultImage.getVisibility());
        }
    }

    @Test
    public void enoughRightAnswersUnlockAndResetTheRecord() {
        ActivityLock a = start(0);
        // The default of ten required answers, with state still 0.
        assertEquals("10 more correct answers to unlock", text(a, R.id.text_description));
        for (int k = 1; k < 10; k++) {
            check(a, true, right(a));
            assertFalse(a.isFinishing());
        }
        assertEquals("1 more correct answers to unlock", text(a, R.id.text_description));
        assertEquals(1, record().lockCount);
        // The tenth right answer finishes the activity and clears both lockCount and state in the
        // record.
        click(a, right(a));
        assertTrue(a.isFinishing());
        assertEquals(0, record().lockCount);
        assertEquals(0, record().state);
    }

    @Test
    public void waitAndScheduleModesShowTheTimeInsteadOfTheQuestion() {
        prefs.edit().putInt("RELEASE_LOCK_MODE", 0).commit();
        record().notAllowMinute = 10;
        // The lock began 59.5 seconds ago with a ten-minute rest, so about 540.5 seconds remain.
        // The bounds leave room for rounding and for the time the test takes to run.
        record().lastLockTime = System.currentTimeMillis() - 59_500;
        ActivityLock a = start(1);
        String t = text(a, R.id.text_description);
        assertTrue(t, t.matches("Usable again in \\d+ seconds"));
        int left = Integer.parseInt(t.replaceAll("\\D", ""));
        assertTrue(t, left > 530 && left <= 541);
        assertEquals(View.GONE, a.questionLayout.getVisibility());
        assertEquals(View.GONE, a.answerButton.getVisibility());

        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // The slot runs from 30 minutes before now to 30 minutes after, clipped to the same day,
        // and the text must name its end.
        int end = Math.min(now + 30, 23 * 60 + 59);
        DataLockApp.TimeSlot slot = new DataLockApp.TimeSlot();
        slot.startHour = Math.max(now - 30, 0) / 60;
        slot.startMinute = Math.max(now - 30, 0) % 60;
        slot.endHour = end / 60;
        slot.endMinute = end % 60;
        record().listLimitTime.add(slot);
        // Lock type 2 is the schedule lock, so the active slot decides the text.
        a = start(2);
        assertEquals(String.format("Locked until %02d:%02d", end / 60, end % 60), text(a, R.id.text_description));
        assertEquals(View.GONE, a.questionLayout.getVisibility());
        assertEquals(View.GONE, a.answerButton.getVisibility());
    }

    @Test
    public void unlockBroadcastClosesTheLockScreen() {
        ActivityLock a = start(0);
        Intent i = new Intent("com.jallevio.garakuta.screenrecorder.ACTION_INVOKED");
        // A copy with EventID 2 must leave the screen open. Only EventID 1 finishes it.
        app.sendBroadcast(new Intent(i).putExtra("EventID", 2L));
        idle();
        assertFalse(a.isFinishing());
        app.sendBroadcast(i.putExtra("EventID", 1L));
        idle();
        assertTrue(a.isFinishing());
    }
}
