package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

import b.b.c.i;

import com.jallevio.garakuta.applocktimer.R;

/**
 * Single-button message dialog; it dismisses itself after OK and whenever paused.
 */
public class MessageDialogFragment extends b.l.c.c_2 {
    public String message = "";
    public String title = "";
    public DialogInterface.OnClickListener onOkListener;


    //ダイアログを生成する
    @Override
    public Dialog e(Bundle savedInstanceState) {
        i.a_2 builder = new i.a_2(getActivity());

        AlertController.b_2 params = builder.a;
        params.d = title;
        params.f = message;
        builder.b(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The listener is optional; the dialog still closes when none is set.
                if (onOkListener != null) {
                    onOkListener.onClick(dialog, which);
                }

                d(false, false);
            }
        });

        return builder.a();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so it is not shown again after the screen returns.
        d(false, false);
    }
}
