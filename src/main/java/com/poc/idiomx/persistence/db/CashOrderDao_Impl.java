/*
 * Persists withdrawal order records in the cash_oder table via Room and reads them back as
 * CashOrderBean objects. The constructor prepares three adapters keyed on _id: an insert that lets
 * SQLite choose the id when the bean's id is 0, a delete, and a full-row update. Each write runs
 * inside its own transaction. The three queries share one cursor-to-bean mapping: the nullable
 * order id is null-checked, and the uploaded flag is stored as 1 or 0 and read back as
 * nonzero-means-true. Each query releases its pooled statement and closes its cursor in a finally
 * block.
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

public final class CashOrderDao_Impl implements CashOrderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CashOrderBean> __insertionAdapterOfCashOrderBean;

  private final EntityDeletionOrUpdateAdapter<CashOrderBean> __deletionAdapterOfCashOrderBean;

  private final EntityDeletionOrUpdateAdapter<CashOrderBean> __updateAdapterOfCashOrderBean;

  public CashOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Writes all six columns in one statement, with OR REPLACE, so an existing row with the same
    // key is overwritten instead of raising a conflict.
    this.__insertionAdapterOfCashOrderBean = new EntityInsertionAdapter<CashOrderBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL. For example, a new bean with id 0 inserts NULL,
        // letting SQLite pick the next rowid when _id is the integer primary key. A bean with id 7
        // replaces row 7. The assigned id is not copied back into the bean, so it still holds 0
        // afterwards.
        return "INSERT OR REPLACE INTO `cash_oder` (`_id`,`_cash_order_id`,`_withdraw_type`,`_coin_amount`,`_index`,`_uploaded`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CashOrderBean value) {
        stmt.bindLong(1, value.getId());
        // A null order id is bound as SQL NULL, because bindString cannot take null; the readers
        // mirror this by checking isNull first.
        if (value.getCashOrderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCashOrderId());
        }
        stmt.bindLong(3, value.getWithDrawType());
        stmt.bindLong(4, value.getCoinAmount());
        stmt.bindLong(5, value.getIndex());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false;
        // queryOrderNotUploaded depends on exactly this 0.
        _tmp = value.getUploaded() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // Deletion matches on _id alone, so a bean still holding id 0 from insertion matches no stored
    // row.
    this.__deletionAdapterOfCashOrderBean = new EntityDeletionOrUpdateAdapter<CashOrderBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `cash_oder` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CashOrderBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCashOrderBean = new EntityDeletionOrUpdateAdapter<CashOrderBean>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the bean. OR ABORT makes a constraint violation fail the
        // statement, and the enclosing transaction is then rolled back.
        return "UPDATE OR ABORT `cash_oder` SET `_id` = ?,`_cash_order_id` = ?,`_withdraw_type` = ?,`_coin_amount` = ?,`_index` = ?,`_uploaded` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CashOrderBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getCashOrderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCashOrderId());
        }
        stmt.bindLong(3, value.getWithDrawType());
        stmt.bindLong(4, value.getCoinAmount());
        stmt.bindLong(5, value.getIndex());
        final int _tmp;
        _tmp = value.getUploaded() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // The eighth argument repeats the id as the WHERE key, so the SET of _id writes back the
        // same value and an update cannot renumber a row.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  /**
   * Only strings, ints and an int-encoded boolean are stored, so no type converters are needed.
   */
  public static java.util.List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addCashOrder(final CashOrderBean order) {
    // The insert and its commit are paired. An exception skips setTransactionSuccessful, and
    // endTransaction then discards the write.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCashOrderBean.insert(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CashOrderBean> queryAllOrders() {
    // There is no WHERE or ORDER BY, so every stored order is returned in whatever order SQLite
    // scans them.
    final String _sql = "SELECT * FROM cash_oder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The last two arguments ask for no cursor copy and no cancellation signal, so the query runs
    // to completion on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and a missing column throws
      // immediately instead of producing half-filled beans.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCashOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "_cash_order_id");
      final int _cursorIndexOfWithDrawType = CursorUtil.getColumnIndexOrThrow(_cursor, "_withdraw_type");
      final int _cursorIndexOfCoinAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "_coin_amount");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "_index");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "_uploaded");
      // Presized from the row count; an empty table gives an empty list, not null.
      final List<CashOrderBean> _result = new ArrayList<CashOrderBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CashOrderBean _item;
        _item = new CashOrderBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCashOrderId;
        // getString would also return null for a NULL column, but the explicit check keeps the
        // mapping symmetric with the null binding on write.
        if (_cursor.isNull(_cursorIndexOfCashOrderId)) {
          _tmpCashOrderId = null;
        } else {
          _tmpCashOrderId = _cursor.getString(_cursorIndexOfCashOrderId);
        }
        _item.setCashOrderId(_tmpCashOrderId);
        final int _tmpWithDrawType;
        _tmpWithDrawType = _cursor.getInt(_cursorIndexOfWithDrawType);
        _item.setWithDrawType(_tmpWithDrawType);
        final int _tmpCoinAmount;
        _tmpCoinAmount = _cursor.getInt(_cursorIndexOfCoinAmount);
        _item.setCoinAmount(_tmpCoinAmount);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        // Any nonzero value reads as true, so a stored 2 would also count as uploaded, while the
        // not-uploaded query matches only 0.
        _tmpUploaded = _tmp != 0;
        _item.setUploaded(_tmpUploaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CashOrderBean queryOrderByIndex(final int index) {
    final String _sql = "SELECT * FROM cash_oder where _index=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, index);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCashOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "_cash_order_id");
      final int _cursorIndexOfWithDrawType = CursorUtil.getColumnIndexOrThrow(_cursor, "_withdraw_type");
      final int _cursorIndexOfCoinAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "_coin_amount");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "_index");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "_uploaded");
      final CashOrderBean _result;
      // If several rows share the index, only the first row the cursor yields is returned, and
      // which one that is is not fixed without an ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new CashOrderBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCashOrderId;
        if (_cursor.isNull(_cursorIndexOfCashOrderId)) {
          _tmpCashOrderId = null;
        } else {
          _tmpCashOrderId = _cursor.getString(_cursorIndexOfCashOrderId);
        }
        _result.setCashOrderId(_tmpCashOrderId);
        final int _tmpWithDrawType;
        _tmpWithDrawType = _cursor.getInt(_cursorIndexOfWithDrawType);
        _result.setWithDrawType(_tmpWithDrawType);
        final int _tmpCoinAmount;
        _tmpCoinAmount = _cursor.getInt(_cursorIndexOfCoinAmount);
        _result.setCoinAmount(_tmpCoinAmount);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _result.setIndex(_tmpIndex);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp != 0;
        _result.setUploaded(_tmpUploaded);
      } else {
        // No matching index yields null, so callers must test the result before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CashOrderBean> queryOrderNotUploaded() {
    // Matches the 0 written for false, giving orders whose flag was never set to true; each is
    // mapped like queryAllOrders.
    final String _sql = "SELECT * FROM cash_oder where _uploaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCashOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "_cash_order_id");
      final int _cursorIndexOfWithDrawType = CursorUtil.getColumnIndexOrThrow(_cursor, "_withdraw_type");
      final int _cursorIndexOfCoinAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "_coin_amount");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "_index");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "_uploaded");
      final List<CashOrderBean> _result = new ArrayList<CashOrderBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CashOrderBean _item;
        _item = new CashOrderBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCashOrderId;
        if (_cursor.isNull(_cursorIndexOfCashOrderId)) {
          _tmpCashOrderId = null;
        } else {
          _tmpCashOrderId = _cursor.getString(_cursorIndexOfCashOrderId);
        }
        _item.setCashOrderId(_tmpCashOrderId);
        final int _tmpWithDrawType;
        _tmpWithDrawType = _cursor.getInt(_cursorIndexOfWithDrawType);
        _item.setWithDrawType(_tmpWithDrawType);
        final int _tmpCoinAmount;
        _tmpCoinAmount = _cursor.getInt(_cursorIndexOfCoinAmount);
        _item.setCoinAmount(_tmpCoinAmount);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp != 0;
        _item.setUploaded(_tmpUploaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void removeCoinOrder(final CashOrderBean order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is ignored, so removing an order that is not
      // stored completes silently.
      __deletionAdapterOfCashOrderBean.handle(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCoinOrder(final CashOrderBean order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the bean's _id matches no row, zero rows change and the transaction still commits
      // without error.
      __updateAdapterOfCashOrderBean.handle(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
