package c.c.b.a;

import app.datalock.DataLockApp;
import app.datalock.ScheduleListTypeToken;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Converter of the schedule list, stored as one JSON string column of DataLockApp.
 */
public class a_2 {

    public static String f(ArrayList<DataLockApp.TimeSlot> list) {
        return new Gson().toJson(list);
    }

    public static ArrayList<DataLockApp.TimeSlot> g(String value) {
        return new Gson().fromJson(value, new ScheduleListTypeToken().getType());
    }
}
