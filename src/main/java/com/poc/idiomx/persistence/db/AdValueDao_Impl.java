/*
 * Stores and reads per-level ecpm values in the ad_value table through Room. The constructor
 * builds three statement adapters (insert-or-replace, delete by level, update by level) on the
 * shared RoomDatabase. The write methods each wrap one adapter call in their own transaction. The
 * two read methods bind arguments into a pooled RoomSQLiteQuery, walk the cursor into AdValueBean
 * objects, and close the cursor and release the query in a finally block.
 */
package com.poc.idiomx.persistence.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdValueDao_Impl implements AdValueDao {
  /**
   * Every adapter and every method runs against this one database; the adapters compile and cache
   * their statements against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AdValueBean> __insertionAdapterOfAdValueBean;

  private final EntityDeletionOrUpdateAdapter<AdValueBean> __deletionAdapterOfAdValueBean;

  private final EntityDeletionOrUpdateAdapter<AdValueBean> __updateAdapterOfAdValueBean;

  public AdValueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of OR REPLACE, inserting a bean whose level already exists overwrites that row
    // rather than failing, so addAdValueBean also serves as an upsert.
    this.__insertionAdapterOfAdValueBean = new EntityInsertionAdapter<AdValueBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ad_value` (`level`,`ecpm`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdValueBean value) {
        stmt.bindLong(1, value.getLevel());
        // The ecpm value is bound as a double, but both loaders read it back with getFloat, so a
        // round trip keeps only float precision.
        stmt.bindDouble(2, value.getEcpmSummary());
      }
    };
    this.__deletionAdapterOfAdValueBean = new EntityDeletionOrUpdateAdapter<AdValueBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ad_value` WHERE `level` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdValueBean value) {
        stmt.bindLong(1, value.getLevel());
      }
    };
    this.__updateAdapterOfAdValueBean = new EntityDeletionOrUpdateAdapter<AdValueBean>(__db) {
      @Override
      public String createQuery() {
        // Level is bound both as the new value and as the WHERE key, so an update can never move a
        // row to another level. A bean whose level matches no row changes nothing.
        return "UPDATE OR ABORT `ad_value` SET `level` = ?,`ecpm` = ? WHERE `level` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdValueBean value) {
        stmt.bindLong(1, value.getLevel());
        stmt.bindDouble(2, value.getEcpmSummary());
        stmt.bindLong(3, value.getLevel());
      }
    };
  }

  /**
   * All columns map straight to SQLite integer and real types, so no type converters are required.
   */
  public static java.util.List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addAdValueBean(final AdValueBean bean) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdValueBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AdValueBean loadAdValueBean(final int level) {
    final String _sql = "select * from ad_value where level=?";
    // The acquired query comes from a shared pool and must be released; the finally block below
    // does that even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, level);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfEcpm = CursorUtil.getColumnIndexOrThrow(_cursor, "ecpm");
      final AdValueBean _result;
      // Only the first row is used. When no row has the level, the method returns null rather than
      // an empty bean, and callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new AdValueBean();
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _result.setLevel(_tmpLevel);
        final float _tmpEcpm;
        _tmpEcpm = _cursor.getFloat(_cursorIndexOfEcpm);
        _result.setEcpmSummary(_tmpEcpm);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdValueBean> loadAdValueBeans(final int startLevel, final int endLevel) {
    // Both bounds are inclusive: startLevel 3 and endLevel 5 match levels 3, 4 and 5. If
    // startLevel exceeds endLevel, the result is an empty list. Without ORDER BY, row order is
    // whatever SQLite yields.
    final String _sql = "select * from ad_value where level>=? and level<=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startLevel);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endLevel);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfEcpm = CursorUtil.getColumnIndexOrThrow(_cursor, "ecpm");
      // The list is presized to the cursor's row count, so no rows yields an empty list, never
      // null.
      final List<AdValueBean> _result = new ArrayList<AdValueBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdValueBean _item;
        _item = new AdValueBean();
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final float _tmpEcpm;
        _tmpEcpm = _cursor.getFloat(_cursorIndexOfEcpm);
        _item.setEcpmSummary(_tmpEcpm);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void removeAdValueBean(final AdValueBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletion matches on level alone, so only the bean's level matters; a level with no row
      // deletes nothing and raises no error.
      __deletionAdapterOfAdValueBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAdValueBean(final AdValueBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows changed is returned by handle but discarded here, so callers cannot
      // tell whether a row was found.
      __updateAdapterOfAdValueBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
