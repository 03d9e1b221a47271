/*
 * Shows a title, a message and one OK button labelled from dialog_ok. The button always appears,
 * runs onOkListener when it is set, and then dismisses. Like the other dialogs, it is dismissed
 * when the fragment pauses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.applocktimer.R;

public class MessageDialogFragment extends DialogFragment {
    public String message = "";
    public String title = "";
    public DialogInterface.OnClickListener onOkListener;


    //ダイアログを生成する
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage(message);
        // Unlike BaseDialogFragment, the button does not depend on a listener, so a dialog without
        // onOkListener still gets an OK button that just dismisses.
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (onOkListener != null) {
                    onOkListener.onClick(dialog, which);
                }

                dismiss();
            }
        });

        return builder.create();
    }


    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }
}
