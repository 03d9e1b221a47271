/*
 * Builds an AlertDialog from public fields the caller fills in before the dialog is created:
 * title, message, an optional content view and up to three buttons. A button appears only when its
 * listener is set, and each button runs its listener and then dismisses the fragment. Subclasses
 * fill view and then call onCreateDialog here. The dialog is dismissed whenever the fragment
 * pauses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.applocktimer.R;

public class BaseDialogFragment extends DialogFragment {
    public String title = "";
    public String message = "";
    public String positiveText = "";
    public String neutralText = "";

    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener neutralListener;
    public DialogInterface.OnClickListener negativeListener;


    public View view;


    //ダイアログを生成する
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Title and message default to an empty string, not null, so these checks skip them only
        // when a caller sets null.
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }

        if (view != null) {
            builder.setView(view);
        }


        {
            if (positiveListener != null) {

                // An empty positiveText falls back to the dialog_ok string resource.
                builder.setPositiveButton(positiveText.equals("") ? getString(R.string.dialog_ok) : positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The field is read again at click time, so a listener changed or cleared
                        // after creation still takes effect without a null dereference.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, which);
                        }

                        dismiss();
                    }
                });
            }

            if (negativeListener != null) {
                // The negative label is always dialog_cancel; there is no field to change it.
                String text = getString(R.string.dialog_cancel);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, which);
                        }
                        dismiss();
                    }
                };
                builder.setNegativeButton(text, listener);
            }

            if (neutralListener != null) {
                // Unlike the positive button, an empty neutralText is used as is.
                String text = neutralText;

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, which);
                        }
                        dismiss();
                    }
                };
                builder.setNeutralButton(text, listener);
            }

        }


        return builder.create();
    }


    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }
}
