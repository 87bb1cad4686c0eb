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

/**
 * DAO for the game_progress table, keyed by (_user_id, _key). The gameProgress field of
 * GameProgressCache is not a column, so loaded rows carry only the JSON in _value.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GameProgressDao_Impl implements GameProgressDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GameProgressCache> __insertionAdapterOfGameProgressCache;

  private final EntityDeletionOrUpdateAdapter<GameProgressCache> __deletionAdapterOfGameProgressCache;

  public GameProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGameProgressCache = new EntityInsertionAdapter<GameProgressCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: committing the same key again overwrites the stored progress. The foreign
        // key still requires a user row with this _user_id.
        return "INSERT OR REPLACE INTO `game_progress` (`_user_id`,`_key`,`_value`,`_update_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameProgressCache value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        stmt.bindLong(2, value.getKey());
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
        stmt.bindLong(4, value.getUpdateTime());
      }
    };
    this.__deletionAdapterOfGameProgressCache = new EntityDeletionOrUpdateAdapter<GameProgressCache>(__db) {
      @Override
      public String createQuery() {
        // Both key columns are matched; the value and time of the bean are ignored.
        return "DELETE FROM `game_progress` WHERE `_user_id` = ? AND `_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameProgressCache value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        stmt.bindLong(2, value.getKey());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addGameProgress(final GameProgressCache cache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGameProgressCache.insert(cache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeGameProgress(final GameProgressCache cache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGameProgressCache.handle(cache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GameProgressCache> loadGameProgresses(final String userId) {
    final String _sql = "SELECT * FROM game_progress WHERE _user_id = ? order by _key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "_user_id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "_update_time");
      final List<GameProgressCache> _result = new ArrayList<GameProgressCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GameProgressCache _item;
        _item = new GameProgressCache();
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final int _tmpKey;
        _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item.setValue(_tmpValue);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getLastGameProgressKey(final String userId) {
    // MAX over no rows is NULL, which getInt reads as 0.
    final String _sql = "SELECT MAX(_key) FROM game_progress WHERE _user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
