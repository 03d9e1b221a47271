/*
 * Hosts the app's two pages, an app list and a settings page, by swapping the same two fragments
 * into one content container in response to a tab bar. On creation it starts and binds the lock
 * service, loads a banner ad, reuses or creates the fragments, and then shows either a password
 * prompt with the tabs hidden or the list page. The prompt is shown only when a lock is set and a
 * password is stored. When the service connection arrives, the service reference is handed to the
 * list fragment, which then binds its locks.
 */
package com.jallevio.garakuta.applocktimer;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.applist.AppListFragment;
import app.applist.LockDialogListener;
import app.applist.SettingsFragment;

import app.lock.LockDialogConfig;
import app.lock.ui.PasswordDialogFragment;
import app.prefs.LockPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

public class ActivityMain extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Kept for the activity's lifetime so that showPage swaps the same instances instead of
     * building new ones each time a tab changes.
     */
    public SettingsFragment settingsFragment;
    public AppListFragment appListFragment;
    public TabLayout tabLayout;
    /**
     * Null until onServiceConnected runs and again after a disconnect; the list fragment always
     * holds the same reference.
     */
    public ServiceAppLock appLockService;


    public enum PageType {
        PAGE_LIST,
        PAGE_SETTINGS
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 maps to the list page and 1 to settings; any other position is ignored.
        switch (tab.getPosition()) {
            case 0: showPage(PageType.PAGE_LIST); break;
            case 1: showPage(PageType.PAGE_SETTINGS); break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Gray);
        setContentView(R.layout.activity_main);

        // The connection callback runs later on the main thread, after onCreate has assigned
        // appListFragment, so the callback can use it.
        bindAppLockService();

        MobileAds.initialize(this);
        AdView mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        FragmentManager manager = getSupportFragmentManager();

        // After a recreation the fragment manager restores fragments under the tags used in
        // showPage; reusing them keeps a second copy from being created.
        settingsFragment = (SettingsFragment) manager.findFragmentByTag("FRAGMENT_SETTINGS");
        appListFragment = (AppListFragment) manager.findFragmentByTag("FRAGMENT_APP_LIST");

        if (settingsFragment == null) { settingsFragment = new SettingsFragment(); }
        if (appListFragment == null) { appListFragment = new AppListFragment(); }

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_home_toolbar);
        setSupportActionBar(toolbar);


        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(this);

        // Keeps the tab bar on the first tab so that it matches the list page shown below, or
        // shown later once the prompt is dealt with.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) { tab.select(); }


        // Both conditions are needed: a lock flag with an empty password shows no prompt. The tabs
        // are hidden so the prompt cannot be left by switching pages.
        if (LockPreferences.isLockSetting(this) && !LockPreferences.getPassword(this).equals("")) {
            setTabLayoutVisible(false);
            PasswordDialogFragment fragment = new PasswordDialogFragment();

            LockDialogConfig.Builder builder = new LockDialogConfig.Builder(this);
            builder.type = 1;
            builder.title = getString(R.string.setting_page_lock_title);
            builder.positiveText = getString(R.string.rta_dialog_ok);
            fragment.applyConfig(fragment.config = new LockDialogConfig(builder, null));

            fragment.password = LockPreferences.getPassword(this);
            fragment.listener = new LockDialogListener(this);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This tag marks the startup prompt, letting onKeyDown tell it apart from other
            // password dialogs shown in the same container.
            transaction.replace(R.id.content, fragment, "setting_lock_page");
            transaction.commit();
        } else {
            showPage(PageType.PAGE_LIST);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

                // Back on any password dialog other than the startup prompt flips the stored
                // IS_LOCK_SETTING flag, shows the tabs again, returns to settings, and consumes
                // the key.
                if (fragment.getClass() == PasswordDialogFragment.class
                        && fragment != getSupportFragmentManager().findFragmentByTag("setting_lock_page")) {

                    SharedPreferences.Editor editor;

                    editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putBoolean("IS_LOCK_SETTING", !LockPreferences.isLockSetting(this));
                    editor.apply();

                    setTabLayoutVisible(true);
                    showPage(PageType.PAGE_SETTINGS);
                    result = true;

                } else if (fragment.getClass() == SettingsFragment.class) {
                    result = true;

                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    if (tab != null) { tab.select(); }

                } else {
                    // Other pages, including the startup prompt, get the default back behaviour.
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    public void showPage(PageType pageType) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (pageType) {
            // These tags are the ones onCreate looks up to reuse fragments after a recreation.
            case PAGE_LIST:     transaction.replace(R.id.content, appListFragment, "FRAGMENT_APP_LIST"); break;
            case PAGE_SETTINGS: transaction.replace(R.id.content, settingsFragment, "FRAGMENT_SETTINGS"); break;
        }

        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // The binding was made on the application context, so it is released there.
        getApplication().unbindService(serviceConnection);
        super.onDestroy();
    }


    public void setTabLayoutVisible(boolean visible) {
        // Looks the view up again rather than using the field, so this works whether or not
        // onCreate has stored it yet.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ###############################
    //   コネクション
    // ###############################


    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a connection whose component class name ends in ServiceAppLock is accepted; its
            // binder is cast to the local binder to reach the service.
            if (name.getClassName().endsWith("ServiceAppLock")) {
                appLockService = ((ServiceAppLock.LocalBinder) service).getService();

                appListFragment.service = appLockService;
                appListFragment.bindAppLocks();

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect clears the reference only if one was set, and the list fragment is
            // cleared along with it.
            if (appLockService != null) {

                if (name.getClassName().endsWith("ServiceAppLock")) {
                    appLockService = null;
                    appListFragment.service = appLockService;
                }
            }
        }
    };

    public void bindAppLockService() {

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Without an ActivityManager the method returns early, so the service is neither started
        // nor bound.
        if (manager == null) { return; }

        // サービスの起動確認
        boolean isRunning = false;
        // Scans every running service for an exact class-name match, to avoid starting a second
        // instance.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceAppLock.class.getName().equals(service.service.getClassName())) {
                isRunning = true;
            }
        }


        // サービス起動

        if (!isRunning && LockPreferences.isServiceEnabled(this)) {
            // The service is started only when it is not running and is enabled in preferences;
            // API 26 and later require a foreground start.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                startService(new Intent(this, ServiceAppLock.class));

            } else {
                startForegroundService(new Intent(this, ServiceAppLock.class));
            }
        }


        // バインドサービス
        Intent serviceIntent = new Intent(this.getApplication(), ServiceAppLock.class);
        // With flags 0 the bind does not create the service, so onServiceConnected fires only
        // while the service is running.
        this.getApplication().bindService(serviceIntent, serviceConnection, 0);

    }


}
