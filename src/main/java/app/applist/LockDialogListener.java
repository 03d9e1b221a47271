package app.applist;

import com.jallevio.garakuta.applocktimer.ActivityMain;

/**
 * Only stores the main activity; the class body declares no methods.
 */
public class LockDialogListener implements c.b.a.b.f.h
{

    public final ActivityMain activity;

    public LockDialogListener(ActivityMain mainActivity) {
        activity = mainActivity;
    }


}
