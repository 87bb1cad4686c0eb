/*
 * Stores and reads idiom stage rows in the idiom_stage table through the Room database passed to
 * the constructor. The constructor builds three statement adapters: insert-or-replace, delete by
 * stage_id and update by stage_id. Each write method runs one of them inside its own transaction.
 * Each read method acquires a pooled query, binds its arguments and walks the cursor, then closes
 * the cursor and releases the query in a finally block. stage_id maps to an int and the five other
 * columns map to nullable strings.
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
public final class IdiomStageDao_Impl implements IdiomStageDao {
  // Every adapter and method reads and writes through this one database handle.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IdiomStageBean> __insertionAdapterOfIdiomStageBean;

  private final EntityDeletionOrUpdateAdapter<IdiomStageBean> __deletionAdapterOfIdiomStageBean;

  private final EntityDeletionOrUpdateAdapter<IdiomStageBean> __updateAdapterOfIdiomStageBean;

  public IdiomStageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding indices must follow the column list in the SQL: stage_id at 1, then answer, idioms,
    // posx, posy and words at 2 to 6. Each nullable getter is checked first, so a null field is
    // stored as SQL NULL.
    this.__insertionAdapterOfIdiomStageBean = new EntityInsertionAdapter<IdiomStageBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique or primary key is removed and the new
        // one is written, so adding an existing stage overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `idiom_stage` (`stage_id`,`answer`,`idioms`,`posx`,`posy`,`words`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IdiomStageBean value) {
        stmt.bindLong(1, value.getStageId());
        if (value.getAnswer() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAnswer());
        }
        if (value.getIdioms() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdioms());
        }
        if (value.getPosx() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPosx());
        }
        if (value.getPosy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPosy());
        }
        if (value.getWords() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWords());
        }
      }
    };
    // Only stage_id is bound, so the other fields of the bean passed in play no part in choosing
    // the row to remove.
    this.__deletionAdapterOfIdiomStageBean = new EntityDeletionOrUpdateAdapter<IdiomStageBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `idiom_stage` WHERE `stage_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IdiomStageBean value) {
        stmt.bindLong(1, value.getStageId());
      }
    };
    this.__updateAdapterOfIdiomStageBean = new EntityDeletionOrUpdateAdapter<IdiomStageBean>(__db) {
      @Override
      public String createQuery() {
        // Parameter 7 is the WHERE key and comes from the same getter as parameter 1, so the row
        // is found and rewritten with the same stage_id. OR ABORT stops the statement on a
        // constraint conflict, and a bean with no matching row changes nothing.
        return "UPDATE OR ABORT `idiom_stage` SET `stage_id` = ?,`answer` = ?,`idioms` = ?,`posx` = ?,`posy` = ?,`words` = ? WHERE `stage_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IdiomStageBean value) {
        stmt.bindLong(1, value.getStageId());
        if (value.getAnswer() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAnswer());
        }
        if (value.getIdioms() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdioms());
        }
        if (value.getPosx() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPosx());
        }
        if (value.getPosy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPosy());
        }
        if (value.getWords() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWords());
        }
        stmt.bindLong(7, value.getStageId());
      }
    };
  }

  // Writes one bean in its own transaction. If the insert throws, setTransactionSuccessful is
  // skipped and endTransaction in the finally block rolls the write back.
  @Override
  public void addIdiomStageBean(final IdiomStageBean idiomStageBean) {
    // This Room check throws if the call comes from inside a suspending transaction; every method
    // here runs it before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIdiomStageBean.insert(idiomStageBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row count of idiom_stage. An empty table yields 0 from count(*), and the
  // moveToFirst fallback also gives 0 if no row comes back.
  @Override
  public int getCount() {
    final String _sql = "select count(*) from idiom_stage";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
      // Returns the statement to Room's pool after the cursor is closed, on every path, so a
      // thrown exception does not keep it out of the pool.
      _statement.release();
    }
  }

  // Returns up to limit stages starting at stageId, in ascending order, and skips gaps in the ids.
  // Example: with stored ids 5, 8, 9 and 12, stageId 6 and limit 2 give the beans for 8 and 9.
  // SQLite treats a negative limit as no limit.
  @Override
  public List<IdiomStageBean> loadIdiomStageBeans(final int stageId, final int limit) {
    final String _sql = "select * from idiom_stage where stage_id>=? order by stage_id asc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, stageId);
    _statement.bindLong(2, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop and throw if the result lacks a
      // column, so a schema mismatch fails before any field is read.
      final int _cursorIndexOfStageId = CursorUtil.getColumnIndexOrThrow(_cursor, "stage_id");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfIdioms = CursorUtil.getColumnIndexOrThrow(_cursor, "idioms");
      final int _cursorIndexOfPosx = CursorUtil.getColumnIndexOrThrow(_cursor, "posx");
      final int _cursorIndexOfPosy = CursorUtil.getColumnIndexOrThrow(_cursor, "posy");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      // The list is presized to the cursor's row count; an empty result gives an empty list, never
      // null.
      final List<IdiomStageBean> _result = new ArrayList<IdiomStageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IdiomStageBean _item;
        _item = new IdiomStageBean();
        final int _tmpStageId;
        _tmpStageId = _cursor.getInt(_cursorIndexOfStageId);
        _item.setStageId(_tmpStageId);
        final String _tmpAnswer;
        // isNull is checked before getString so that a NULL column becomes a null field on the
        // bean.
        if (_cursor.isNull(_cursorIndexOfAnswer)) {
          _tmpAnswer = null;
        } else {
          _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        }
        _item.setAnswer(_tmpAnswer);
        final String _tmpIdioms;
        if (_cursor.isNull(_cursorIndexOfIdioms)) {
          _tmpIdioms = null;
        } else {
          _tmpIdioms = _cursor.getString(_cursorIndexOfIdioms);
        }
        _item.setIdioms(_tmpIdioms);
        final String _tmpPosx;
        if (_cursor.isNull(_cursorIndexOfPosx)) {
          _tmpPosx = null;
        } else {
          _tmpPosx = _cursor.getString(_cursorIndexOfPosx);
        }
        _item.setPosx(_tmpPosx);
        final String _tmpPosy;
        if (_cursor.isNull(_cursorIndexOfPosy)) {
          _tmpPosy = null;
        } else {
          _tmpPosy = _cursor.getString(_cursorIndexOfPosy);
        }
        _item.setPosy(_tmpPosy);
        final String _tmpWords;
        if (_cursor.isNull(_cursorIndexOfWords)) {
          _tmpWords = null;
        } else {
          _tmpWords = _cursor.getString(_cursorIndexOfWords);
        }
        _item.setWords(_tmpWords);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the row whose stage_id matches the bean, in its own transaction. Deleting a stage that
  // is not stored changes nothing and raises no error, and the row count from handle is discarded.
  @Override
  public void removeIdiomStageBean(final IdiomStageBean idiomStageBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfIdiomStageBean.handle(idiomStageBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites every column of the row matching the bean's stage_id. It returns nothing, so callers
  // cannot tell whether any row matched.
  @Override
  public void updateIdiomStageBean(final IdiomStageBean idiomStageBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfIdiomStageBean.handle(idiomStageBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No type converters are needed because every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
