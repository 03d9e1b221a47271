package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

import b.b.c.i;

/**
 * List dialog; the clicked index is passed to the listener as which, then the dialog closes.
 */
public class ChoiceDialogFragment extends b.l.c.c_2 {
    public String title = "";
    public String[] items;
    public DialogInterface.OnClickListener onItemClickListener;

    //ダイアログを生成する
    @Override
    public Dialog e(Bundle savedInstanceState) {
        i.a_2 builder = new i.a_2(getActivity());

        AlertController.b_2 params = builder.a;
        params.d = title;
        // Items must be set before the dialog is built; later changes do not show.
        params.q = items;
        params.s = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (onItemClickListener != null) {
                    onItemClickListener.onClick(dialog, which);
                }

                d(false, false);
            }
        };

        return builder.a();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes on pause, so a choice left open is dropped rather than restored.
        d(false, false);
    }
}
