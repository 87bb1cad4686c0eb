package com.poc.idiomx.persistence.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * DAO for the user table, keyed by _user_id. The coin and cash LiveData of UserBean are not
 * columns, so a loaded user starts with both empty.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserBean> __insertionAdapterOfUserBean;

  private final EntityDeletionOrUpdateAdapter<UserBean> __deletionAdapterOfUserBean;

  private final EntityDeletionOrUpdateAdapter<UserBean> __updateAdapterOfUserBean;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserBean = new EntityInsertionAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: logging in again with the same user id overwrites the stored tokens.
        return "INSERT OR REPLACE INTO `user` (`_user_id`,`_phone_num`,`_pay_id`,`_pay_type`,`_user_type`,`_access_token`,`_refresh_token`,`_server_user_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getPhoneNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNum());
        }
        if (value.getPayId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPayId());
        }
        stmt.bindLong(4, value.getPayType());
        if (value.getUserType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserType());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccessToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRefreshToken());
        }
        if (value.getServerUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServerUserId());
        }
      }
    };
    this.__deletionAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `_user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
      }
    };
    this.__updateAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by the bean's own _user_id, so an update rewrites tokens and details
        // but never moves a user to another id.
        return "UPDATE OR ABORT `user` SET `_user_id` = ?,`_phone_num` = ?,`_pay_id` = ?,`_pay_type` = ?,`_user_type` = ?,`_access_token` = ?,`_refresh_token` = ?,`_server_user_id` = ? WHERE `_user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getPhoneNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNum());
        }
        if (value.getPayId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPayId());
        }
        stmt.bindLong(4, value.getPayType());
        if (value.getUserType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserType());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccessToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRefreshToken());
        }
        if (value.getServerUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServerUserId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addUser(final UserBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeUser(final UserBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(final UserBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserBean queryUser(final String userId) {
    final String _sql = "SELECT * FROM user WHERE _user_id = ?";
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
      final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "_phone_num");
      final int _cursorIndexOfPayId = CursorUtil.getColumnIndexOrThrow(_cursor, "_pay_id");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "_pay_type");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "_user_type");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "_access_token");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "_refresh_token");
      final int _cursorIndexOfServerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "_server_user_id");
      final UserBean _result;
      // Only the first row is read; no matching user gives null.
      if(_cursor.moveToFirst()) {
        _result = new UserBean();
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmpPhoneNum;
        if (_cursor.isNull(_cursorIndexOfPhoneNum)) {
          _tmpPhoneNum = null;
        } else {
          _tmpPhoneNum = _cursor.getString(_cursorIndexOfPhoneNum);
        }
        _result.setPhoneNum(_tmpPhoneNum);
        final String _tmpPayId;
        if (_cursor.isNull(_cursorIndexOfPayId)) {
          _tmpPayId = null;
        } else {
          _tmpPayId = _cursor.getString(_cursorIndexOfPayId);
        }
        _result.setPayId(_tmpPayId);
        final int _tmpPayType;
        _tmpPayType = _cursor.getInt(_cursorIndexOfPayType);
        _result.setPayType(_tmpPayType);
        final String _tmpUserType;
        if (_cursor.isNull(_cursorIndexOfUserType)) {
          _tmpUserType = null;
        } else {
          _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        }
        _result.setUserType(_tmpUserType);
        final String _tmpAccessToken;
        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
          _tmpAccessToken = null;
        } else {
          _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        }
        _result.setAccessToken(_tmpAccessToken);
        final String _tmpRefreshToken;
        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
          _tmpRefreshToken = null;
        } else {
          _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        }
        _result.setRefreshToken(_tmpRefreshToken);
        final String _tmpServerUserId;
        if (_cursor.isNull(_cursorIndexOfServerUserId)) {
          _tmpServerUserId = null;
        } else {
          _tmpServerUserId = _cursor.getString(_cursorIndexOfServerUserId);
        }
        _result.setServerUserId(_tmpServerUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
