/*
 * Supplies Room with the open helper, the invalidation tracker and the DAO for a single-table
 * database at schema version 1. createOpenHelper wraps a RoomOpenHelper delegate that creates or
 * drops the table and, on open, keeps the database and starts invalidation tracking. The helper
 * itself comes from the factory in Room's configuration, under the configured name.
 */
package com.jallevio.garakuta.applocktimer.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.datalock.DataLockDaoImpl;

/**
 * Written by hand in place of Room's annotation processor: the DataLockApp table with the eight
 * columns that DataLockDaoImpl binds and reads.
 */
public final class DBDataLockApp_Impl extends DBDataLockApp {

    private DataLockDaoImpl dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version. A file found at another version goes through
        // RoomOpenHelper's migration handling instead of createAllTables.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                // listLimitTime is TEXT because the schedule list is kept as one JSON string. The
                // NOT NULL integer columns must always be bound, while appPackageName and
                // listLimitTime may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DataLockApp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appPackageName` TEXT, `limitMinutePerDay` INTEGER NOT NULL, `isUselimitMinute` INTEGER NOT NULL, `allowMinute` INTEGER NOT NULL, `notAllowMinute` INTEGER NOT NULL, `listLimitTime` TEXT, `isUseLimitTime` INTEGER NOT NULL)");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `DataLockApp`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // mDatabase must be set before internalInitInvalidationTracker runs, so tracking
                // of the table named in createInvalidationTracker starts on this open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, "DataLockApp-1"))
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "DataLockApp");
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows but keeps the table and its AUTOINCREMENT counter, so new ids continue
        // after the highest one used before.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `DataLockApp`");
    }

    @Override
    public DataLockDaoImpl dataLockAppDao() {
        // Created on the first call and reused for the life of this database object.
        if (dao == null) {
            dao = new DataLockDaoImpl(this);
        }
        return dao;
    }
}
