/*
 * Runs as a sticky foreground service whose background thread wakes about every 500 ms. On each
 * pass it reads today's usage statistics, decides whether the app in front must be blocked, and
 * starts ActivityLock over it. Locked-app records are loaded from a Room database into lockedApps
 * and reloaded after each save or update. checkNeedLock changes time and lock counters on those
 * in-memory records and writes the app icon and remaining-time text into the notification's
 * RemoteViews, which the thread reposts. The thread starts in onCreate, while the notification and
 * remoteViews are built in onStartCommand. Lifecycle callbacks report when ActivityLock is on
 * screen, and onDestroy releases a semaphore that ends the thread.
 */
package com.jallevio.garakuta.applocktimer;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.prefs.LockPreferences;

import app.applist.AppUsageHelper;
import app.applist.LockScreenReceiver;
import app.applist.UsageStatsComparator;
import app.datalock.DataLockApp;

import com.jallevio.garakuta.applocktimer.database.DBDataLockApp;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the LockScreenListener for its own LockScreenReceiver and hands itself to same-process
 * clients through LocalBinder.
 */
public class ServiceAppLock extends Service implements LockScreenReceiver.LockScreenListener {
    public LockScreenReceiver lockScreenReceiver;
    /**
     * Created with the service instance; onCreate starts it only when it is not alive, because a
     * Thread can be started just once.
     */
    public AppStartWatchThread watchThread = new AppStartWatchThread();
    @Override
    public void onEvent(long eventID){

        if((int) eventID == 2){
            stopSelf();
        }

        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
    /**
     * Remembers the package whose icon was last drawn into the notification, so the bitmap is
     * rebuilt only when the app in front changes.
     */
    public UsageStats lastUsageStats;
    /**
     * Set on the main thread by lifecycleCallbacks and read by the watch thread to avoid starting
     * ActivityLock again while it is resumed.
     */
    public boolean isLockActivityVisible = false;

    @Override
    public void onCreate() {
        super.onCreate();
        usageStatsHelper = new AppUsageHelper(this);
        // database is assigned only here, so every new service instance builds its own handle.
        // Main-thread queries are allowed because getAll below runs on the main thread in
        // onCreate.
        if(database == null){
            RoomDatabase.Builder<DBDataLockApp> dbBuilder = Room.databaseBuilder(getApplicationContext(), DBDataLockApp.class, "lock_app_db");
            dbBuilder.allowMainThreadQueries();
            dbBuilder.enableMultiInstanceInvalidation();
            database = dbBuilder.build();
        }
        // This snapshot is what findLockAppByPackage searches. Counter changes made by
        // checkNeedLock live only on these objects until updateLockApp writes one back.
        lockedApps = database.dataLockAppDao().getAll();
        if(!watchThread.isAlive()){
            watchThread.start();
        }
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
    @Override
    public void onDestroy() {
        // Teardown order: stop lifecycle callbacks, unregister the receiver from the context it
        // was registered on, then release the semaphore so the thread's tryAcquire succeeds and
        // run returns. join waits for the thread to end before the service is torn down.
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        if(lockScreenReceiver != null){
            Context receiverContext = lockScreenReceiver.context;
            if(receiverContext != null){
                receiverContext.unregisterReceiver(lockScreenReceiver);
            }
            lockScreenReceiver = null;
        }
        watchThread.semaphore.release();
        try{
            watchThread.join();
        }catch (Exception e){
            e.getMessage();
        }
        super.onDestroy();

    }
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    public RemoteViews remoteViews;
    public Notification notification;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManagerCompat notificationManagerCompat;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Rebuilds the notification on every start command. The same id 1 is used by
        // startForeground and by the thread's reposts, so each post replaces the one before.
        super.onStartCommand(intent, flags, startId);
        final String CHANNEL_ID = "NOTIFY_SCREEN_CAPTURE";
        final String CHANNEL_NAME = getString(R.string.app_name);

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_menu);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentTitle(CHANNEL_NAME);
        builder.setSmallIcon(R.drawable.ic_notification_icon);
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        builder.setCustomContentView(remoteViews);
        Notification notification;
        notification =  builder.build();
        // Assigning rather than OR-ing replaces every flag the builder set with FLAG_NO_CLEAR
        // alone.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationBuilder = builder;
        this.notification =  notification;

        // Notification channels exist from API 26. Sound, lights and vibration are off here so the
        // thread's repeated reposts stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Screen Recorder");
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(false);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                notificationManager.notify(1, notification);
            }
        } else {
            notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
            notificationManagerCompat.notify(1, notification);
        }

        startForeground(1, notification);

        // A new receiver is made on every start command, and onDestroy unregisters only the one
        // held last.
        lockScreenReceiver = new LockScreenReceiver(ServiceAppLock.this, this);

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again.
        return Service.START_STICKY;
    }

    public AppUsageHelper usageStatsHelper;
    public List<DataLockApp> lockedApps;

    /**
     * Records with an empty package name are ignored. The list is replaced only when the reload is
     * non-empty. Reloading swaps in fresh objects, so counters changed in memory since the last
     * write return to their stored values. Synchronized with findLockAppByPackage, so the watch
     * thread sees the new list.
     */
    public synchronized void saveLockApp(DataLockApp app){

        if(app.appPackageName.equals("")){
            return;
        }
        database.dataLockAppDao().insert(app);

        final List<DataLockApp> new_List = database.dataLockAppDao().getAll();
        if(new_List.size() > 0) {
            lockedApps = new_List;
        }

    }

    /**
     * Same rules as saveLockApp, but updates an existing row. checkNeedLock's changes to a record
     * persist only through a call like this.
     */
    public synchronized void updateLockApp(DataLockApp app){

        if(app.appPackageName.equals("")){
            return;
        }
        database.dataLockAppDao().update(app);

        final List<DataLockApp> new_List = database.dataLockAppDao().getAll();
        if(new_List.size() > 0) {
            lockedApps = new_List;
        }

    }

    /**
     * Linear search that returns the first record with the package name, or null when the package
     * is not locked.
     */
    public synchronized DataLockApp findLockAppByPackage(String packageName){

        for (DataLockApp app : lockedApps) {
            if (app.appPackageName.equals(packageName)) {
                return app;
            }
        }
        return null;

    }
    /**
     * Compares minutes since midnight against each half-open slot [start, end). Example: 21:30 is
     * 1290 minutes, and a 21:00–23:00 slot covers 1260 up to 1379, so it matches. A slot whose
     * start is not before its end matches no time. On a match it also writes the slot's end time
     * into the notification text.
     */
    public final boolean isInLockSchedule(DataLockApp lockApp){

        if(lockApp.isUseLimitTime == 1){
            if(lockApp.listLimitTime.size() > 0 ){
                final Calendar cal = Calendar.getInstance();
                final int curTimeInMin = (cal.get(Calendar.HOUR_OF_DAY) * 60) + cal.get(Calendar.MINUTE);

                for(DataLockApp.TimeSlot slot : lockApp.listLimitTime){

                    final int startTimeInMin = (slot.startHour * 60) + slot.startMinute;
                    final int endTimeInMin = (slot.endHour * 60) + slot.endMinute;

                    if(curTimeInMin >= startTimeInMin && curTimeInMin < endTimeInMin){

                        remoteViews.setTextViewText(R.id.text_description,getString(R.string.lock_page_description_schedule ,slot.endHour,slot.endMinute) );
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Returns the record to lock for the app in front, or null. As side effects it updates that
     * record's counters and the notification views.
     */
    public static DataLockApp checkNeedLock(ServiceAppLock service) {

        // The service's own package is skipped, so this app is never treated as the app in front.
        final String packageName = service.getApplicationContext().getPackageName();
        final AppUsageHelper helper = service.usageStatsHelper;
        final List<UsageStats> stats = helper.usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, helper.getTodayStartMillis(), helper.getTomorrowStartMillis());

        if (stats == null || stats.isEmpty()) {
            return null;
        }
        // After sorting, the first entry that is not this app counts as the app in front, so the
        // result depends on UsageStatsComparator's order.
        Collections.sort(stats, new UsageStatsComparator(service));
        UsageStats use = null;

        for (UsageStats stat : stats) {
            if(stat == null){
                continue;
            }
            if(stat.getPackageName() == null){
                continue;
            }
            if(stat.getPackageName().equals(packageName)){
                continue;
            }
            use = stat;
            break;
        }
        if(use == null){
            return null;
        }
        String nowRunning = use.getPackageName();

        AppUsageHelper.LongPair usageTime = null;

        {
            String pak = null;
            long lastUse = 0;
            // Replays today's events per package. In each LongPair, first sums closed foreground
            // time in ms, and second holds the start of an open foreground session or 0 once it
            // closes. Example: foreground at t=0 and background at t=300000 give first=300000 and
            // second=0.
            final Map<String, AppUsageHelper.LongPair> foregroundUsageTimes = new HashMap<>();
            final long startTime = helper.getTodayStartMillis();
            final long endTime = helper.getTomorrowStartMillis();
            final UsageEvents events = helper.usageStatsManager.queryEvents(startTime, endTime);

            while (events.hasNextEvent()) {
                // A fresh Event is filled on every pass, so values stored in the map never share
                // an event object.
                final UsageEvents.Event event = new UsageEvents.Event();
                events.getNextEvent(event);

                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    pak =  event.getPackageName();
                    lastUse  = event.getTimeStamp();
                    AppUsageHelper.LongPair value;
                    if (foregroundUsageTimes.containsKey(pak)) {
                        value = foregroundUsageTimes.get(pak);
                    } else {
                        value = new AppUsageHelper.LongPair();
                    }
                    value.second = event.getTimeStamp();
                    foregroundUsageTimes.put(pak, value);

                } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    // A background event counts only when it belongs to the package that came to
                    // the foreground most recently. Otherwise lastUse would belong to a different
                    // app.
                    if (event.getPackageName().equals(pak)) {
                        AppUsageHelper.LongPair value;
                        if (foregroundUsageTimes.containsKey(pak)) {
                            value = foregroundUsageTimes.get(pak);
                        } else {
                            value = new AppUsageHelper.LongPair();
                        }
                        value.first = value.first + event.getTimeStamp() - lastUse;
                        value.second = 0L;
                        foregroundUsageTimes.put(pak, value);
                    }
                }
            }
            // null when nowRunning had no foreground event today.
            usageTime = foregroundUsageTimes.get(nowRunning);
        }

        DataLockApp lockApp = service.findLockAppByPackage(nowRunning);

        // A non-zero second means the package's latest foreground event has no matching background
        // event yet, so it is still in front. A lockCount other than 0 keeps an already locked app
        // checked even when it is not in front.
        // With no foreground event today there is no start time, so the app counts as not in front.
        if(lockApp != null && ((usageTime != null && usageTime.second != 0) || lockApp.lockCount != 0)) {
            // 制限が無い場合は何もしない
            if(lockApp.isUselimitMinute == 0 && lockApp.isUseLimitTime == 0){

            }else{
                // Draws the app's icon at its intrinsic size into a bitmap for the notification
                // image.
                if(service.lastUsageStats == null || !service.lastUsageStats.getPackageName().equals(nowRunning)){
                    service.lastUsageStats = use;
                    Drawable icon = service.usageStatsHelper.toAppEntry(use).icon;
                    Bitmap bmp = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas cv = new Canvas(bmp);
                    icon.setBounds(0, 0, cv.getWidth(), cv.getHeight());
                    icon.draw(cv);
                    service.remoteViews.setImageViewBitmap(R.id.image_app,bmp);
                }

                // lockCount 1 marks a lock from the usage limit and 2 a lock from a schedule slot,
                // as set below.
                if(lockApp.lockCount != 0) {
                    //ロック中
                    if (lockApp.lockCount == 1){
                        // In a nonzero prevent mode the lock does not time out. The text shows the
                        // preference count minus the record's state.
                        if(LockPreferences.getPreventMode(service)!= 0){
                            service.remoteViews.setTextViewText(R.id.text_description,service.getString(R.string.notify_text_remain_not_allow_1, ( LockPreferences.getPreventCount(service) - lockApp.state) ) );
                            String.format("isNeedLock [Prevent-1]%s remain = %d", nowRunning,  (LockPreferences.getPreventCount(service) - lockApp.state) );
                            if(!use.getPackageName().equals(packageName)){
                                return lockApp;
                            }
                        }else {
                            // In prevent mode 0 the lock lasts notAllowMinute. Example:
                            // notAllowMinute 10 gives 600 s. Locked 250 s ago, remain is 350 and
                            // the record is returned. After 600 s the counters reset, a broadcast
                            // with EventID 1 is sent, and the method returns null.
                            final long nowTime = System.currentTimeMillis();
                            final long lostTimeSec = (nowTime - lockApp.lastLockTime) / (1000);

                            String.format("isNeedLock [Prevent-0]%s remain = %d", nowRunning, ((lockApp.notAllowMinute * 60) - lostTimeSec));
                            service.remoteViews.setTextViewText(R.id.text_description, service.getString(R.string.notify_text_remain_not_allow, ((lockApp.notAllowMinute * 60) - lostTimeSec)));

                            if (lostTimeSec < (lockApp.notAllowMinute * 60)) {
                                return lockApp;
                            }

                            // Clearing the time counters starts the usage allowance again from
                            // zero.
                            lockApp.lockCount = 0;
                            lockApp.updatedTime = 0;
                            lockApp.createdTime = 0;
                            lockApp.lastOpenTime = 0;

                            Intent intent = new Intent("com.jallevio.garakuta.screenrecorder.ACTION_INVOKED");
                            intent.putExtra("EventID", 1L);
                            service.sendBroadcast(intent);
                        }
                    }else if(service.isInLockSchedule(lockApp)){
                        return lockApp;
                    }else{
                        //スケジュール解除
                        lockApp.lockCount = 0;
                        lockApp.updatedTime = 0;
                        lockApp.lastOpenTime = 0;

                        Intent intent = new Intent("com.jallevio.garakuta.screenrecorder.ACTION_INVOKED");
                        intent.putExtra("EventID", 1L);
                        service.sendBroadcast(intent);
                    }
                }else {

                    // 利用時間制限
                    if (lockApp.isUselimitMinute == 1) {

                        // Here lockCount is 0, so the guard above guarantees usageTime is non-null
                        // with a nonzero second. A new session start folds the previous session's
                        // seconds into updatedTime before createdTime is recomputed.
                        if (lockApp.lastOpenTime != usageTime.second) {
                            lockApp.updatedTime += lockApp.createdTime;
                            lockApp.lastOpenTime = usageTime.second;
                        }

                        final long nowTime = System.currentTimeMillis();
                        lockApp.createdTime = ((nowTime - usageTime.second) / ((1000)));


                        long timeTotal = 0;
                        timeTotal += lockApp.createdTime;
                        timeTotal += lockApp.updatedTime;

                        String.format("isNeedLock [Allow]%s remain = %d ( %d, %d)", nowRunning, ((lockApp.allowMinute * 60) - timeTotal), lockApp.createdTime, lockApp.updatedTime);
                        service.remoteViews.setTextViewText(R.id.text_description, service.getString(R.string.notify_text_remain, ((lockApp.allowMinute * 60) - timeTotal)));

                        // Strictly greater, so usage exactly at the allowance does not lock yet.
                        // Example: allowMinute 30 gives 1800 s. 1500 s of earlier sessions plus
                        // 400 s now gives 1900, which sets lockCount 1.
                        if (timeTotal > (lockApp.allowMinute * 60)) {
                            lockApp.lockCount = 1;
                            lockApp.lastLockTime = System.currentTimeMillis();
                            return lockApp;
                        }
                    }
                    // Checked after the usage limit, so when both apply the usage-limit lock, type
                    // 1, is returned first.
                    if(lockApp.isUseLimitTime == 1){
                        if(lockApp.listLimitTime.size() > 0 ){
                            if(service.isInLockSchedule(lockApp)){
                                lockApp.lockCount = 2;
                                lockApp.lastLockTime = System.currentTimeMillis();
                                return lockApp;
                            }
                        }
                    }
                }

            }
        }else{
            // No lock applies to the app in front, so the notification goes back to the launcher
            // icon and the waiting text.
            service.remoteViews.setImageViewResource(R.id.image_app,R.mipmap.ic_launcher);
            service.remoteViews.setTextViewText(R.id.text_description,service.getString(R.string.notify_text_waiting));
        }
        return null;

    }
    /**
     * True while the keyguard is showing. The thread uses it to skip reposts and lock launches.
     */
    public static boolean isKeyguardLocked(ServiceAppLock service) {
        KeyguardManager manager = (KeyguardManager) service.getApplicationContext().getSystemService(KEYGUARD_SERVICE);

        return manager.inKeyguardRestrictedInputMode();

    }

    public class AppStartWatchThread extends Thread {

        /**
         * Starts with one permit that run consumes at once. A later permit can only come from
         * onDestroy, which is the signal to stop.
         */
        public Semaphore semaphore = new Semaphore(1);

        @Override
        public void run() {

            super.run();
            try{
                // If onDestroy released first there are two permits. This takes one, and the
                // tryAcquire below takes the other at once and exits.
                semaphore.acquire();
            }catch (Exception e){
                e.getMessage();
            }
            DataLockApp app;
            int counter = 0;
            while (true) {
                try {
                    //finishから500msまで待てばtrueが返ってくる
                    if (semaphore.tryAcquire(500L, TimeUnit.MILLISECONDS)) {
                        // Puts the permit back before returning.
                        semaphore.release();
                        return;
                    }

                    // Runs on every pass before any other check, so record counters and
                    // notification text advance even while the screen is locked.
                    app = checkNeedLock(ServiceAppLock.this);

                    // counter runs 0 through 10 and back to 0, so the notification is reposted
                    // once every 11 passes, about 5.5 s, and only while unlocked.
                    if( counter == 0 && !isKeyguardLocked(ServiceAppLock.this)){

                        try {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (notificationManager != null) {
                                    notificationManager.notify(1, notification);
                                }
                            }else{
                                // Below API 26 the notification is rebuilt from the saved builder,
                                // whose custom view is the same remoteViews object.
                                notification =  notificationBuilder.build();
                                notificationManagerCompat.notify(1, notification);
                            }
                        }catch (Exception e){
                            e.getMessage();
                        }
                    }

                    counter++;
                    if(counter > 10){
                        counter = 0;
                        final boolean act = isLockActivityVisible;

                        final boolean isLock = isKeyguardLocked(ServiceAppLock.this);
                    }

                    if(app == null){
                        continue;
                    }

                    // Nothing is launched while ActivityLock is already resumed or the keyguard is
                    // showing.
                    if(isLockActivityVisible){
                        continue;
                    }
                    if(isKeyguardLocked(ServiceAppLock.this)){
                        continue;
                    }
                    try{
                        // Up to API 28 a PendingIntent with request code 777 is sent, and
                        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one. Later
                        // versions start the activity directly, and NEW_TASK is required when
                        // starting from a non-activity context. Both paths pass the package and
                        // lockCount as the lock type.
                        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                            final Intent intent = new Intent(getApplication(), ActivityLock.class);
                            final Bundle bundle = new Bundle();
                            bundle.putString("ARG_PAKAGENAME",app.appPackageName);
                            bundle.putInt("ARG_LOCKTYPE",app.lockCount);
                            intent.putExtras(bundle);
                            PendingIntent pi = PendingIntent.getActivity(getApplication(),777,intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            pi.send();
                        }else{
                            final Intent intent = new Intent(getApplication(), ActivityLock.class);
                            final Bundle bundle = new Bundle();
                            bundle.putString("ARG_PAKAGENAME",app.appPackageName);
                            bundle.putInt("ARG_LOCKTYPE",app.lockCount);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent);
                        }

                    }catch (Exception e){
                        e.getMessage();
                    }

                }catch (Exception e){
                    String.format("AppStartWatchThread Type=%s, Error=%s ", e.getClass().getSimpleName(), e.getMessage());
                }
            }
        }
    }
    /**
     * Registered on the Application, so only activities in this process are seen. The flag is true
     * from ActivityLock's resume until its pause.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            final String msg = "onActivityCreated "+ activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Class<?> clazz =  activity.getClass();
            final String msg = "onActivityResumed "+ activity;

            if(clazz == ActivityLock.class){
                isLockActivityVisible = true;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Class<?> clazz =  activity.getClass();
            final String msg = "onActivityPaused "+ activity;
            if(clazz == ActivityLock.class){
                isLockActivityVisible = false;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    public DBDataLockApp database = null;
    /**
     * Same-process clients bind and call getService to reach saveLockApp, updateLockApp and the
     * other members directly.
     */
    public final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again later.
        return true;
    }

    public class LocalBinder extends Binder {

        public ServiceAppLock getService() {
            return ServiceAppLock.this;
        }
    }

}
