/*
 * Reads and writes DataLockApp rows through Room. One insertion adapter and one update adapter
 * each own a SQL template and copy the eight persisted fields into statement slots, while getAll
 * and findByPackageName run SELECT * and copy the same columns back. listLimitTime crosses the
 * boundary as text through ScheduleListConverter in both directions. Writes run inside a
 * transaction, and reads take a pooled query that is released in finally. Each method first
 * asserts that no suspending Room transaction is active.
 */
package app.datalock;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DataLockDaoImpl implements DataLockDao {
  public final RoomDatabase __db;

  /**
   * Template and binder for INSERT: bind fills placeholders 1 to 8 in the column order of
   * createQuery, so the two must change together.
   */
  public final EntityInsertionAdapter<DataLockApp> __insertionAdapterOfDataLockApp;

  public final EntityDeletionOrUpdateAdapter<DataLockApp> __updateAdapterOfDataLockApp;

  public DataLockDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataLockApp = new EntityInsertionAdapter<DataLockApp>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint clash, and the exception reaches the
        // caller.
        return "INSERT OR ABORT INTO `DataLockApp` (`id`,`appPackageName`,`limitMinutePerDay`,`isUselimitMinute`,`allowMinute`,`notAllowMinute`,`listLimitTime`,`isUseLimitTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataLockApp value) {
        stmt.bindLong(1, value.id);
        if (value.appPackageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appPackageName);
        }
        stmt.bindLong(3, value.limitMinutePerDay);
        stmt.bindLong(4, value.isUselimitMinute);
        stmt.bindLong(5, value.allowMinute);
        stmt.bindLong(6, value.notAllowMinute);
        final String _tmp;
        // The list becomes a single string column, and a null result is stored as SQL NULL.
        _tmp = ScheduleListConverter.toJson(value.listLimitTime);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        stmt.bindLong(8, value.isUseLimitTime);
      }
    };
    this.__updateAdapterOfDataLockApp = new EntityDeletionOrUpdateAdapter<DataLockApp>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every persisted column of the row whose id matches; placeholder 9 repeats the
        // id for the WHERE clause.
        return "UPDATE OR ABORT `DataLockApp` SET `id` = ?,`appPackageName` = ?,`limitMinutePerDay` = ?,`isUselimitMinute` = ?,`allowMinute` = ?,`notAllowMinute` = ?,`listLimitTime` = ?,`isUseLimitTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataLockApp value) {
        stmt.bindLong(1, value.id);
        if (value.appPackageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appPackageName);
        }
        stmt.bindLong(3, value.limitMinutePerDay);
        stmt.bindLong(4, value.isUselimitMinute);
        stmt.bindLong(5, value.allowMinute);
        stmt.bindLong(6, value.notAllowMinute);
        final String _tmp;
        _tmp = ScheduleListConverter.toJson(value.listLimitTime);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        stmt.bindLong(8, value.isUseLimitTime);
        stmt.bindLong(9, value.id);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  /**
   * Inserts all given objects in one transaction: if any insert throws, setTransactionSuccessful
   * is skipped and endTransaction rolls back the whole batch. The method returns nothing, so
   * callers get no generated ids from it.
   */
  public void insert(final DataLockApp... dataLocks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One prepared statement is rebound and reused for every entity, and freed even when an
      // insert throws.
      __insertionAdapterOfDataLockApp.insert(dataLocks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Matches on value.id. When no row has that id nothing changes and no error is raised, because
   * the affected-row count from handle is ignored.
   */
  public void update(final DataLockApp dataLocks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDataLockApp.handle(dataLocks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public List<DataLockApp> getAll() {
    final String _sql = "SELECT * FROM DataLockApp";
    // The query object comes from Room's shared pool with zero bind arguments and must be
    // released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name and throw if a column is missing, so the loop
      // reads by index only.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "appPackageName");
      final int _cursorIndexOfLimitMinutePerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "limitMinutePerDay");
      final int _cursorIndexOfIsUselimitMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "isUselimitMinute");
      final int _cursorIndexOfAllowMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMinute");
      final int _cursorIndexOfNotAllowMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "notAllowMinute");
      final int _cursorIndexOfListLimitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listLimitTime");
      final int _cursorIndexOfIsUseLimitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "isUseLimitTime");
      // An empty table gives an empty list, never null.
      final List<DataLockApp> _result = new ArrayList<DataLockApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DataLockApp _item;
        _item = new DataLockApp();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        _item.limitMinutePerDay = _cursor.getInt(_cursorIndexOfLimitMinutePerDay);
        _item.isUselimitMinute = _cursor.getInt(_cursorIndexOfIsUselimitMinute);
        _item.allowMinute = _cursor.getInt(_cursorIndexOfAllowMinute);
        _item.notAllowMinute = _cursor.getInt(_cursorIndexOfNotAllowMinute);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfListLimitTime);
        // A column stored as NULL reaches fromJson as null.
        _item.listLimitTime = ScheduleListConverter.fromJson(_tmp);
        _item.isUseLimitTime = _cursor.getInt(_cursorIndexOfIsUseLimitTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first matching row, or null when none matches. A null packageName binds SQL NULL,
   * and appPackageName = NULL is never true, so that case always returns null. With several
   * matching rows, which one comes first is not fixed, since the query has no ORDER BY.
   */
  public DataLockApp findByPackageName(final String packageName) {
    final String _sql = "SELECT * FROM DataLockApp WHERE appPackageName = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "appPackageName");
      final int _cursorIndexOfLimitMinutePerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "limitMinutePerDay");
      final int _cursorIndexOfIsUselimitMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "isUselimitMinute");
      final int _cursorIndexOfAllowMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMinute");
      final int _cursorIndexOfNotAllowMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "notAllowMinute");
      final int _cursorIndexOfListLimitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listLimitTime");
      final int _cursorIndexOfIsUseLimitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "isUseLimitTime");
      final DataLockApp _result;
      if(_cursor.moveToFirst()) {
        _result = new DataLockApp();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        _result.limitMinutePerDay = _cursor.getInt(_cursorIndexOfLimitMinutePerDay);
        _result.isUselimitMinute = _cursor.getInt(_cursorIndexOfIsUselimitMinute);
        _result.allowMinute = _cursor.getInt(_cursorIndexOfAllowMinute);
        _result.notAllowMinute = _cursor.getInt(_cursorIndexOfNotAllowMinute);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfListLimitTime);
        _result.listLimitTime = ScheduleListConverter.fromJson(_tmp);
        _result.isUseLimitTime = _cursor.getInt(_cursorIndexOfIsUseLimitTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
