/*
 * Asks for a start and an end time of day with four NumberPickers in a content view, then hands
 * that view to BaseDialogFragment, which adds it and the buttons. The int fields only seed the
 * pickers; later picker changes are not written back to them, so a listener reads the chosen
 * values from the picker fields. Start and end are not compared with each other.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.NumberPicker;

import com.jallevio.garakuta.applocktimer.R;

public class ScheduleInputDialogFragment extends BaseDialogFragment {


    public int startHour = 0;
    public int startMinute = 0;

    public int endHour = 0;
    public int endMinute = 0;

    public NumberPicker startHourPicker;
    public NumberPicker startMinutePicker;
    public NumberPicker endHourPicker;
    public NumberPicker endMinutePicker;


    //ダイアログを生成する
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();

        android.view.View dialogContent = inflater.inflate(R.layout.dialog_input_schedule, null);
        // Assigned before super.onCreateDialog runs, because the base class adds a content view
        // only when this field is non-null.
        view = dialogContent;


        startHourPicker = (NumberPicker) dialogContent.findViewById(R.id.spinner_hour);
        startMinutePicker = (NumberPicker) dialogContent.findViewById(R.id.spinner_Minute);

        endHourPicker = (NumberPicker) dialogContent.findViewById(R.id.spinner_hour_end);
        endMinutePicker = (NumberPicker) dialogContent.findViewById(R.id.spinner_Minute_end);

        {
            // Bounds are set before each value, so the initial value is applied within 0 to 23
            // hours or 0 to 59 minutes.
            startHourPicker.setMinValue(0);
            startHourPicker.setMaxValue(23);
            startHourPicker.setValue(startHour);

            startMinutePicker.setMinValue(0);
            startMinutePicker.setMaxValue(59);
            startMinutePicker.setValue(startMinute);


            endHourPicker.setMinValue(0);
            endHourPicker.setMaxValue(23);
            endHourPicker.setValue(endHour);

            endMinutePicker.setMinValue(0);
            endMinutePicker.setMaxValue(59);
            endMinutePicker.setValue(endMinute);
        }


        return super.onCreateDialog(savedInstanceState);
    }
}
