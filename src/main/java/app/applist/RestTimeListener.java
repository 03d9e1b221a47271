/*
 * Writes the rest time chosen in a time dialog into a row's lock record as notAllowMinute, saves
 * it through the owner's service and redraws that row. The dialog's pickers must still exist when
 * OK is pressed.
 */
package app.applist;

import android.content.DialogInterface;

import app.dialog.TimeInputDialogFragment;

/**
 * 休憩時間の登録ボタンを押されたとき
 */
public class RestTimeListener implements DialogInterface.OnClickListener {
    public final AppListFragment owner;
    public final AppItem item;
    public final TimeInputDialogFragment dialog;
    public final int position;

    public RestTimeListener(AppListFragment owner, AppItem item, TimeInputDialogFragment dialog, int position) {

        this.owner = owner;
        this.item = item;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface selectedDialog, int which) {
        // 2 h 15 min is stored as 135. The fragment splits it back with / 60 and % 60 when the
        // dialog is reopened.
        item.schedule.notAllowMinute = this.dialog.hourPicker.getValue() * 60 + this.dialog.minutePicker.getValue();
        owner.service.updateLockApp(item.schedule);
        owner.adapter.notifyItemChanged(position);
    }
}
