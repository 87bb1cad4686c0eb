package com.poc.idiomx.persistence.db;

import android.database.Cursor;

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
 * DAO for the word_guess table, keyed by `index`. Rows come from the word-guess plugin sheets.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WordGuessDao_Impl implements WordGuessDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WordGuessBean> __insertionAdapterOfWordGuessBean;

  public WordGuessDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWordGuessBean = new EntityInsertionAdapter<WordGuessBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a later plugin sheet with the same index replaces the row.
        return "INSERT OR REPLACE INTO `word_guess` (`index`,`radical`,`answers`,`wrongs`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordGuessBean value) {
        stmt.bindLong(1, value.getIndex());
        if (value.getRadical() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRadical());
        }
        if (value.getAnswers() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnswers());
        }
        if (value.getWrongs() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWrongs());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addWordGuessBean(final WordGuessBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWordGuessBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WordGuessBean> loadWordGuessBeans() {
    final String _sql = "select * from word_guess";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfRadical = CursorUtil.getColumnIndexOrThrow(_cursor, "radical");
      final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
      final int _cursorIndexOfWrongs = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongs");
      final List<WordGuessBean> _result = new ArrayList<WordGuessBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordGuessBean _item;
        _item = new WordGuessBean();
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final String _tmpRadical;
        if (_cursor.isNull(_cursorIndexOfRadical)) {
          _tmpRadical = null;
        } else {
          _tmpRadical = _cursor.getString(_cursorIndexOfRadical);
        }
        _item.setRadical(_tmpRadical);
        final String _tmpAnswers;
        if (_cursor.isNull(_cursorIndexOfAnswers)) {
          _tmpAnswers = null;
        } else {
          _tmpAnswers = _cursor.getString(_cursorIndexOfAnswers);
        }
        _item.setAnswers(_tmpAnswers);
        final String _tmpWrongs;
        if (_cursor.isNull(_cursorIndexOfWrongs)) {
          _tmpWrongs = null;
        } else {
          _tmpWrongs = _cursor.getString(_cursorIndexOfWrongs);
        }
        _item.setWrongs(_tmpWrongs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
