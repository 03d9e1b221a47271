package app.datalock;

import java.util.ArrayList;

import c.c.d.b0.a_2;

/**
 * Anonymous-style subclass so the generic element type of the schedule list survives erasure for
 * the converter.
 */
public final class ScheduleListTypeToken extends a_2<ArrayList<DataLockApp.TimeSlot>> {};
