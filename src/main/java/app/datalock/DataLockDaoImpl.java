package app.datalock;

import android.database.Cursor;

import b.r.m;
import b.t.h;
import b.t.j;
import b.v.a.f.f;

import c.c.b.a.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps DataLockApp rows to and from the DataLockApp table; only the eight columns in the SQL are
 * stored, so lastOpenTime, lockCount, createdTime, updatedTime, lastLockTime and state are never
 * persisted.
 */
public final class DataLockDaoImpl implements DataLockDao {
  public final h __db;

  public final b.t.c_2<DataLockApp> __insertionAdapterOfDataLockApp;

  public final b.t.b_2<DataLockApp> __updateAdapterOfDataLockApp;

  public DataLockDaoImpl(h __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataLockApp = new b.t.c_2<DataLockApp>(__db) {
      @Override
      public String b() {
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns a new id; a new
        // DataLockApp therefore gets its id on insert.
        return "INSERT OR ABORT INTO `DataLockApp` (`id`,`appPackageName`,`limitMinutePerDay`,`isUselimitMinute`,`allowMinute`,`notAllowMinute`,`listLimitTime`,`isUseLimitTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void d(f stmt, DataLockApp value) {
        // Binding indices must stay in the same order as the column list in the SQL above.
        stmt.b.bindLong(1, value.id);
        if (value.appPackageName == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.appPackageName);
        }
        stmt.b.bindLong(3, value.limitMinutePerDay);
        stmt.b.bindLong(4, value.isUselimitMinute);
        stmt.b.bindLong(5, value.allowMinute);
        stmt.b.bindLong(6, value.notAllowMinute);
        final String _tmp;
        // The schedule list is stored as one string column; a null result is bound as SQL NULL.
        _tmp = a_2.f(value.listLimitTime);
        if (_tmp == null) {
          stmt.b.bindNull(7);
        } else {
          stmt.b.bindString(7, _tmp);
        }
        stmt.b.bindLong(8, value.isUseLimitTime);
      }
    };
    this.__updateAdapterOfDataLockApp = new b.t.b_2<DataLockApp>(__db) {
      @Override
      public String b() {
        // The id is both set and used as the key, so the row is matched by the entity's current
        // id.
        return "UPDATE OR ABORT `DataLockApp` SET `id` = ?,`appPackageName` = ?,`limitMinutePerDay` = ?,`isUselimitMinute` = ?,`allowMinute` = ?,`notAllowMinute` = ?,`listLimitTime` = ?,`isUseLimitTime` = ? WHERE `id` = ?";
      }

      @Override
      public void d(f stmt, DataLockApp value) {
        stmt.b.bindLong(1, value.id);
        if (value.appPackageName == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.appPackageName);
        }
        stmt.b.bindLong(3, value.limitMinutePerDay);
        stmt.b.bindLong(4, value.isUselimitMinute);
        stmt.b.bindLong(5, value.allowMinute);
        stmt.b.bindLong(6, value.notAllowMinute);
        final String _tmp;
        _tmp = a_2.f(value.listLimitTime);
        if (_tmp == null) {
          stmt.b.bindNull(7);
        } else {
          stmt.b.bindString(7, _tmp);
        }
        stmt.b.bindLong(8, value.isUseLimitTime);
        // Ninth parameter is the WHERE id, taken from the same entity as the first.
        stmt.b.bindLong(9, value.id);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  public void insert(final DataLockApp... dataLocks) {
    // Runs inside one transaction so a failure on any entity rolls back all inserts from this
    // call.
    __db.b();
    __db.c();
    try {
      final b.t.c_2<DataLockApp> _adapter = __insertionAdapterOfDataLockApp;
      final f _stmt = _adapter.a();
      try {
        for (DataLockApp _entity : dataLocks) {
          _adapter.d(_stmt, _entity);
          // One prepared statement is rebound and reused for every entity.
          _stmt.c.executeInsert();
        }
      } finally {
        // Released in finally so the shared statement is freed even when an insert throws.
        _adapter.c(_stmt);
      }
      // Marks success; without this the end call in finally rolls the transaction back.
      __db.l();
    } finally {
      __db.g();
    }
  }

  public void update(final DataLockApp dataLocks) {
    __db.b();
    __db.c();
    try {
      final b.t.b_2<DataLockApp> _adapter = __updateAdapterOfDataLockApp;
      final f _stmt = _adapter.a();
      try {
        _adapter.d(_stmt, dataLocks);
        // An id matching no row changes nothing and raises no error.
        _stmt.a();
      } catch (Throwable _e) {
        // On failure the statement is released before rethrowing; on success the flag below is
        // cleared instead.
        _adapter.c(_stmt);
        throw _e;
      }
      // 共有ステートメントのロックを解除
      if (_stmt == _adapter.c_4) {
        _adapter.a.set(false);
      }
      __db.l();
    } finally {
      __db.g();
    }
  }

  /**
   * Returns an empty list, not null, when the table has no rows.
   */
  public List<DataLockApp> getAll() {
    final String _sql = "SELECT * FROM DataLockApp";
    final j _statement = j.c(_sql, 0);
    __db.b();
    final Cursor _cursor = b.t.n.b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = m.f(_cursor, "id");
      final int _cursorIndexOfAppPackageName = m.f(_cursor, "appPackageName");
      final int _cursorIndexOfLimitMinutePerDay = m.f(_cursor, "limitMinutePerDay");
      final int _cursorIndexOfIsUselimitMinute = m.f(_cursor, "isUselimitMinute");
      final int _cursorIndexOfAllowMinute = m.f(_cursor, "allowMinute");
      final int _cursorIndexOfNotAllowMinute = m.f(_cursor, "notAllowMinute");
      final int _cursorIndexOfListLimitTime = m.f(_cursor, "listLimitTime");
      final int _cursorIndexOfIsUseLimitTime = m.f(_cursor, "isUseLimitTime");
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
        // Rebuilds the schedule list from the stored string; non-persisted fields keep their
        // defaults.
        _item.listLimitTime = a_2.g(_tmp);
        _item.isUseLimitTime = _cursor.getInt(_cursorIndexOfIsUseLimitTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.g();
    }
  }

  /**
   * Returns only the first matching row, or null when none match.
   */
  public DataLockApp findByPackageName(final String packageName) {
    final String _sql = "SELECT * FROM DataLockApp WHERE appPackageName = ? ";
    final j _statement = j.c(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      // A null name binds SQL NULL; "appPackageName = NULL" never matches, so the result is null.
      _statement.e(_argIndex);
    } else {
      _statement.f(_argIndex, packageName);
    }
    __db.b();
    final Cursor _cursor = b.t.n.b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = m.f(_cursor, "id");
      final int _cursorIndexOfAppPackageName = m.f(_cursor, "appPackageName");
      final int _cursorIndexOfLimitMinutePerDay = m.f(_cursor, "limitMinutePerDay");
      final int _cursorIndexOfIsUselimitMinute = m.f(_cursor, "isUselimitMinute");
      final int _cursorIndexOfAllowMinute = m.f(_cursor, "allowMinute");
      final int _cursorIndexOfNotAllowMinute = m.f(_cursor, "notAllowMinute");
      final int _cursorIndexOfListLimitTime = m.f(_cursor, "listLimitTime");
      final int _cursorIndexOfIsUseLimitTime = m.f(_cursor, "isUseLimitTime");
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
        _result.listLimitTime = a_2.g(_tmp);
        _result.isUseLimitTime = _cursor.getInt(_cursorIndexOfIsUseLimitTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.g();
    }
  }
}
