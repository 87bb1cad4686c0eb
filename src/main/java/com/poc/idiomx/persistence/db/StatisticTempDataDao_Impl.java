/*
 * Persists statistic event records in the statistic_temp_data table and reads them all back
 * through the Room database passed to the constructor. Three adapters built in the constructor
 * handle insert-or-replace, delete by id and update by id. Each write method wraps one adapter
 * call in its own transaction. loadDataBeans builds each bean with its eleven-argument constructor
 * and sets id afterwards, because id is not one of those arguments. The boolean immediately is
 * stored as 1 or 0 and read back as true for any nonzero value.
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
public final class StatisticTempDataDao_Impl implements StatisticTempDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatisticTempDataBean> __insertionAdapterOfStatisticTempDataBean;

  private final EntityDeletionOrUpdateAdapter<StatisticTempDataBean> __deletionAdapterOfStatisticTempDataBean;

  private final EntityDeletionOrUpdateAdapter<StatisticTempDataBean> __updateAdapterOfStatisticTempDataBean;

  public StatisticTempDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding indices follow the column list in the SQL. funId at 1 and optionResults at 4 are
    // bound as longs with no null check. The eight text fields are bound as strings or SQL NULL,
    // immediately goes to 11 and id to 12.
    this.__insertionAdapterOfStatisticTempDataBean = new EntityInsertionAdapter<StatisticTempDataBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends a bean id of 0 as NULL instead of a literal 0; any other id is
        // written as given. With OR REPLACE, a new record replaces an existing row that conflicts
        // on a unique or primary key instead of failing.
        return "INSERT OR REPLACE INTO `statistic_temp_data` (`funId`,`obj`,`optionCode`,`optionResults`,`entrance`,`tabCategory`,`position`,`associatedObj`,`aId`,`remark`,`immediately`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatisticTempDataBean value) {
        stmt.bindLong(1, value.getFunId());
        if (value.getObj() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getObj());
        }
        if (value.getOptionCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOptionCode());
        }
        stmt.bindLong(4, value.getOptionResults());
        if (value.getEntrance() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEntrance());
        }
        if (value.getTabCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTabCategory());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPosition());
        }
        if (value.getAssociatedObj() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAssociatedObj());
        }
        if (value.getAId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAId());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRemark());
        }
        final int _tmp;
        // Stored as 1 for true and 0 for false; loadDataBeans reverses this when reading.
        _tmp = value.getImmediately() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getId());
      }
    };
    this.__deletionAdapterOfStatisticTempDataBean = new EntityDeletionOrUpdateAdapter<StatisticTempDataBean>(__db) {
      @Override
      public String createQuery() {
        // Only id is bound, so removal matches on id alone. A bean whose id is 0 matches only a
        // row stored with id 0.
        return "DELETE FROM `statistic_temp_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatisticTempDataBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfStatisticTempDataBean = new EntityDeletionOrUpdateAdapter<StatisticTempDataBean>(__db) {
      @Override
      public String createQuery() {
        // id appears in both SET and WHERE, so the statement binds thirteen parameters for twelve
        // columns.
        return "UPDATE OR ABORT `statistic_temp_data` SET `funId` = ?,`obj` = ?,`optionCode` = ?,`optionResults` = ?,`entrance` = ?,`tabCategory` = ?,`position` = ?,`associatedObj` = ?,`aId` = ?,`remark` = ?,`immediately` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatisticTempDataBean value) {
        stmt.bindLong(1, value.getFunId());
        if (value.getObj() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getObj());
        }
        if (value.getOptionCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOptionCode());
        }
        stmt.bindLong(4, value.getOptionResults());
        if (value.getEntrance() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEntrance());
        }
        if (value.getTabCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTabCategory());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPosition());
        }
        if (value.getAssociatedObj() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAssociatedObj());
        }
        if (value.getAId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAId());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRemark());
        }
        final int _tmp;
        _tmp = value.getImmediately() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        // Parameter 12 sets id and parameter 13 selects the row. Both come from getId, so an
        // update never changes a row's id.
        stmt.bindLong(12, value.getId());
        stmt.bindLong(13, value.getId());
      }
    };
  }

  // Inserts or replaces one record in its own transaction. On an exception,
  // setTransactionSuccessful is skipped and endTransaction rolls the write back.
  @Override
  public void addDataBean(final StatisticTempDataBean dataBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatisticTempDataBean.insert(dataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every stored record in whatever order SQLite yields, since the query has no ORDER BY.
  // An empty table gives an empty list.
  @Override
  public List<StatisticTempDataBean> loadDataBeans() {
    final String _sql = "select * from statistic_temp_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All twelve column indices are resolved before the loop, and a column missing from the
      // result throws at this point.
      final int _cursorIndexOfFunId = CursorUtil.getColumnIndexOrThrow(_cursor, "funId");
      final int _cursorIndexOfObj = CursorUtil.getColumnIndexOrThrow(_cursor, "obj");
      final int _cursorIndexOfOptionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "optionCode");
      final int _cursorIndexOfOptionResults = CursorUtil.getColumnIndexOrThrow(_cursor, "optionResults");
      final int _cursorIndexOfEntrance = CursorUtil.getColumnIndexOrThrow(_cursor, "entrance");
      final int _cursorIndexOfTabCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "tabCategory");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAssociatedObj = CursorUtil.getColumnIndexOrThrow(_cursor, "associatedObj");
      final int _cursorIndexOfAId = CursorUtil.getColumnIndexOrThrow(_cursor, "aId");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfImmediately = CursorUtil.getColumnIndexOrThrow(_cursor, "immediately");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is presized to the row count so that adding the beans does not regrow it.
      final List<StatisticTempDataBean> _result = new ArrayList<StatisticTempDataBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatisticTempDataBean _item;
        final int _tmpFunId;
        _tmpFunId = _cursor.getInt(_cursorIndexOfFunId);
        final String _tmpObj;
        if (_cursor.isNull(_cursorIndexOfObj)) {
          _tmpObj = null;
        } else {
          _tmpObj = _cursor.getString(_cursorIndexOfObj);
        }
        final String _tmpOptionCode;
        if (_cursor.isNull(_cursorIndexOfOptionCode)) {
          _tmpOptionCode = null;
        } else {
          _tmpOptionCode = _cursor.getString(_cursorIndexOfOptionCode);
        }
        final int _tmpOptionResults;
        _tmpOptionResults = _cursor.getInt(_cursorIndexOfOptionResults);
        final String _tmpEntrance;
        if (_cursor.isNull(_cursorIndexOfEntrance)) {
          _tmpEntrance = null;
        } else {
          _tmpEntrance = _cursor.getString(_cursorIndexOfEntrance);
        }
        final String _tmpTabCategory;
        if (_cursor.isNull(_cursorIndexOfTabCategory)) {
          _tmpTabCategory = null;
        } else {
          _tmpTabCategory = _cursor.getString(_cursorIndexOfTabCategory);
        }
        final String _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        }
        final String _tmpAssociatedObj;
        if (_cursor.isNull(_cursorIndexOfAssociatedObj)) {
          _tmpAssociatedObj = null;
        } else {
          _tmpAssociatedObj = _cursor.getString(_cursorIndexOfAssociatedObj);
        }
        final String _tmpAId;
        if (_cursor.isNull(_cursorIndexOfAId)) {
          _tmpAId = null;
        } else {
          _tmpAId = _cursor.getString(_cursorIndexOfAId);
        }
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        final boolean _tmpImmediately;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfImmediately);
        // Any nonzero stored value reads as true. For example, a stored 2 becomes true, and only 0
        // becomes false.
        _tmpImmediately = _tmp != 0;
        // Arguments must follow the constructor's parameter order. id is not among them, so it is
        // read and set on the next lines.
        _item = new StatisticTempDataBean(_tmpFunId,_tmpObj,_tmpOptionCode,_tmpOptionResults,_tmpEntrance,_tmpTabCategory,_tmpPosition,_tmpAssociatedObj,_tmpAId,_tmpRemark,_tmpImmediately);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // removeDataBean and updateDataBean both match on id, so this value is what ties a loaded
        // bean back to its row.
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes by id in its own transaction. A record that was never stored, or was already removed,
  // changes nothing.
  @Override
  public void removeDataBean(final StatisticTempDataBean dataBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStatisticTempDataBean.handle(dataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the columns of the row with the bean's id. On a constraint conflict, OR ABORT throws
  // out of handle, so the transaction is never marked successful and rolls back.
  @Override
  public void updateDataBean(final StatisticTempDataBean dataBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStatisticTempDataBean.handle(dataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No converters are needed: every field is an int or a String, or a boolean that is converted
  // inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
