package app.applist;

import com.jallevio.garakuta.applocktimer.ActivityMain;

import app.lock.ui.PasswordDialogFragment;

/**
 * Called by the PIN page at start when the right PIN is entered: shows the tabs and the list.
 */
public class LockDialogListener implements PasswordDialogFragment.LoginListener
{

    public final ActivityMain activity;

    public LockDialogListener(ActivityMain mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onLoginSuccessful() {
        activity.setTabLayoutVisible(true);
        activity.showPage(ActivityMain.PageType.PAGE_LIST);
    }


}
