/*
 * Overwrites an existing time slot with the four start and end picker values from a schedule
 * dialog, then saves the row's lock record through the service and redraws that row. The slot
 * object is changed in place, so no slot is added or removed.
 */
package app.applist;

import android.content.DialogInterface;

import app.datalock.DataLockApp;
import app.dialog.ScheduleInputDialogFragment;

/**
 * 「登録」ボタンの機能を持つ
 * スケジュールを一つ編集して保存する
 */
public class ScheduleEditListener implements DialogInterface.OnClickListener {
    public final AppListFragment owner;
    public final DataLockApp.TimeSlot slot;
    public final ScheduleInputDialogFragment dialog;
    public final AppItem item;
    public final int position;

    public ScheduleEditListener(AppListFragment owner, DataLockApp.TimeSlot slot, ScheduleInputDialogFragment dialog, AppItem item, int position) {

        this.owner = owner;
        this.slot = slot;
        this.dialog = dialog;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ダイアログのユーザー入力を DataLockApp に格納して保存
        slot.endHour = this.dialog.endHourPicker.getValue();
        slot.endMinute = this.dialog.endMinutePicker.getValue();
        slot.startHour = this.dialog.startHourPicker.getValue();
        slot.startMinute = this.dialog.startMinutePicker.getValue();
        // item.schedule is saved as a whole rather than the slot alone.
        owner.service.updateLockApp(item.schedule);
        owner.adapter.notifyItemChanged(position);
    }
}
