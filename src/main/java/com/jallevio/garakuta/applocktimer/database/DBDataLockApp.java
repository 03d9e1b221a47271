package com.jallevio.garakuta.applocktimer.database;

import androidx.room.RoomDatabase;

import app.datalock.DataLockDaoImpl;

/**
 * The lock records' database; Room.databaseBuilder loads its DBDataLockApp_Impl.
 */
public abstract class DBDataLockApp extends RoomDatabase {

    public abstract DataLockDaoImpl dataLockAppDao();
}
