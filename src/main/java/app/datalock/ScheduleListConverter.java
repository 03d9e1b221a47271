package app.datalock;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Converter of the schedule list, stored as one JSON string column of DataLockApp.
 */
public class ScheduleListConverter {

    public static String toJson(ArrayList<DataLockApp.TimeSlot> list) {
        return new Gson().toJson(list);
    }

    public static ArrayList<DataLockApp.TimeSlot> fromJson(String value) {
        return new Gson().fromJson(value, new ScheduleListTypeToken().getType());
    }
}
