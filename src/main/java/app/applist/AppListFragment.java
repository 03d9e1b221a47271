/*
 * Lists installed apps with today's usage in a RecyclerView and turns each row-button tap into a
 * dialog or a lock-record update through the service. onResume checks usage access, and on Android
 * Q and later overlay permission, before calling refreshAppList. refreshAppList builds entries
 * from PackageManager and UsageStatsManager, sorts them by label and wraps them in AppItem rows.
 * bindAppLocks then attaches each package's DataLockApp from service.lockedApps. service is not
 * assigned in this class; while it is null, rows get no records and the list stays hidden behind
 * the message view. onCreateView also counts launches in SharedPreferences and may show a rating
 * dialog.
 */
package app.applist;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.garakuta.applocktimer.R;
import com.jallevio.garakuta.applocktimer.ServiceAppLock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.datalock.DataLockApp;
import app.dialog.MessageDialogFragment;
import app.dialog.ScheduleInputDialogFragment;
import app.dialog.TimeInputDialogFragment;
import app.rate.NeverRateClickListener;
import app.rate.OpenStoreClickListener;
import app.rate.RateDismissListener;
import app.rate.RateHelper;
import app.rate.RemindLaterCancelListener;
import app.rate.RemindLaterClickListener;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * fragment_fragment_app_list.xmlをレイアウトとするフラグメント用クラス。</br>
 * アプリ一覧を表示する。このクラスの機能
 * <ul>
 *     <li>RecyclerView に AppListAdapter を登録して、アプリ一覧を表示する</li>
 *     <li>AppListAdapterに設定された、各アプリアイテム内の各ボタンがクリックされた際の処理</li>
 *     <li>評価ダイアログの表示</li>
 * </ul>
 */
public class AppListFragment extends Fragment
{
    /**
     * Inflated in onCreateView and returned as this fragment's view.
     */
    public View rootView;
    public RecyclerView appList;
    public TextView messageView;
    /**
     * Not assigned in this class. While it is null, bindAppLocks returns early and onResume shows
     * messageView instead of the list.
     */
    public ServiceAppLock service;
    /**
     * Created in onCreateView. refreshAppList and every row action use it without a null check, so
     * they must run after onCreateView.
     */
    public AppListAdapter adapter;

    public AppListFragment() {
        // Required empty public constructor
    }

    /**
     * The row listener that AppListAdapter casts to: it hands each tap to onItemAction and reads
     * the fragment through it.
     */
    public abstract class ItemListener implements AppListAdapter.ItemActionListener {
        public final AppListFragment fragment = AppListFragment.this;

        public abstract void onItemAction(int position, AppListAdapter.ActionButton button);
    }

    /**
     * Set as the adapter's actionListener in onCreateView. It switches on which row control was
     * tapped at the given adapter position.
     */
    public final AppListAdapter.ItemActionListener itemClickListener
            = new ItemListener()
    {
        @Override
        public void onItemAction(int position, AppListAdapter.ActionButton button) {

            // Button values without a case fall out of the switch and do nothing.
            switch (button) {
                case button_time_limit: {
                    // ロック/ロック解除をタップした時。対象のアイテムを取得する
                    if (service == null) { break; }
                    AppItem selected = adapter.items.get(position);

                    // パッケージのロック設定を取得する。アプリごとに一つのレコードのみ
                    DataLockApp lockApp = service.findLockAppByPackage(selected.appInfo.getPackageName());

                    // With no stored record for this package, an empty one is created and saved
                    // before it is toggled, so a first tap turns the limit on.
                    if (lockApp == null) {
                        lockApp = new DataLockApp();
                        lockApp.appPackageName = selected.appInfo.getPackageName();
                        service.saveLockApp(lockApp);
                        // The record is read back by package name, so selected.schedule holds the
                        // stored record rather than the unsaved object.
                        lockApp = service.database.dataLockAppDao()
                                .findByPackageName(lockApp.appPackageName);
                        selected.schedule = lockApp;
                    }
                    // isUselimitMinute を反転させる。最後に保存
                    if (lockApp.isUselimitMinute == 0) {
                        lockApp.isUselimitMinute = 1;
                    }
                    else {
                        lockApp.isUselimitMinute = 0;
                    }
                    service.updateLockApp(lockApp);
                    selected.schedule = lockApp;

                    // Rebinds just this one row; the null payload asks for a full bind of it.
                    adapter.notifyItemRangeChanged(position, 1, null);
                    break;
                }// end of case button_time_limit
                case button_schedule_add: {
                    // Unlike the toggle cases, this case does not create a record, so
                    // selected.schedule and its listLimitTime must already exist.
                    AppItem selected = adapter.items.get(position);

                    // 予定は最大5件まで
                    if (selected.schedule.listLimitTime.size() >= 5) { break; }

                    // 予定を追加するダイアログを表示する
                    ScheduleInputDialogFragment dialog = new ScheduleInputDialogFragment();
                    dialog.title = getString(R.string.dialog_title_time_schedule);
                    // The listener keeps the row position so it can redraw the same row after
                    // appending. With five slots already present the case breaks before any dialog
                    // opens, so a sixth add is silently ignored.
                    dialog.positiveListener = new ScheduleAddListener(AppListFragment.this, dialog, selected, position);
                    dialog.show(getActivity().getSupportFragmentManager(), "dialogSchedule");
                    break;
                }// end of case button_schedule_add
                case button_schedule: {
                    for (AppItem item : adapter.items) {
                        AppUsageHelper.AppUsageEntry appInfo = item.appInfo;
                        String label = appInfo.label;
                        appInfo.getPackageName();
                    }

                    AppItem selected = adapter.items.get(position);
                    selected.appInfo.getPackageName();

                    // パッケージのロック設定が無ければ作成する。アプリごとに一つのレコードのみ
                    if (service.findLockAppByPackage(selected.appInfo.getPackageName()) == null) {
                        // Same create, save and read-back step as the time-limit toggle, so the
                        // toggle below always has a record.
                        DataLockApp newSchedule = new DataLockApp();
                        newSchedule.appPackageName = selected.appInfo.getPackageName();
                        service.saveLockApp(newSchedule);

                        newSchedule = service.database.dataLockAppDao().findByPackageName(newSchedule.appPackageName);

                        selected.schedule = newSchedule;
                    }
                    DataLockApp schedule = selected.schedule;
                    // 時間制限の使用を切り替える。最後に保存
                    if (schedule.listLimitTime != null && schedule.isUseLimitTime == 1) {
                        // The flag turns off only when it is exactly 1 and a slot list exists.
                        // Every other state, including a null list, turns it on.
                        schedule.isUseLimitTime = 0;
                    }
                    else {
                        schedule.isUseLimitTime = 1;
                    }
                    service.updateLockApp(schedule);

                    adapter.notifyItemRangeChanged(position, 1, null);
                    break;
                }// end of case button_schedule
                case layout_time_allow: {
                    final AppItem item = adapter.items.get(position);
                    final TimeInputDialogFragment dialog = new TimeInputDialogFragment();
                    dialog.title = getString(R.string.dialog_title_time_allow);   // 許可設定のメッセージ
                    // allowMinute is split for the pickers: 90 becomes hour 1 and minute 30.
                    // AllowTimeListener folds the values back into minutes.
                    dialog.hour = item.schedule.allowMinute / 60;
                    dialog.minute = item.schedule.allowMinute % 60;
                    dialog.positiveListener = new AllowTimeListener(AppListFragment.this, item, dialog, position); // 許可設定の OK ボタンが押されたときの動作
                    //. ダイアログを表示
                    dialog.show(getActivity().getSupportFragmentManager(), "dialogAllowTime");
                    break;
                }
                case layout_time_rest: {
                    final AppItem item = adapter.items.get(position);
                    final TimeInputDialogFragment dialog = new TimeInputDialogFragment();
                    dialog.title = getString(R.string.dialog_title_time_rest);
                    // Same split for the rest time, for example 135 becomes 2 h 15 min.
                    // RestTimeListener writes the picker values back.
                    dialog.hour = item.schedule.notAllowMinute / 60;
                    dialog.minute = item.schedule.notAllowMinute % 60;
                    dialog.positiveListener = new RestTimeListener(AppListFragment.this, item, dialog, position); // 休憩設定の OK ボタンが押されたときの動作
                    //. ダイアログを表示
                    dialog.show(getActivity().getSupportFragmentManager(), "dialogAllowTime");
                    break;
                }
            }// end of swicth

        }
    };

    /**
     * 現在のアプリの一覧を AppListAdapterに設定する
     */
    public final void refreshAppList() {
        // Returns without changes while the fragment is not attached to a context.
        final Context context = this.getContext();
        if (context == null) { return; }

        final UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        final PackageManager pm = context.getPackageManager();

        // アプリの使用状況を取得する
        List<UsageStats> usageStatsList = null;
        List<AppUsageHelper.AppUsageEntry> appList = null;

        // Packages and usage are only collected when usage access is granted.
        if (AppUsageHelper.hasUsageStatsPermission(context)) {
            // インストールされているアプリのリストを取得する
            final int flagAll = PackageManager.GET_META_DATA
                    | PackageManager.GET_SHARED_LIBRARY_FILES
                    | PackageManager.GET_UNINSTALLED_PACKAGES;
            List<ApplicationInfo> packageInfoList = pm.getInstalledApplications(flagAll);
            // システムアプリは一部のみを対象とし、このアプリ自身などは除外する
            ArrayList<String> packageNames = new ArrayList<>();
            for (ApplicationInfo info : packageInfoList) {
                // Non-system apps are kept, as are system apps named in a fixed list or under one
                // package prefix. This app and several listed packages are then dropped, and the
                // exclusions win, so a package under the kept prefix can still be removed.
                boolean isTargetPackage =
                        ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 1
                             || info.packageName.equals("com.android.chrome")
                             || info.packageName.equals("com.android.settings")
                             || info.packageName.equals("com.android.vending")
                             || info.packageName.equals("com.google.android.youtube")
                             || info.packageName.equals("com.google.android.gm")
                             || info.packageName.equals("com.google.android.music")
                             || info.packageName.equals("com.google.android.videos")
                             || info.packageName.startsWith("com.google.android.apps"))
                        && !info.packageName.equals("com.jallevio.garakuta.applocktimer")
                        && !info.packageName.equals("com.google.android.apps.cloudprint")
                        && !info.packageName.equals("com.google.android.apps.enterprise.dmagent")
                        && !info.packageName.equals("com.google.android.apps.gcs")
                        && !info.packageName.startsWith("com.google.android.apps.inputmethod")
                        && !info.packageName.equals("com.google.android.apps.walletnfcrel");

                if (!isTargetPackage) { continue; }

                packageNames.add(info.packageName);
            }

            // 今日の0時から現在までの使用状況を取得する
            Calendar calendar = Calendar.getInstance();
            // The query window starts at today's midnight in the device's default time zone, so
            // usage from before midnight is not counted.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The returned map holds one aggregated entry per package for the window from midnight
            // until now.
            Map<String, UsageStats> stats = usageStatsManager.queryAndAggregateUsageStats(calendar.getTimeInMillis(),
                    System.currentTimeMillis());
            usageStatsList = new ArrayList<>(stats.values());

            appList = new ArrayList<>();
            for (String packageName : packageNames) {
                // Each kept package is looked up by a linear scan of the stats. A package with no
                // usage today still gets an entry, built with null stats, below.
                boolean isFound = false;
                for (UsageStats stat : usageStatsList) {
                    if (!packageName.equals(stat.getPackageName())) { continue; }

                    AppUsageHelper.AppUsageEntry appEntry = null;
                    try {
                        ApplicationInfo appinfo = pm.getApplicationInfo(stat.getPackageName(), 0);
                        appEntry = new AppUsageHelper.AppUsageEntry(stat, pm.getApplicationIcon(appinfo)
                                , pm.getApplicationLabel(appinfo).toString()
                                , stat.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that disappears between listing and lookup ends the refresh
                        // with this exception.
                        throw new IllegalArgumentException(e);
                    }

                    appList.add(appEntry);

                    isFound = true;
                    break;
                }

                if (!isFound) {
                    AppUsageHelper.AppUsageEntry appEntry = null;
                    try {
                        ApplicationInfo appinfo = pm.getApplicationInfo(packageName, 0);
                        appEntry = new AppUsageHelper.AppUsageEntry(null, pm.getApplicationIcon(appinfo)
                                , pm.getApplicationLabel(appinfo).toString()
                                , packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        throw new IllegalArgumentException(e);
                    }

                    appList.add(appEntry);
                }// end if
            }// end for

            Collections.sort(appList);
        }

        // アプリ名の昇順に並び替え
        Collections.sort(appList, new AppNameComparator());

        // EntryをAppItemに詰め替えてアイテムリストを作成する
        if (adapter.items == null) {
            // The existing list object is reused and cleared, so the rows built below replace all
            // earlier rows.
            adapter.items = new ArrayList<>();
        }
        adapter.items.clear();

        for (AppUsageHelper.AppUsageEntry entry : appList) {
            AppItem item = new AppItem();
            entry.getPackageName();
            item.appInfo = entry;
            // schedule starts as null. bindAppLocks fills it only for packages that have a lock
            // record.
            item.schedule = null;
            adapter.items.add(item);
        }
        // If bindAppLocks returns early, notifyDataSetChanged below still shows the new rows.
        bindAppLocks();
        adapter.notifyDataSetChanged();
    }

    /**
     * AppItemのリスト一つ一つにロックデータを割り当てる
     */
    public void bindAppLocks() {
        // If any of these is missing there is nothing to bind. Rows keep a null schedule until
        // this method runs again.
        boolean isNotReady = (this.service == null) || (this.adapter == null) || this.adapter.items == null;
        if (isNotReady) { return; }

        // Reaching this point means the service exists, so the list replaces the message.
        this.appList.setVisibility(View.VISIBLE);
        this.messageView.setVisibility(View.GONE);

        // Packages without a record keep schedule null. Records with an empty package name are
        // skipped, and if several records match one package, the last one in lockedApps wins
        // because the scan does not stop.
        for (AppItem item: this.adapter.items) {
            for (DataLockApp lockApp: this.service.lockedApps) {
                if (lockApp.appPackageName.equals("")) { continue; }
                if (!lockApp.appPackageName.equals(item.appInfo.getPackageName())) { continue; }

                item.schedule = lockApp;
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // 画面(layout)の初期化
        this.rootView = inflater.inflate(R.layout.fragment_fragment_app_list, container, false);
        this.appList = this.rootView.findViewById(R.id.listView);
        this.messageView = this.rootView.findViewById(R.id.textMessage);

        final Context context = this.getActivity();

        // リストアダプタの初期化
        this.adapter = new AppListAdapter();
        this.adapter.actionListener = this.itemClickListener;
        this.appList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        this.appList.setAdapter(this.adapter);

        // 評価ダイアログ
        // 表示条件（インストールからの日数: 3、起動回数: 5）を設定する
        RateHelper.options = new RateHelper.RateOptions(3, 5);

        // SharedPreferencesからrta_install_date、rta_launch_times、rta_opt_outを取得
        SharedPreferences sharedPreferences
                = context.getSharedPreferences("RateThisApp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        // 初回起動時、SharedPreferencesにインストール日を記録
        long installDate = sharedPreferences.getLong("rta_install_date", 0);
        // 0 means no date has been stored yet. The package's first install time is recorded, or
        // the current time if the lookup fails.
        if (installDate == 0) {
            Date now = new Date();
            PackageManager p_m  = context.getPackageManager();
            try {
                PackageInfo p_i = p_m.getPackageInfo(context.getPackageName(), 0);
                now = new Date(p_i.firstInstallTime);
            }
            catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

            sharedPreferencesEditor.putLong("rta_install_date"
                    , now.getTime());
            now.toString();
        }

        // 起動回数カウント
        sharedPreferencesEditor.putInt("rta_launch_times"
                , sharedPreferences.getInt("rta_launch_times", 0) + 1);

        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the reads below already see the new count and date.
        sharedPreferencesEditor.apply();

        // ダイアログ表示に必要なrta_install_dateなどを各変数にセット
        installDate = sharedPreferences.getLong("rta_install_date", 0);
        // The prompt values are kept in static fields on RateHelper and are read by the check
        // below.
        RateHelper.installDate = new Date(installDate);

        RateHelper.launchTimes = sharedPreferences.getInt("rta_launch_times", 0);
        RateHelper.optOut = sharedPreferences.getBoolean("rta_opt_out", false);

        long askLaterDate = sharedPreferences.getLong("rta_ask_later_date", 0);
        // With no stored ask-later date this is the epoch, so the ask-later check passes.
        RateHelper.askLaterDate = new Date(askLaterDate);

        // ログ用デバッグ
        SharedPreferences sp = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        long dbg_date = sp.getLong("rta_install_date", 0);
        Date date = new Date(dbg_date);
        String dbg_installDate = "Install Date: "+ date;
        dbg_installDate.toString();
        int dbg_launchCount = sp.getInt("rta_launch_times", 0);
        boolean dbg_optOut = sp.getBoolean("rta_opt_out", false);

        // 評価ダイアログの表示条件をチェック＆ダイアログを出す
        boolean shouldShow = false;

        final RateHelper.RateOptions option = RateHelper.options;
        final long dayLimit = TimeUnit.DAYS.toMillis(option.daysUntilPrompt);
        if (!RateHelper.optOut) {
            // The loop body runs once, and each break leaves with the current shouldShow. With 3
            // days and 5 launches: a 5th launch shows at once. Two launches four days after
            // install, with no ask-later date, also show. Two launches on day one do not.
            do {
                if (RateHelper.launchTimes >= option.launchTimesThreshold) {
                    // 起動回数がしきい値以上なら表示する
                    shouldShow = true;
                    break;
                }
                Date currDate = new Date();
                long timeDiff = currDate.getTime() - RateHelper.installDate.getTime();
                if (timeDiff < dayLimit) {
                    // インストールから規定の日数が経っていない
                    break;
                }

                // 最後に「後で評価する」を押したタイミングと現在の時間の差
                timeDiff = currDate.getTime() - RateHelper.askLaterDate.getTime();
                if (timeDiff < dayLimit) {
                    break;
                }

                shouldShow = true;
            } while(false);
        }

        if (shouldShow) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            // The weak reference blocks a second dialog while an earlier one is still reachable,
            // without keeping it alive. Once it has been collected, get() returns null and a new
            // dialog may be built.
            final WeakReference<AlertDialog> dialog = RateHelper.dialogRef;

            if(dialog == null || dialog.get() == null ) {
                dialogBuilder
                        .setTitle(R.string.rta_dialog_title)// ダイアログのタイトル
                        .setMessage(R.string.rta_dialog_message)// ダイアログのメッセージ
                        .setCancelable(true)
                        .setPositiveButton(R.string.rta_dialog_ok, new OpenStoreClickListener(context))
                        .setNeutralButton(R.string.rta_dialog_cancel, new RemindLaterClickListener(context))
                        .setNegativeButton(R.string.rta_dialog_no, new NeverRateClickListener(context))
                        .setOnCancelListener(new RemindLaterCancelListener(context))
                        .setOnDismissListener(new RateDismissListener());

                final AlertDialog dialogOk = dialogBuilder.create();

                dialogOk.show();
                // 表示中のダイアログを保持して二重表示を防ぐ
                RateHelper.dialogRef = new WeakReference<AlertDialog>(dialogOk);
            }// end if
        }// end if

        return this.rootView;
    }

    /**
     * 画面がアクティビティ上に表示された時に呼ばれる
     */
    @Override
    public void onResume() {
        // Runs each time the screen returns, so the permission checks and the refresh happen again
        // after a visit to the settings pages.
        super.onResume();

        final Context context = getContext();
        if (context == null) { return; }

        // PACKAGE_USAGE_STATS権限がOFFの場合、許可ダイアログを表示する
        if (!AppUsageHelper.hasUsageStatsPermission(context)) {
            // Without usage access the list is not refreshed. The dialog's OK button opens the
            // system usage-access settings, if the fragment still has an activity.
            final MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.title = getString(R.string.message_need_usage_manager); // 説明メッセージを表示する
            dialog.onOkListener = new DialogInterface.OnClickListener() { // 「許可」ボタンを押した時のリスナー
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                }
            };
            dialog.show(getFragmentManager(), "dialogAcceptUsage");
        }
        else {
            // パーミッションダイアログ表示処理(Android Q以上のみ表示)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later the refresh waits for overlay permission. When it is missing,
                // onActivityResult refreshes once the user comes back with it granted.
                boolean hasOverlayPermission = this.requestOverlayPermission();

                if (!hasOverlayPermission) { return; }
            }// end if ... パーミッションダイアログ表示処理

            // リストの一覧を更新する
            refreshAppList();

            // refreshAppList does not change visibility itself unless bindAppLocks ran, so
            // visibility is set here to match whether a service exists.
            if (service == null) {
                appList.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
            }
            else {
                appList.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * パーミッションを要求するダイアログの操作結果を受け付ける
     * （オーバーレイ表示を許可するかの確認ダイアログ）
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must match the request code used in requestOverlayPermission, or results are ignored.
        final int REQUEST_CODE_OVERLAY = 1000;
        // Below Q any result with this code triggers a refresh. On Q and later a refresh happens
        // only if overlay drawing is now allowed.
        if (requestCode == REQUEST_CODE_OVERLAY
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(getContext()))) {
            refreshAppList();
        }
    }

    /**
     * Kept per fragment instance and never reset. After one refusal, onResume on Q and later
     * returns early without refreshing until the fragment is recreated.
     */
    private boolean overlayRequested;

    /**
     * Returns true only if overlay drawing is already allowed. Otherwise it opens this app's
     * overlay settings page and returns false.
     * The page is opened only on the first call; later calls just return false.
     */
    private boolean requestOverlayPermission() {
        final int REQUEST_CODE_OVERLAY = 1000;

        final Context context = getContext();
        if (context == null) { return false; }

        if (!Settings.canDrawOverlays(context)) {
            // Asked once per page, so coming back without the grant doesn't open it again.
            if (overlayRequested) { return false; }
            overlayRequested = true;
            final Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_OVERLAY);
            return false;
        }

        return true;
    }

    // アプリ名の昇順に並び替え
    public class AppNameComparator implements Comparator {
        /**
         * String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null label throws.
         */
        @Override
        public int compare(Object o1, Object o2) {
            AppUsageHelper.AppUsageEntry item1 = (AppUsageHelper.AppUsageEntry) o1;
            AppUsageHelper.AppUsageEntry item2 = (AppUsageHelper.AppUsageEntry) o2;
            return item1.label.compareTo(item2.label);
        }
    }

}
