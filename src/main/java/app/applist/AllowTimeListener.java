/*
 * Writes the allowed time chosen in a time dialog into a row's lock record, saves that record
 * through the owner's service and redraws the row. The dialog's pickers must still exist when OK
 * is pressed.
 */
package app.applist;

import android.content.DialogInterface;

import app.dialog.TimeInputDialogFragment;

/**
 * 許可時間の登録ボタンを押されたとき
 */
public class AllowTimeListener implements DialogInterface.OnClickListener {
    public final AppListFragment owner;
    public final AppItem item;
    public final TimeInputDialogFragment dialog;
    public final int position;

    public AllowTimeListener(AppListFragment owner, AppItem item, TimeInputDialogFragment dialog, int position) {

        this.owner = owner;
        this.item = item;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Hours and minutes become whole minutes, so 1 h 30 min is stored as 90.
        item.schedule.allowMinute = this.dialog.hourPicker.getValue() * 60 + this.dialog.minutePicker.getValue();
        owner.service.updateLockApp(item.schedule);
        owner.adapter.notifyItemChanged(position);
    }
}
