/*
 * Robolectric tests of the app list page in the main screen. They cover which apps it lists and in
 * what order, and how each row's buttons create and change the stored DataLockApp record. They
 * also cover editing schedule slots and allow and rest times through dialogs, and what happens
 * without usage access or overlay permission. Helpers lay out the RecyclerView so rows exist, tap
 * views in a row, set the pickers of the named dialog fragments and press dialog buttons. The
 * tests then read the record back through the running service's DAO.
 */
package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import app.datalock.DataLockApp;
import app.dialog.ScheduleInputDialogFragment;
import app.dialog.TimeInputDialogFragment;
import com.jallevio.garakuta.applocktimer.database.DBDataLockApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    static final String BROWSER = "com.example.browser";
    ActivityMain main;

    @After
    public void tearDown() {
        Device.stopService();
    }

    void start() {
        Device.grantUsageAccessAndOverlay();
        Device.installSampleApps();
        main = Device.startMain(true).get();
    }

    View row(int i) {
        // Idles first so pending adapter updates are applied before layout.
        idle();
        RecyclerView list = main.findViewById(R.id.listView);
        // A RecyclerView binds no rows until it is measured and laid out. The 5000-pixel height
        // lets every row be bound, so findViewHolderForAdapterPosition does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int row, int id) {
        row(row).findViewById(id).performClick();
        idle();
    }

    String text(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    int shown(int row, int id) {
        return row(row).findViewById(id).getVisibility();
    }

    static DataLockApp stored(String pkg) {
        // Reads through the service's database rather than the adapter's items, so assertions see
        // what was actually stored.
        return Device.service.get().database.dataLockAppDao().findByPackageName(pkg);
    }

    /**
     * Acts on the most recent dialog, so the dialog to press must be the latest one shown.
     */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    void slot(int sh, int sm, int eh, int em, int button) {
        // Looked up by tag, so the schedule dialog must already be showing.
        ScheduleInputDialogFragment d = (ScheduleInputDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("dialogSchedule");
        d.startHourPicker.setValue(sh);
        d.startMinutePicker.setValue(sm);
        d.endHourPicker.setValue(eh);
        d.endMinutePicker.setValue(em);
        press(button);
    }

    void time(int h, int m) {
        TimeInputDialogFragment d = (TimeInputDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("dialogAllowTime");
        d.hourPicker.setValue(h);
        d.minutePicker.setValue(m);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static String slotText(DataLockApp a, int i) {
        DataLockApp.TimeSlot s = a.listLimitTime.get(i);
        // Uses the same pattern as the row list, so a stored slot and a list entry can be compared
        // as strings.
        return String.format("%02d:%02d ～ %02d:%02d", s.startHour, s.startMinute, s.endHour, s.endMinute);
    }

    @Test
    public void listShowsChosenAppsSortedByLabelWithStoredRecords() {
        // Both installs pass true, yet the label list below expects Settings and not System.
        Device.install("com.android.settings", "Settings", true);
        Device.install("com.example.system", "System", true);
        // A separate Room instance on the file name the service is expected to open writes a
        // record before the page starts. Closing it lets the service's own instance read the row.
        DBDataLockApp db = Room.databaseBuilder(Device.app(), DBDataLockApp.class, "lock_app_db")
                .allowMainThreadQueries().build();
        DataLockApp rec = new DataLockApp();
        rec.appPackageName = "com.example.clock";
        rec.isUselimitMinute = 1;
        // 95 minutes is shown below as "01 : 35".
        rec.allowMinute = 95;
        rec.isUseLimitTime = 1;
        DataLockApp.TimeSlot s = new DataLockApp.TimeSlot();
        // The unset minutes stay 0, so the slot reads "09:00 ～ 17:30".
        s.startHour = 9;
        s.endHour = 17;
        s.endMinute = 30;
        rec.listLimitTime.add(s);
        db.dataLockAppDao().insert(rec);
        db.close();
        start();

        List<String> labels = new ArrayList<>();
        for (app.applist.AppItem item : main.appListFragment.adapter.items) labels.add(item.appInfo.label);
        // Sorted by label, not by package name.
        assertEquals(List.of("Browser", "Clock", "Music", "Settings"), labels);
        assertEquals("Browser", text(0, R.id.app_name));
        assertEquals(BROWSER, text(0, R.id.app_package_name));
        // An app with no stored record has a null schedule.
        assertNull(main.appListFragment.adapter.items.get(0).schedule);
        assertFalse(row(0).findViewById(R.id.button_time_limit).isSelected());
        assertEquals(View.GONE, shown(0, R.id.layout_time_schedule));

        assertEquals("com.example.clock", main.appListFragment.adapter.items.get(1).schedule.appPackageName);
        assertTrue(row(1).findViewById(R.id.button_time_limit).isSelected());
        assertEquals("01 : 35", text(1, R.id.text_time_allow));
        assertEquals(View.VISIBLE, shown(1, R.id.layout_time_schedule));
        ListView slots = row(1).findViewById(R.id.list_schedule);
        assertEquals("09:00 ～ 17:30", slots.getAdapter().getItem(0));
    }

    @Test
    public void rowButtonsCreateAndFlipTheStoredRecord() {
        start();
        // The first tap on an app with no record creates one, so getAll holds exactly one row.
        tap(0, R.id.button_time_limit);
        assertEquals(1, stored(BROWSER).isUselimitMinute);
        assertEquals(1, Device.service.get().database.dataLockAppDao().getAll().size());
        assertTrue(row(0).findViewById(R.id.button_time_limit).isSelected());
        assertEquals(View.VISIBLE, shown(0, R.id.layout_time_allow));
        // A new record starts with 30 allowed minutes.
        assertEquals("00 : 30", text(0, R.id.text_time_allow));
        // The rest time stays hidden because the default release mode, 1, unlocks through
        // exercises.
        assertEquals(View.GONE, shown(0, R.id.layout_time_rest));
        tap(0, R.id.button_time_limit);
        assertEquals(0, stored(BROWSER).isUselimitMinute);
        assertFalse(row(0).findViewById(R.id.button_time_limit).isSelected());
        assertEquals(View.GONE, shown(0, R.id.layout_time_allow));

        tap(0, R.id.button_schedule);
        assertEquals(1, stored(BROWSER).isUseLimitTime);
        assertTrue(row(0).findViewById(R.id.button_schedule).isSelected());
        assertEquals(View.VISIBLE, shown(0, R.id.layout_time_schedule));
        tap(0, R.id.button_schedule);
        assertEquals(0, stored(BROWSER).isUseLimitTime);
        assertEquals(View.GONE, shown(0, R.id.layout_time_schedule));

        // Clock has no record in this test, so the tap creates one with only the schedule flag
        // set.
        tap(1, R.id.button_schedule);
        DataLockApp clock = stored("com.example.clock");
        assertEquals(1, clock.isUseLimitTime);
        assertEquals(0, clock.isUselimitMinute);
        assertEquals(View.VISIBLE, shown(1, R.id.layout_time_schedule));
    }

    @Test
    public void slotsAreAddedUpToFiveEditedDeletedOrLeft() {
        start();
        tap(0, R.id.button_schedule);
        tap(0, R.id.button_schedule_add);
        slot(9, 5, 17, 30, DialogInterface.BUTTON_POSITIVE);
        assertEquals("09:05 ～ 17:30", slotText(stored(BROWSER), 0));
        ListView slots = row(0).findViewById(R.id.list_schedule);
        assertEquals("09:05 ～ 17:30", slots.getAdapter().getItem(0));
        // Four more slots make five. The add button must be visible before each of them and gone
        // once there are five.
        for (int h = 1; h < 5; h++) {
            assertEquals(View.VISIBLE, shown(0, R.id.button_schedule_add));
            tap(0, R.id.button_schedule_add);
            slot(h, 0, h, 30, DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(5, stored(BROWSER).listLimitTime.size());
        assertEquals(View.GONE, shown(0, R.id.button_schedule_add));

        // The first slot expected after each button. Update stores 10:15 to 11:45, and Cancel with
        // 11:44 leaves it unchanged. Delete removes it, so the next slot, 01:00 to 01:30, moves to
        // the top.
        String[] after = {"10:15 ～ 11:45", "10:15 ～ 11:45", "01:00 ～ 01:30"};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL};
        for (int i = 0; i < 3; i++) {
            slots = row(0).findViewById(R.id.list_schedule);
            // Clicking a slot opens the same dialog for editing, with that slot's times loaded
            // into the pickers.
            slots.performItemClick(slots.getChildAt(0), 0, 0);
            idle();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Update", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("Delete", d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            ScheduleInputDialogFragment f = (ScheduleInputDialogFragment)
                    main.getSupportFragmentManager().findFragmentByTag("dialogSchedule");
            assertEquals(slotText(stored(BROWSER), 0),
                    String.format("%02d:%02d ～ %02d:%02d", f.startHourPicker.getValue(),
                            f.startMinutePicker.getValue(), f.endHourPicker.getValue(), f.endMinutePicker.getValue()));
            // The end minute drops by one each round, so any store made by Cancel or Delete would
            // show in the text.
            slot(10, 15, 11, 45 - i, buttons[i]);
            assertEquals(after[i], slotText(stored(BROWSER), 0));
            assertEquals(after[i], row(0).<ListView>findViewById(R.id.list_schedule).getAdapter().getItem(0));
        }
        // Deleting one of five leaves four and brings the add button back.
        assertEquals(4, stored(BROWSER).listLimitTime.size());
        assertEquals(View.VISIBLE, shown(0, R.id.button_schedule_add));
    }

    @Test
    public void allowAndRestTimeDialogsStoreMinutes() {
        // Mode 0, the wait mode, makes the rest time row visible.
        PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putInt("RELEASE_LOCK_MODE", 0).commit();
        start();
        tap(0, R.id.button_time_limit);
        tap(0, R.id.layout_time_allow);
        time(2, 15);
        // 2 hours 15 minutes is stored as 135.
        assertEquals(135, stored(BROWSER).allowMinute);
        assertEquals("02 : 15", text(0, R.id.text_time_allow));
        tap(0, R.id.layout_time_allow);
        TimeInputDialogFragment d = (TimeInputDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("dialogAllowTime");
        // Reopening the dialog must split the stored 135 minutes back into 2 and 15.
        assertEquals(2, d.hourPicker.getValue());
        assertEquals(15, d.minutePicker.getValue());
        press(DialogInterface.BUTTON_POSITIVE);

        // A new record's rest time starts at ten minutes.
        assertEquals("00 : 10", text(0, R.id.text_time_rest));
        tap(0, R.id.layout_time_rest);
        time(1, 5);
        DataLockApp a = stored(BROWSER);
        // 65 = 1 × 60 + 5, and the allow time stays 135.
        assertEquals(65, a.notAllowMinute);
        assertEquals(135, a.allowMinute);
        assertEquals("01 : 05", text(0, R.id.text_time_rest));
    }

    @Test
    public void withoutUsageAccessTheMessageLeadsToUsageSettings() {
        // MODE_DEFAULT leaves usage access ungranted, so the page shows its message dialog instead
        // of filling the list.
        shadowOf(Device.app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), Device.app().getPackageName(), AppOpsManager.MODE_DEFAULT);
        Device.installSampleApps();
        main = Device.startMain(true).get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(Device.app()).getNextStartedActivity().getAction());
        // The list is never filled while access is missing.
        assertNull(main.appListFragment.adapter.items);
    }

    @Test
    public void withoutOverlayTheOverlaySettingsOpenFirst() {
        Device.grantUsageAccessAndOverlay();
        ShadowSettings.setCanDrawOverlays(false);
        Device.installSampleApps();
        ActivityController<ActivityMain> c = Device.startMain(true);
        main = c.get();
        // Without overlay permission, the settings page for this package opens first and waits for
        // a result.
        Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, i.getAction());
        assertEquals("package:" + Device.app().getPackageName(), i.getDataString());
        assertNull(main.appListFragment.adapter.items);
        assertNull(ShadowDialog.getLatestDialog());

        // Back from the settings without the grant: the page is not opened again.
        c.pause().resume();
        idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(main.appListFragment.adapter.items);

        ShadowSettings.setCanDrawOverlays(true);
        // Delivering the result after the grant lets the page go on and load the three sample
        // apps.
        shadowOf(main).receiveResult(i, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals(3, main.appListFragment.adapter.items.size());
    }
}
