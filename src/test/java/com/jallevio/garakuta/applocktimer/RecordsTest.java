/*
 * Round-trips DataLockApp records through the Room database DBDataLockApp. The test inserts two
 * records, looks one up by package name, and updates its limit fields and time slots. It then
 * closes the database, reopens the same named database and reads the records back. Reopening by
 * name shows the values, including the TimeSlot list, were written to storage. getAll shows the
 * other record kept its defaults.
 */
package com.jallevio.garakuta.applocktimer;

import static org.junit.Assert.*;

import androidx.room.Room;

import app.datalock.DataLockApp;
import app.datalock.DataLockDaoImpl;

import com.jallevio.garakuta.applocktimer.database.DBDataLockApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Uses the same database name as the service's database in ServiceAppLockTest. Main-thread
     * queries are allowed because the test calls the DAO on its own thread.
     */
    private static DBDataLockApp open() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), DBDataLockApp.class, "lock_app_db")
                .allowMainThreadQueries().build();
    }

    /**
     * Arguments are start hour, start minute, end hour and end minute, so slot(9, 0, 10, 30) is
     * 9:00 to 10:30.
     */
    private static DataLockApp.TimeSlot slot(int sh, int sm, int eh, int em) {
        DataLockApp.TimeSlot s = new DataLockApp.TimeSlot();
        s.startHour = sh;
        s.startMinute = sm;
        s.endHour = eh;
        s.endMinute = em;
        return s;
    }

    @Test
    public void insertedRecordsAreFoundUpdatedAndReadBackAfterReopening() {
        DBDataLockApp db = open();
        DataLockDaoImpl dao = db.dataLockAppDao();
        DataLockApp music = new DataLockApp();
        music.appPackageName = "com.example.music";
        DataLockApp clock = new DataLockApp();
        clock.appPackageName = "com.example.clock";
        dao.insert(music, clock);
        DataLockApp found = dao.findByPackageName("com.example.music");
        // A positive id shows the insert assigned a key. An unknown package yields null rather
        // than an exception.
        assertTrue(found.id > 0);
        assertNull(dao.findByPackageName("com.example.none"));

        found.isUselimitMinute = 1;
        found.allowMinute = 45;
        found.notAllowMinute = 5;
        found.isUseLimitTime = 1;
        // The two slots are added in this order and are expected back in the same order.
        found.listLimitTime.add(slot(9, 0, 10, 30));
        found.listLimitTime.add(slot(21, 15, 23, 59));
        dao.update(found);
        db.close();

        db = open();
        DataLockApp back = db.dataLockAppDao().findByPackageName("com.example.music");
        assertEquals(found.id, back.id);
        assertEquals(1, back.isUselimitMinute);
        assertEquals(45, back.allowMinute);
        assertEquals(5, back.notAllowMinute);
        assertEquals(1, back.isUseLimitTime);
        assertEquals(2, back.listLimitTime.size());
        DataLockApp.TimeSlot first = back.listLimitTime.get(0);
        // The fields are joined without zero padding, so 9:00 to 10:30 reads "9:0-10:30".
        assertEquals("9:0-10:30", first.startHour + ":" + first.startMinute + "-" + first.endHour + ":" + first.endMinute);
        assertEquals(15, back.listLimitTime.get(1).startMinute);

        List<DataLockApp> all = db.dataLockAppDao().getAll();
        assertEquals(2, all.size());
        // getAll's order is not relied on: whichever record is not the updated one is checked.
        DataLockApp other = all.get(0).id == found.id ? all.get(1) : all.get(0);
        assertEquals("com.example.clock", other.appPackageName);
        assertNotEquals(found.id, other.id);
        // The untouched record still holds 0 and an empty slot list, so the update changed only
        // the matched row.
        assertEquals(0, other.isUselimitMinute);
        assertTrue(other.listLimitTime.isEmpty());
        db.close();
    }
}
