/*
 * Asks for a single time of day with an hour and a minute NumberPicker in a content view, then
 * lets BaseDialogFragment add that view and its buttons. hour and minute only seed the pickers, so
 * a listener reads the chosen values from hourPicker and minutePicker.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.NumberPicker;

import com.jallevio.garakuta.applocktimer.R;

public class TimeInputDialogFragment extends BaseDialogFragment {


    public int hour = 0;
    public int minute = 0;

    public NumberPicker hourPicker;
    public NumberPicker minutePicker;


    //ダイアログを生成する
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();

        android.view.View dialogContent = inflater.inflate(R.layout.dialog_input_time, null);
        // Set before super.onCreateDialog, which only adds the content view when this field is non-null.
        view = dialogContent;

        hourPicker = (NumberPicker) dialogContent.findViewById(R.id.spinner_hour);
        minutePicker = (NumberPicker) dialogContent.findViewById(R.id.spinner_Minute);

        {
            // Hours run from 0 to 23 and minutes from 0 to 59, and each range is set before its
            // initial value.
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(hour);

            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
            minutePicker.setValue(minute);
        }


        return super.onCreateDialog(savedInstanceState);
    }
}
