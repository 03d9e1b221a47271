/*
 * Listens for one custom broadcast action and forwards its event id to a callback. The constructor
 * registers the receiver with the given context itself, so creating an instance starts delivery;
 * onReceive checks the action again and passes the long EventID extra, or 0 when it is missing, to
 * listener.
 */
package app.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LockScreenReceiver extends BroadcastReceiver
{

    public static final int DEFAULT_FLAG = 0;

    public interface LockScreenListener
    {
        public void onEvent(long eventId);
    }

    public Context context;

    public LockScreenListener listener;

    public LockScreenReceiver(Context context, LockScreenListener listener)
    {
        this.listener = listener;
        this.context = context;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jallevio.garakuta.screenrecorder.ACTION_INVOKED");
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();

        if ("com.jallevio.garakuta.screenrecorder.ACTION_INVOKED".equals(action))
        {
            long eventID = intent.getLongExtra("EventID", 0);
            this.listener.onEvent(eventID);
        }
    }
}
