/*
 * Implements the idiom data-access interface on top of Room by binding bean fields into fixed SQL
 * statements and reading cursor rows back into beans. Writes go to two tables, `idiom` for
 * IdiomBean and `idiom2` for IdiomBean2, while the count and the two search methods read `idiom2`
 * and the single-row lookup reads `idiom`. The constructor builds one adapter per table and
 * operation, and each write method wraps an adapter call in its own transaction. Reads acquire a
 * pooled query, run it without a transaction and map all six text columns by name.
 */
package com.poc.idiomx.persistence.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IdiomDao_Impl implements IdiomDao {
  // Database handle shared by every adapter and query; all transactions and cursors in this class
  // go through it.
  private final RoomDatabase __db;

  // Binds an IdiomBean into an INSERT OR REPLACE on `idiom`, so a row that clashes with an
  // existing one on a unique constraint replaces it instead of failing.
  private final EntityInsertionAdapter<IdiomBean> __insertionAdapterOfIdiomBean;

  private final EntityInsertionAdapter<IdiomBean2> __insertionAdapterOfIdiomBean2;

  // Deletes from `idiom` by matching only the `words` column, so `words` acts as the row key for
  // removal.
  private final EntityDeletionOrUpdateAdapter<IdiomBean> __deletionAdapterOfIdiomBean;

  private final EntityDeletionOrUpdateAdapter<IdiomBean2> __deletionAdapterOfIdiomBean2;

  // Rewrites every column of the `idiom` row whose `words` equals the bean's current `words`.
  private final EntityDeletionOrUpdateAdapter<IdiomBean> __updateAdapterOfIdiomBean;

  private final EntityDeletionOrUpdateAdapter<IdiomBean2> __updateAdapterOfIdiomBean2;

  // Reusable compiled statement that empties `idiom`; it has no parameters, so nothing is bound
  // before each run.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeans;

  // Builds every write adapter once, up front, so each call only binds values and executes an
  // already described statement.
  public IdiomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIdiomBean = new EntityInsertionAdapter<IdiomBean>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes below: 1 words, 2 source, 3 pingyin, 4 explain,
        // 5 short_pinyin, 6 title.
        return "INSERT OR REPLACE INTO `idiom` (`words`,`source`,`pingyin`,`explain`,`short_pinyin`,`title`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IdiomBean value) {
        // Each getter is checked for null because bindString does not accept null; a null field
        // becomes SQL NULL in its column.
        if (value.getWords() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWords());
        }
        if (value.getSource() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSource());
        }
        if (value.getPingyin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPingyin());
        }
        if (value.getExplain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExplain());
        }
        if (value.getShortPinyin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShortPinyin());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
      }
    };
    this.__insertionAdapterOfIdiomBean2 = new EntityInsertionAdapter<IdiomBean2>(__db) {
      @Override
      public String createQuery() {
        // Same six columns and bind order as the `idiom` insert, applied to `idiom2`, so both
        // tables share one layout.
        return "INSERT OR REPLACE INTO `idiom2` (`words`,`source`,`pingyin`,`explain`,`short_pinyin`,`title`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IdiomBean2 value) {
        if (value.getWords() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWords());
        }
        if (value.getSource() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSource());
        }
        if (value.getPingyin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPingyin());
        }
        if (value.getExplain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExplain());
        }
        if (value.getShortPinyin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShortPinyin());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
      }
    };
    this.__deletionAdapterOfIdiomBean = new EntityDeletionOrUpdateAdapter<IdiomBean>(__db) {
      @Override
      public String createQuery() {
        // Only `words` is bound; the other fields of the bean play no part in which row is
        // deleted.
        return "DELETE FROM `idiom` WHERE `words` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IdiomBean value) {
        // A null `words` binds NULL, and `words = NULL` is never true in SQL, so such a bean
        // deletes nothing.
        if (value.getWords() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWords());
        }
      }
    };
    this.__deletionAdapterOfIdiomBean2 = new EntityDeletionOrUpdateAdapter<IdiomBean2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `idiom2` WHERE `words` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IdiomBean2 value) {
        if (value.getWords() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWords());
        }
      }
    };
    this.__updateAdapterOfIdiomBean = new EntityDeletionOrUpdateAdapter<IdiomBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and throw, which unwinds the
        // caller's transaction without marking it successful.
        return "UPDATE OR ABORT `idiom` SET `words` = ?,`source` = ?,`pingyin` = ?,`explain` = ?,`short_pinyin` = ?,`title` = ? WHERE `words` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IdiomBean value) {
        // Indexes 1 to 6 fill the SET list in the same order as the insert, and index 7 fills the
        // WHERE clause.
        if (value.getWords() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWords());
        }
        if (value.getSource() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSource());
        }
        if (value.getPingyin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPingyin());
        }
        if (value.getExplain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExplain());
        }
        if (value.getShortPinyin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShortPinyin());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        // `words` is bound a second time as the key, so the row is found by the bean's current
        // `words`; a bean whose `words` was changed matches the row holding the new value, not the
        // old one.
        if (value.getWords() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWords());
        }
      }
    };
    this.__updateAdapterOfIdiomBean2 = new EntityDeletionOrUpdateAdapter<IdiomBean2>(__db) {
      @Override
      public String createQuery() {
        // Same SET and WHERE layout as the `idiom` update, with `words` again serving as both a
        // column value and the key.
        return "UPDATE OR ABORT `idiom2` SET `words` = ?,`source` = ?,`pingyin` = ?,`explain` = ?,`short_pinyin` = ?,`title` = ? WHERE `words` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IdiomBean2 value) {
        if (value.getWords() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWords());
        }
        if (value.getSource() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSource());
        }
        if (value.getPingyin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPingyin());
        }
        if (value.getExplain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExplain());
        }
        if (value.getShortPinyin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShortPinyin());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getWords() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWords());
        }
      }
    };
    this.__preparedStmtOfDeleteAllBeans = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of `idiom` only; `idiom2` is left untouched by this statement.
        final String _query = "delete from idiom";
        return _query;
      }
    };
  }

  @Override
  public void addIdiomBean(IdiomBean bean) {
    // Room's guard that this blocking call is not made while a suspending transaction is held
    // elsewhere; it must run before beginTransaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIdiomBean.insert(bean);
      // The insert commits only when this line is reached; if insert throws, endTransaction in
      // finally rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addIdiomBeans(List<IdiomBean> beans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIdiomBean.insert(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBeans() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally, after
    // endTransaction, so it can be reused by the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBeans.acquire();
    __db.beginTransaction();
    try {
      // The affected row count is discarded, so callers cannot tell how many rows were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBeans.release(_stmt);
    }
  }

  @Override
  public int getIdiomDicDataCount() {
    final String _sql = "select count(*) from idiom2";
    // Pooled query with zero bind arguments; release in finally returns it to the pool after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly without being copied, and null means the query takes
    // no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, so the 0 branch only guards against an empty cursor.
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

  @Override
  public List<IdiomBean2> loadBeanWithAlphabet(String arg) {
    // The argument is concatenated before `%`, so any `%` or `_` inside arg also acts as a LIKE
    // wildcard, and SQLite's default LIKE ignores ASCII letter case.
    final String _sql = "select * from idiom2 where short_pinyin like ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null arg binds NULL, and `NULL || '%'` is NULL, so LIKE matches nothing and an empty list
    // is returned.
    if (arg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, arg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // rather than reading the wrong field.
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfPingyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pingyin");
      final int _cursorIndexOfExplain = CursorUtil.getColumnIndexOrThrow(_cursor, "explain");
      final int _cursorIndexOfShortPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "short_pinyin");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      // The cursor's row count sizes the list up front; zero rows gives an empty list, never null.
      final List<IdiomBean2> _result = new ArrayList<IdiomBean2>(_cursor.getCount());
      // Each row becomes a new IdiomBean2, with SQL NULL columns mapped to null fields rather than
      // empty strings.
      while(_cursor.moveToNext()) {
        final IdiomBean2 _item;
        _item = new IdiomBean2();
        final String _tmpWords;
        if (_cursor.isNull(_cursorIndexOfWords)) {
          _tmpWords = null;
        } else {
          _tmpWords = _cursor.getString(_cursorIndexOfWords);
        }
        _item.setWords(_tmpWords);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _item.setSource(_tmpSource);
        final String _tmpPingyin;
        if (_cursor.isNull(_cursorIndexOfPingyin)) {
          _tmpPingyin = null;
        } else {
          _tmpPingyin = _cursor.getString(_cursorIndexOfPingyin);
        }
        _item.setPingyin(_tmpPingyin);
        final String _tmpExplain;
        if (_cursor.isNull(_cursorIndexOfExplain)) {
          _tmpExplain = null;
        } else {
          _tmpExplain = _cursor.getString(_cursorIndexOfExplain);
        }
        _item.setExplain(_tmpExplain);
        final String _tmpShortPinyin;
        if (_cursor.isNull(_cursorIndexOfShortPinyin)) {
          _tmpShortPinyin = null;
        } else {
          _tmpShortPinyin = _cursor.getString(_cursorIndexOfShortPinyin);
        }
        _item.setShortPinyin(_tmpShortPinyin);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IdiomBean2> loadBeansWithWord(String arg) {
    // The argument is wrapped in `%` on both sides, so an empty arg matches every row whose words
    // is not NULL, and `%` or `_` inside arg act as wildcards.
    final String _sql = "select * from idiom2 where words like '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null arg makes the whole pattern NULL, so no rows match and the result is an empty list.
    if (arg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, arg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfPingyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pingyin");
      final int _cursorIndexOfExplain = CursorUtil.getColumnIndexOrThrow(_cursor, "explain");
      final int _cursorIndexOfShortPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "short_pinyin");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      // Same name-based column mapping as the prefix search; the two methods differ only in their
      // WHERE clause.
      final List<IdiomBean2> _result = new ArrayList<IdiomBean2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IdiomBean2 _item;
        _item = new IdiomBean2();
        final String _tmpWords;
        if (_cursor.isNull(_cursorIndexOfWords)) {
          _tmpWords = null;
        } else {
          _tmpWords = _cursor.getString(_cursorIndexOfWords);
        }
        _item.setWords(_tmpWords);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _item.setSource(_tmpSource);
        final String _tmpPingyin;
        if (_cursor.isNull(_cursorIndexOfPingyin)) {
          _tmpPingyin = null;
        } else {
          _tmpPingyin = _cursor.getString(_cursorIndexOfPingyin);
        }
        _item.setPingyin(_tmpPingyin);
        final String _tmpExplain;
        if (_cursor.isNull(_cursorIndexOfExplain)) {
          _tmpExplain = null;
        } else {
          _tmpExplain = _cursor.getString(_cursorIndexOfExplain);
        }
        _item.setExplain(_tmpExplain);
        final String _tmpShortPinyin;
        if (_cursor.isNull(_cursorIndexOfShortPinyin)) {
          _tmpShortPinyin = null;
        } else {
          _tmpShortPinyin = _cursor.getString(_cursorIndexOfShortPinyin);
        }
        _item.setShortPinyin(_tmpShortPinyin);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IdiomBean loadIdiomBean(String idiom) {
    final String _sql = "select * from idiom where words=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null idiom binds NULL, and `words = NULL` never matches, so the method returns null.
    if (idiom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idiom);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfPingyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pingyin");
      final int _cursorIndexOfExplain = CursorUtil.getColumnIndexOrThrow(_cursor, "explain");
      final int _cursorIndexOfShortPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "short_pinyin");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final IdiomBean _result;
      // Only the first row is mapped; with no matching row the result is null rather than an empty
      // bean.
      if(_cursor.moveToFirst()) {
        _result = new IdiomBean();
        final String _tmpWords;
        if (_cursor.isNull(_cursorIndexOfWords)) {
          _tmpWords = null;
        } else {
          _tmpWords = _cursor.getString(_cursorIndexOfWords);
        }
        _result.setWords(_tmpWords);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _result.setSource(_tmpSource);
        final String _tmpPingyin;
        if (_cursor.isNull(_cursorIndexOfPingyin)) {
          _tmpPingyin = null;
        } else {
          _tmpPingyin = _cursor.getString(_cursorIndexOfPingyin);
        }
        _result.setPingyin(_tmpPingyin);
        final String _tmpExplain;
        if (_cursor.isNull(_cursorIndexOfExplain)) {
          _tmpExplain = null;
        } else {
          _tmpExplain = _cursor.getString(_cursorIndexOfExplain);
        }
        _result.setExplain(_tmpExplain);
        final String _tmpShortPinyin;
        if (_cursor.isNull(_cursorIndexOfShortPinyin)) {
          _tmpShortPinyin = null;
        } else {
          _tmpShortPinyin = _cursor.getString(_cursorIndexOfShortPinyin);
        }
        _result.setShortPinyin(_tmpShortPinyin);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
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
  public void removeIdiomBean(IdiomBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfIdiomBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIdiomBean(IdiomBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of updated rows is ignored, so an update that matches no row passes silently.
      __updateAdapterOfIdiomBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addIdiomBean(IdiomBean2 bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIdiomBean2.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeIdiomBean(IdiomBean2 bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfIdiomBean2.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIdiomBean(IdiomBean2 bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfIdiomBean2.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because all six columns are read and written as plain strings, with no
  // custom type conversion.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
