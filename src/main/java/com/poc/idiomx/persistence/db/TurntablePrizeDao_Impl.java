/*
 * Stores turntable prize entries, each an integer level with an integer prize type, in the
 * turntable_prize table through the Room database passed to the constructor. Writes go through an
 * insert-or-replace adapter or a delete adapter keyed on _level, each in its own transaction;
 * there is no update adapter. Reads return all rows, or the single row for one level.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class TurntablePrizeDao_Impl implements TurntablePrizeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TurntablePrizeBean> __insertionAdapterOfTurntablePrizeBean;

  private final EntityDeletionOrUpdateAdapter<TurntablePrizeBean> __deletionAdapterOfTurntablePrizeBean;

  public TurntablePrizeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTurntablePrizeBean = new EntityInsertionAdapter<TurntablePrizeBean>(__db) {
      @Override
      public String createQuery() {
        // Both fields are ints and are bound without null checks. OR REPLACE overwrites a row that
        // conflicts on a unique or primary key instead of failing.
        return "INSERT OR REPLACE INTO `turntable_prize` (`_level`,`_prize_type`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TurntablePrizeBean value) {
        stmt.bindLong(1, value.getLevel());
        stmt.bindLong(2, value.getPrizeType());
      }
    };
    this.__deletionAdapterOfTurntablePrizeBean = new EntityDeletionOrUpdateAdapter<TurntablePrizeBean>(__db) {
      @Override
      public String createQuery() {
        // Only the level is bound, so deletePrize removes by level whatever prize type the passed
        // bean holds.
        return "DELETE FROM `turntable_prize` WHERE `_level` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TurntablePrizeBean value) {
        stmt.bindLong(1, value.getLevel());
      }
    };
  }

  // Inserts one prize in its own transaction. An exception skips setTransactionSuccessful, and
  // endTransaction in the finally block rolls back.
  @Override
  public void addPrize(final TurntablePrizeBean prize) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTurntablePrizeBean.insert(prize);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes in its own transaction. A level with no stored row changes nothing, and the count from
  // handle is discarded.
  @Override
  public void deletePrize(final TurntablePrizeBean prize) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTurntablePrizeBean.handle(prize);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every prize row with no ordering. An empty table gives an empty list, not null.
  @Override
  public List<TurntablePrizeBean> queryAllPrizeInfo() {
    final String _sql = "SELECT * FROM turntable_prize";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "_level");
      final int _cursorIndexOfPrizeType = CursorUtil.getColumnIndexOrThrow(_cursor, "_prize_type");
      final List<TurntablePrizeBean> _result = new ArrayList<TurntablePrizeBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TurntablePrizeBean _item;
        _item = new TurntablePrizeBean();
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final int _tmpPrizeType;
        _tmpPrizeType = _cursor.getInt(_cursorIndexOfPrizeType);
        _item.setPrizeType(_tmpPrizeType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one prize by level and returns null when no row matches, so callers must check for
  // null. If several rows matched, only the first would be read.
  @Override
  public TurntablePrizeBean queryPrize(final int level) {
    final String _sql = "SELECT * FROM turntable_prize WHERE _level = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite parameters are numbered from 1, so the only argument binds at index 1.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, level);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "_level");
      final int _cursorIndexOfPrizeType = CursorUtil.getColumnIndexOrThrow(_cursor, "_prize_type");
      final TurntablePrizeBean _result;
      if(_cursor.moveToFirst()) {
        _result = new TurntablePrizeBean();
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _result.setLevel(_tmpLevel);
        final int _tmpPrizeType;
        _tmpPrizeType = _cursor.getInt(_cursorIndexOfPrizeType);
        _result.setPrizeType(_tmpPrizeType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No converters are needed because both columns are ints.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
