/*
 * Keeps a per-user ledger of coin operations in the coin_order table through Room, using _opt_time
 * as the key for deletes and updates. The constructor prepares an insert that skips rows whose key
 * already exists, a delete, and a full-row update, all bound from CoinOrderBean getters. Four
 * string fields may be null and are bound or read as SQL NULL. loadCoinOrders is the only reader;
 * it returns a user's rows sorted by _opt_time and releases its pooled statement and cursor in a
 * finally block. Each write runs in its own transaction.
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

public final class CoinOrderDao_Impl implements CoinOrderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CoinOrderBean> __insertionAdapterOfCoinOrderBean;

  private final EntityDeletionOrUpdateAdapter<CoinOrderBean> __deletionAdapterOfCoinOrderBean;

  private final EntityDeletionOrUpdateAdapter<CoinOrderBean> __updateAdapterOfCoinOrderBean;

  public CoinOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoinOrderBean = new EntityInsertionAdapter<CoinOrderBean>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE, as the DAO declares: an insert with an _opt_time already present is skipped
        // instead of replacing. The other two tables replace on conflict; this one does not.
        return "INSERT OR IGNORE INTO `coin_order` (`_opt_time`,`_user_id`,`_opt_type`,`_coin_code`,`_opt_coin`,`_desc`,`_order_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoinOrderBean value) {
        // The operation time is the row key and is bound as a long. Two operations recorded with
        // the same time value collide, and the second is dropped by the insert.
        stmt.bindLong(1, value.getOptTime());
        // Each nullable string column (user id, coin code, description, order id) is bound as NULL
        // when the getter returns null, because bindString rejects null.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        stmt.bindLong(3, value.getOptType());
        if (value.getCoinCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCoinCode());
        }
        stmt.bindLong(5, value.getOptCoin());
        if (value.getDesc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDesc());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrderId());
        }
      }
    };
    this.__deletionAdapterOfCoinOrderBean = new EntityDeletionOrUpdateAdapter<CoinOrderBean>(__db) {
      @Override
      public String createQuery() {
        // Deletion uses only the operation time, so any bean carrying the same _opt_time removes
        // that row regardless of its other fields.
        return "DELETE FROM `coin_order` WHERE `_opt_time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoinOrderBean value) {
        stmt.bindLong(1, value.getOptTime());
      }
    };
    this.__updateAdapterOfCoinOrderBean = new EntityDeletionOrUpdateAdapter<CoinOrderBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint violation, and the surrounding transaction
        // then rolls back. A time matching no row changes nothing.
        return "UPDATE OR ABORT `coin_order` SET `_opt_time` = ?,`_user_id` = ?,`_opt_type` = ?,`_coin_code` = ?,`_opt_coin` = ?,`_desc` = ?,`_order_id` = ? WHERE `_opt_time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoinOrderBean value) {
        stmt.bindLong(1, value.getOptTime());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        stmt.bindLong(3, value.getOptType());
        if (value.getCoinCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCoinCode());
        }
        stmt.bindLong(5, value.getOptCoin());
        if (value.getDesc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDesc());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrderId());
        }
        // The time is bound again as the WHERE key, so the SET of _opt_time rewrites the same
        // value and an update cannot move a row to a new time.
        stmt.bindLong(8, value.getOptTime());
      }
    };
  }

  /**
   * All fields are strings, ints or a long, so no type converters are required.
   */
  public static java.util.List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addCoinOrder(final CoinOrderBean order) {
    // Under OR IGNORE a duplicate key is not an error: the insert does nothing, and the
    // transaction still commits.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoinOrderBean.insert(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CoinOrderBean> loadCoinOrders(final String userId) {
    // Rows come back oldest first by _opt_time, so the list reads as the user's operations in time
    // order.
    final String _sql = "SELECT * FROM coin_order WHERE _user_id = ? order by _opt_time asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and since `_user_id = NULL` is never true in SQL, the result is an
    // empty list rather than rows with a null user.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "_opt_time");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "_user_id");
      final int _cursorIndexOfOptType = CursorUtil.getColumnIndexOrThrow(_cursor, "_opt_type");
      final int _cursorIndexOfCoinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "_coin_code");
      final int _cursorIndexOfOptCoin = CursorUtil.getColumnIndexOrThrow(_cursor, "_opt_coin");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "_desc");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "_order_id");
      final List<CoinOrderBean> _result = new ArrayList<CoinOrderBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CoinOrderBean _item;
        _item = new CoinOrderBean();
        final long _tmpOptTime;
        // Read as a long to match the long binding on write; getInt would cut off large time
        // values.
        _tmpOptTime = _cursor.getLong(_cursorIndexOfOptTime);
        _item.setOptTime(_tmpOptTime);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final int _tmpOptType;
        _tmpOptType = _cursor.getInt(_cursorIndexOfOptType);
        _item.setOptType(_tmpOptType);
        final String _tmpCoinCode;
        if (_cursor.isNull(_cursorIndexOfCoinCode)) {
          _tmpCoinCode = null;
        } else {
          _tmpCoinCode = _cursor.getString(_cursorIndexOfCoinCode);
        }
        _item.setCoinCode(_tmpCoinCode);
        final int _tmpOptCoin;
        _tmpOptCoin = _cursor.getInt(_cursorIndexOfOptCoin);
        _item.setOptCoin(_tmpOptCoin);
        final String _tmpDesc;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        }
        _item.setDesc(_tmpDesc);
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _item.setOrderId(_tmpOrderId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void removeCoinOrder(final CoinOrderBean order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted-row count from handle is ignored, so a missing row gives no signal to the
      // caller.
      __deletionAdapterOfCoinOrderBean.handle(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCoinOrder(final CoinOrderBean order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the key matches no stored order, zero rows change, and the caller gets no indication of
      // it.
      __updateAdapterOfCoinOrderBean.handle(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
