/*
 * Turns the four start and end pickers of a schedule dialog into a new time slot, appends it to
 * the row's lock record, saves the record through the service and redraws the row. The fragment
 * refuses to open the dialog when five slots exist; this listener itself adds without checking.
 */
package app.applist;

import android.content.DialogInterface;

import app.datalock.DataLockApp;
import app.dialog.ScheduleInputDialogFragment;

/**
 * 「登録」ボタンの機能を持つ
 * スケジュールを一つ追加して保存する
 */
public class ScheduleAddListener implements DialogInterface.OnClickListener {
    public final AppListFragment owner;
    public final ScheduleInputDialogFragment schedule;
    public final AppItem item;
    public final int position;

    public ScheduleAddListener(AppListFragment owner, ScheduleInputDialogFragment schedule, AppItem item, int position) {

        this.owner = owner;
        this.schedule = schedule;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ダイアログの入力を取得して DataLockAppに保存
        DataLockApp.TimeSlot time = new DataLockApp.TimeSlot();
        time.endHour = schedule.endHourPicker.getValue();
        time.endMinute = schedule.endMinutePicker.getValue();
        time.startHour = schedule.startHourPicker.getValue();
        time.startMinute = schedule.startMinutePicker.getValue();
        // item.schedule and its listLimitTime must be non-null here. The new slot goes at the end
        // of the list.
        item.schedule.listLimitTime.add(time);
        owner.service.updateLockApp(item.schedule);
        owner.adapter.notifyItemChanged(position);
    }
}
