/*
 * Deletes one time slot by index from a row's lock record, saves the record through the service
 * and redraws the row.
 */
package app.applist;

import android.content.DialogInterface;

/**
 * スケジュールを一つ削除する処理
 * 「削除」ボタンの機能を持つ
 */
public class ScheduleRemoveListener implements DialogInterface.OnClickListener {
    public final AppListFragment owner;
    public final AppItem item;
    public final int schedulePosition;
    public final int position;

    public ScheduleRemoveListener(AppListFragment owner, AppItem item, int schedulePosition, int position) {
        this.owner = owner;
        this.item = item;
        this.schedulePosition = schedulePosition;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // schedulePosition is an int, so this removes by index. Later slots shift down by one, and
        // an out-of-range index throws.
        item.schedule.listLimitTime.remove(schedulePosition);
        owner.service.updateLockApp(item.schedule);
        owner.adapter.notifyItemChanged(position);
    }
}
