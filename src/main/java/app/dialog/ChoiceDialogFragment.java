/*
 * Shows a titled list of items. Tapping one passes its index in items as which to
 * onItemClickListener and then dismisses the fragment, which is also dismissed when it pauses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ChoiceDialogFragment extends DialogFragment {
    public String title = "";
    /**
     * Must be set before the dialog is created; the labels are shown in order, and their positions
     * are the indices reported.
     */
    public String[] items;
    /**
     * Optional; when it is null, a tap only dismisses the dialog.
     */
    public DialogInterface.OnClickListener onItemClickListener;

    //ダイアログを生成する
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (onItemClickListener != null) {
                    onItemClickListener.onClick(dialog, which);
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
