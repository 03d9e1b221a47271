/*
 * Gson type token that keeps the generic ArrayList of TimeSlot type through erasure.
 */
package app.datalock;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public final class ScheduleListTypeToken extends TypeToken<ArrayList<DataLockApp.TimeSlot>> {};
