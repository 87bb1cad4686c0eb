/*
 * Implements AppDatabase on the Room library over eleven SQLite tables. createOpenHelper hands the
 * SQLite helper a callback that creates, drops, validates and opens those tables.
 * createInvalidationTracker registers the same table names so observers learn of writes, and
 * clearAllTables deletes every row in one transaction. Each table is described twice, once as
 * CREATE TABLE text in createAllTables and once as TableInfo expectations in onValidateSchema, and
 * the two must agree or validation reports a mismatch. The ten DAO accessors each build their
 * implementation at most once per database object and cache it in a volatile field.
 */
package com.poc.idiomx.persistence.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is assigned once, inside a block synchronized on this database,
  // by its accessor. Being volatile lets an accessor's unlocked first read see a fully constructed
  // instance published by another thread.
  private volatile StatisticTempDataDao _statisticTempDataDao;

  private volatile UserDao _userDao;

  private volatile IdiomDao _idiomDao;

  private volatile GameProgressDao _gameProgressDao;

  private volatile IdiomStageDao _idiomStageDao;

  private volatile CoinOrderDao _coinOrderDao;

  private volatile TurntablePrizeDao _turntablePrizeDao;

  private volatile AdValueDao _adValueDao;

  private volatile WordGuessDao _wordGuessDao;

  private volatile CashOrderDao _cashOrderDao;

  // The RoomDatabase base calls this during initialization with the builder's configuration. The
  // returned helper does not touch the file itself; the callback built here decides, when the file
  // is opened, whether tables are created, migrated or only checked.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 8 is the schema version the helper compares with the version stored in the file to
    // choose between create, migrate or plain open. Of the two strings passed after this delegate,
    // the first is the identity hash that createAllTables writes into room_master_table, and
    // RoomOpenHelper compares the stored value with them on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      // Runs when a new file is created, and again after dropAllTables during a destructive
      // migration. IF NOT EXISTS makes each statement a no-op if that table or index is already
      // present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT makes SQLite hand out ever-increasing ids that are not reused after rows
        // are deleted. funId, optionResults and immediately are NOT NULL integers; every other
        // column accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `statistic_temp_data` (`funId` INTEGER NOT NULL, `obj` TEXT, `optionCode` TEXT, `optionResults` INTEGER NOT NULL, `entrance` TEXT, `tabCategory` TEXT, `position` TEXT, `associatedObj` TEXT, `aId` TEXT, `remark` TEXT, `immediately` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // _user_id is the text key that coin_order and game_progress reference. The token columns
        // and _server_user_id are NOT NULL, so an insert that leaves any of them null fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`_user_id` TEXT NOT NULL, `_phone_num` TEXT, `_pay_id` TEXT, `_pay_type` INTEGER NOT NULL, `_user_type` TEXT NOT NULL, `_access_token` TEXT NOT NULL, `_refresh_token` TEXT NOT NULL, `_server_user_id` TEXT NOT NULL, PRIMARY KEY(`_user_id`))");
        // Keyed by the words text, so a second row with the same words conflicts on insert. How
        // the conflict is resolved depends on the DAO statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `idiom` (`words` TEXT NOT NULL, `source` TEXT, `pingyin` TEXT, `explain` TEXT, `short_pinyin` TEXT, `title` TEXT, PRIMARY KEY(`words`))");
        // Same column list and key as idiom, but a separate table with a separate bean class, so
        // rows in one never affect the other.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `idiom2` (`words` TEXT NOT NULL, `source` TEXT, `pingyin` TEXT, `explain` TEXT, `short_pinyin` TEXT, `title` TEXT, PRIMARY KEY(`words`))");
        // The primary key is _opt_time, so two orders with the same time value collide. _user_id
        // may be NULL, and SQLite skips the foreign key check for a NULL child value. With NO
        // ACTION and enforcement on, deleting a user who still has orders fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `coin_order` (`_opt_time` INTEGER NOT NULL, `_user_id` TEXT, `_opt_type` INTEGER NOT NULL, `_coin_code` TEXT, `_opt_coin` INTEGER NOT NULL, `_desc` TEXT, `_order_id` TEXT, PRIMARY KEY(`_opt_time`), FOREIGN KEY(`_user_id`) REFERENCES `user`(`_user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // This index must also appear as a TableInfo.Index in onValidateSchema, or validation
        // reports a mismatch.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_coin_order__user_id` ON `coin_order` (`_user_id`)");
        // The composite key allows one row per (_user_id, _key) pair. Because _user_id is NOT
        // NULL, every row must reference an existing user once foreign keys are enforced.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `game_progress` (`_user_id` TEXT NOT NULL, `_key` INTEGER NOT NULL, `_value` TEXT, `_update_time` INTEGER NOT NULL, PRIMARY KEY(`_user_id`, `_key`), FOREIGN KEY(`_user_id`) REFERENCES `user`(`_user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // One prize type per _level value; a duplicate level conflicts on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `turntable_prize` (`_level` INTEGER NOT NULL, `_prize_type` INTEGER NOT NULL, PRIMARY KEY(`_level`))");
        // One row per stage_id; all other columns are nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `idiom_stage` (`stage_id` INTEGER NOT NULL, `answer` TEXT, `idioms` TEXT, `posx` TEXT, `posy` TEXT, `words` TEXT, PRIMARY KEY(`stage_id`))");
        // ecpm is stored as REAL and may not be NULL; level is the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ad_value` (`level` INTEGER NOT NULL, `ecpm` REAL NOT NULL, PRIMARY KEY(`level`))");
        // The column name index is quoted with backticks because INDEX is an SQL keyword; any
        // hand-written query on this column needs the same quoting.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `word_guess` (`index` INTEGER NOT NULL, `radical` TEXT, `answers` TEXT, `wrongs` TEXT, PRIMARY KEY(`index`))");
        // Like statistic_temp_data, _id is AUTOINCREMENT. The four integer columns are NOT NULL,
        // and only _cash_order_id accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cash_oder` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_cash_order_id` TEXT, `_withdraw_type` INTEGER NOT NULL, `_coin_amount` INTEGER NOT NULL, `_index` INTEGER NOT NULL, `_uploaded` INTEGER NOT NULL)");
        // room_master_table is Room's own bookkeeping table. It is not dropped by dropAllTables
        // and not cleared by clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row under the fixed id, overwriting any earlier
        // hash. This hash must match the identity hash handed to RoomOpenHelper below, or a later
        // open treats the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e953bfecf650e60e34d60222d7e2c30')");
      }

      // RoomOpenHelper calls this when a version change has no migration path and destructive
      // migration is allowed. It then recreates the tables with createAllTables, so every row in
      // these eleven tables is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `statistic_temp_data`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `idiom`");
        _db.execSQL("DROP TABLE IF EXISTS `idiom2`");
        _db.execSQL("DROP TABLE IF EXISTS `coin_order`");
        _db.execSQL("DROP TABLE IF EXISTS `game_progress`");
        _db.execSQL("DROP TABLE IF EXISTS `turntable_prize`");
        _db.execSQL("DROP TABLE IF EXISTS `idiom_stage`");
        _db.execSQL("DROP TABLE IF EXISTS `ad_value`");
        _db.execSQL("DROP TABLE IF EXISTS `word_guess`");
        _db.execSQL("DROP TABLE IF EXISTS `cash_oder`");
        // Callbacks are told only after all drops have run. mCallbacks is null when the builder
        // registered none, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a brand-new file. It only forwards the event to
      // builder-registered callbacks, which may then seed data.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration has finished, so it is where
      // per-connection settings are applied.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class keeps this reference as the live database for later use.
        mDatabase = _db;
        // SQLite starts each connection with foreign key enforcement off. From here on, the user
        // references in coin_order and game_progress are checked for all DAO work, but
        // createAllTables and migrations that ran earlier in this open were not checked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up Room's change-tracking state on this connection, so the tracker from
        // createInvalidationTracker can detect writes to the tables.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so they already see enforcement and tracking in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any FTS synchronization triggers before migrations alter tables. This schema
      // declares no FTS tables, as the empty shadow table map in createInvalidationTracker also
      // shows.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty; with no FTS tables there are no triggers to restore after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table in turn, it builds the expected TableInfo from columns, foreign keys and
      // indices, then reads the table's actual shape from the file with TableInfo.read and
      // compares the two with equals. The first mismatch returns a failure naming the table, its
      // bean class and both descriptions, and the remaining tables are not checked. RoomOpenHelper
      // reports a failed result as an exception.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity 12 equals the column count. Each Column takes the name, declared type, a
        // not-null flag, the position in the primary key (0 means not part of the key) and a
        // default value, which is null for every column here.
        final HashMap<String, TableInfo.Column> _columnsStatisticTempData = new HashMap<String, TableInfo.Column>(12);
        _columnsStatisticTempData.put("funId", new TableInfo.Column("funId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("obj", new TableInfo.Column("obj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("optionCode", new TableInfo.Column("optionCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("optionResults", new TableInfo.Column("optionResults", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("entrance", new TableInfo.Column("entrance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("tabCategory", new TableInfo.Column("tabCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("position", new TableInfo.Column("position", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("associatedObj", new TableInfo.Column("associatedObj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("aId", new TableInfo.Column("aId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticTempData.put("immediately", new TableInfo.Column("immediately", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 makes id the sole primary key column, matching the CREATE TABLE text.
        _columnsStatisticTempData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets state that the table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatisticTempData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatisticTempData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatisticTempData = new TableInfo("statistic_temp_data", _columnsStatisticTempData, _foreignKeysStatisticTempData, _indicesStatisticTempData);
        final TableInfo _existingStatisticTempData = TableInfo.read(_db, "statistic_temp_data");
        if (! _infoStatisticTempData.equals(_existingStatisticTempData)) {
          // The message embeds both TableInfo descriptions, so a failed migration shows column by
          // column what differed.
          return new RoomOpenHelper.ValidationResult(false, "statistic_temp_data(com.poc.idiomx.persistence.db.StatisticTempDataBean).\n"
                  + " Expected:\n" + _infoStatisticTempData + "\n"
                  + " Found:\n" + _existingStatisticTempData);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(8);
        // _user_id is the only column with a nonzero key position; it must stay NOT NULL here to
        // match the DDL.
        _columnsUser.put("_user_id", new TableInfo.Column("_user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_phone_num", new TableInfo.Column("_phone_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_pay_id", new TableInfo.Column("_pay_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_pay_type", new TableInfo.Column("_pay_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_user_type", new TableInfo.Column("_user_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_access_token", new TableInfo.Column("_access_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_refresh_token", new TableInfo.Column("_refresh_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_server_user_id", new TableInfo.Column("_server_user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "user(com.poc.idiomx.persistence.db.UserBean).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsIdiom = new HashMap<String, TableInfo.Column>(6);
        // words is a TEXT key with key position 1.
        _columnsIdiom.put("words", new TableInfo.Column("words", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom.put("pingyin", new TableInfo.Column("pingyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom.put("explain", new TableInfo.Column("explain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom.put("short_pinyin", new TableInfo.Column("short_pinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdiom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdiom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIdiom = new TableInfo("idiom", _columnsIdiom, _foreignKeysIdiom, _indicesIdiom);
        final TableInfo _existingIdiom = TableInfo.read(_db, "idiom");
        if (! _infoIdiom.equals(_existingIdiom)) {
          return new RoomOpenHelper.ValidationResult(false, "idiom(com.poc.idiomx.persistence.db.IdiomBean).\n"
                  + " Expected:\n" + _infoIdiom + "\n"
                  + " Found:\n" + _existingIdiom);
        }
        // Expected to match idiom exactly apart from the table name, because both DDL statements
        // are identical.
        final HashMap<String, TableInfo.Column> _columnsIdiom2 = new HashMap<String, TableInfo.Column>(6);
        _columnsIdiom2.put("words", new TableInfo.Column("words", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom2.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom2.put("pingyin", new TableInfo.Column("pingyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom2.put("explain", new TableInfo.Column("explain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom2.put("short_pinyin", new TableInfo.Column("short_pinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiom2.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdiom2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdiom2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIdiom2 = new TableInfo("idiom2", _columnsIdiom2, _foreignKeysIdiom2, _indicesIdiom2);
        final TableInfo _existingIdiom2 = TableInfo.read(_db, "idiom2");
        if (! _infoIdiom2.equals(_existingIdiom2)) {
          return new RoomOpenHelper.ValidationResult(false, "idiom2(com.poc.idiomx.persistence.db.IdiomBean2).\n"
                  + " Expected:\n" + _infoIdiom2 + "\n"
                  + " Found:\n" + _existingIdiom2);
        }
        final HashMap<String, TableInfo.Column> _columnsCoinOrder = new HashMap<String, TableInfo.Column>(7);
        // _opt_time carries key position 1; the nullable _user_id below has position 0.
        _columnsCoinOrder.put("_opt_time", new TableInfo.Column("_opt_time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoinOrder.put("_user_id", new TableInfo.Column("_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoinOrder.put("_opt_type", new TableInfo.Column("_opt_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoinOrder.put("_coin_code", new TableInfo.Column("_coin_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoinOrder.put("_opt_coin", new TableInfo.Column("_opt_coin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoinOrder.put("_desc", new TableInfo.Column("_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoinOrder.put("_order_id", new TableInfo.Column("_order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCoinOrder = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // child columns and the parent columns. Both actions are NO ACTION, matching the DDL text.
        _foreignKeysCoinOrder.add(new TableInfo.ForeignKey("user", "NO ACTION", "NO ACTION", Arrays.asList("_user_id"), Arrays.asList("_user_id")));
        final HashSet<TableInfo.Index> _indicesCoinOrder = new HashSet<TableInfo.Index>(1);
        // The index is declared non-unique on _user_id, with the same name as the CREATE INDEX
        // statement. A different name or column list fails validation.
        _indicesCoinOrder.add(new TableInfo.Index("index_coin_order__user_id", false, Arrays.asList("_user_id")));
        final TableInfo _infoCoinOrder = new TableInfo("coin_order", _columnsCoinOrder, _foreignKeysCoinOrder, _indicesCoinOrder);
        final TableInfo _existingCoinOrder = TableInfo.read(_db, "coin_order");
        if (! _infoCoinOrder.equals(_existingCoinOrder)) {
          return new RoomOpenHelper.ValidationResult(false, "coin_order(com.poc.idiomx.persistence.db.CoinOrderBean).\n"
                  + " Expected:\n" + _infoCoinOrder + "\n"
                  + " Found:\n" + _existingCoinOrder);
        }
        final HashMap<String, TableInfo.Column> _columnsGameProgress = new HashMap<String, TableInfo.Column>(4);
        // Key positions 1 and 2 reproduce the PRIMARY KEY(_user_id, _key) order. Swapping them
        // would describe a different key and fail validation.
        _columnsGameProgress.put("_user_id", new TableInfo.Column("_user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameProgress.put("_key", new TableInfo.Column("_key", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameProgress.put("_value", new TableInfo.Column("_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameProgress.put("_update_time", new TableInfo.Column("_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameProgress = new HashSet<TableInfo.ForeignKey>(1);
        // Same parent, child columns and actions as the coin_order foreign key; only the owning
        // table differs.
        _foreignKeysGameProgress.add(new TableInfo.ForeignKey("user", "NO ACTION", "NO ACTION", Arrays.asList("_user_id"), Arrays.asList("_user_id")));
        final HashSet<TableInfo.Index> _indicesGameProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameProgress = new TableInfo("game_progress", _columnsGameProgress, _foreignKeysGameProgress, _indicesGameProgress);
        final TableInfo _existingGameProgress = TableInfo.read(_db, "game_progress");
        if (! _infoGameProgress.equals(_existingGameProgress)) {
          return new RoomOpenHelper.ValidationResult(false, "game_progress(com.poc.idiomx.persistence.db.GameProgressCache).\n"
                  + " Expected:\n" + _infoGameProgress + "\n"
                  + " Found:\n" + _existingGameProgress);
        }
        final HashMap<String, TableInfo.Column> _columnsTurntablePrize = new HashMap<String, TableInfo.Column>(2);
        // _level is the key; _prize_type is a NOT NULL integer.
        _columnsTurntablePrize.put("_level", new TableInfo.Column("_level", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurntablePrize.put("_prize_type", new TableInfo.Column("_prize_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTurntablePrize = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTurntablePrize = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTurntablePrize = new TableInfo("turntable_prize", _columnsTurntablePrize, _foreignKeysTurntablePrize, _indicesTurntablePrize);
        final TableInfo _existingTurntablePrize = TableInfo.read(_db, "turntable_prize");
        if (! _infoTurntablePrize.equals(_existingTurntablePrize)) {
          return new RoomOpenHelper.ValidationResult(false, "turntable_prize(com.poc.idiomx.persistence.db.TurntablePrizeBean).\n"
                  + " Expected:\n" + _infoTurntablePrize + "\n"
                  + " Found:\n" + _existingTurntablePrize);
        }
        final HashMap<String, TableInfo.Column> _columnsIdiomStage = new HashMap<String, TableInfo.Column>(6);
        // stage_id is the only key column; the five text columns are nullable.
        _columnsIdiomStage.put("stage_id", new TableInfo.Column("stage_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiomStage.put("answer", new TableInfo.Column("answer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiomStage.put("idioms", new TableInfo.Column("idioms", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiomStage.put("posx", new TableInfo.Column("posx", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiomStage.put("posy", new TableInfo.Column("posy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdiomStage.put("words", new TableInfo.Column("words", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdiomStage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdiomStage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIdiomStage = new TableInfo("idiom_stage", _columnsIdiomStage, _foreignKeysIdiomStage, _indicesIdiomStage);
        final TableInfo _existingIdiomStage = TableInfo.read(_db, "idiom_stage");
        if (! _infoIdiomStage.equals(_existingIdiomStage)) {
          return new RoomOpenHelper.ValidationResult(false, "idiom_stage(com.poc.idiomx.persistence.db.IdiomStageBean).\n"
                  + " Expected:\n" + _infoIdiomStage + "\n"
                  + " Found:\n" + _existingIdiomStage);
        }
        final HashMap<String, TableInfo.Column> _columnsAdValue = new HashMap<String, TableInfo.Column>(2);
        _columnsAdValue.put("level", new TableInfo.Column("level", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The REAL type and the not-null flag must both match the DDL's REAL NOT NULL.
        _columnsAdValue.put("ecpm", new TableInfo.Column("ecpm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdValue = new TableInfo("ad_value", _columnsAdValue, _foreignKeysAdValue, _indicesAdValue);
        final TableInfo _existingAdValue = TableInfo.read(_db, "ad_value");
        if (! _infoAdValue.equals(_existingAdValue)) {
          return new RoomOpenHelper.ValidationResult(false, "ad_value(com.poc.idiomx.persistence.db.AdValueBean).\n"
                  + " Expected:\n" + _infoAdValue + "\n"
                  + " Found:\n" + _existingAdValue);
        }
        final HashMap<String, TableInfo.Column> _columnsWordGuess = new HashMap<String, TableInfo.Column>(4);
        // The name is given here without backticks, since quoting matters only inside SQL text.
        _columnsWordGuess.put("index", new TableInfo.Column("index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWordGuess.put("radical", new TableInfo.Column("radical", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWordGuess.put("answers", new TableInfo.Column("answers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWordGuess.put("wrongs", new TableInfo.Column("wrongs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWordGuess = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWordGuess = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWordGuess = new TableInfo("word_guess", _columnsWordGuess, _foreignKeysWordGuess, _indicesWordGuess);
        final TableInfo _existingWordGuess = TableInfo.read(_db, "word_guess");
        if (! _infoWordGuess.equals(_existingWordGuess)) {
          return new RoomOpenHelper.ValidationResult(false, "word_guess(com.poc.idiomx.persistence.db.WordGuessBean).\n"
                  + " Expected:\n" + _infoWordGuess + "\n"
                  + " Found:\n" + _existingWordGuess);
        }
        final HashMap<String, TableInfo.Column> _columnsCashOder = new HashMap<String, TableInfo.Column>(6);
        // _id has key position 1; TableInfo compares the key position, not the AUTOINCREMENT
        // keyword.
        _columnsCashOder.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashOder.put("_cash_order_id", new TableInfo.Column("_cash_order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashOder.put("_withdraw_type", new TableInfo.Column("_withdraw_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashOder.put("_coin_amount", new TableInfo.Column("_coin_amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashOder.put("_index", new TableInfo.Column("_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashOder.put("_uploaded", new TableInfo.Column("_uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCashOder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCashOder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCashOder = new TableInfo("cash_oder", _columnsCashOder, _foreignKeysCashOder, _indicesCashOder);
        final TableInfo _existingCashOder = TableInfo.read(_db, "cash_oder");
        if (! _infoCashOder.equals(_existingCashOder)) {
          return new RoomOpenHelper.ValidationResult(false, "cash_oder(com.poc.idiomx.persistence.db.CashOrderBean).\n"
                  + " Expected:\n" + _infoCashOder + "\n"
                  + " Found:\n" + _existingCashOder);
        }
        // Reached only when all eleven tables matched their expectations.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6e953bfecf650e60e34d60222d7e2c30", "61c2b697c36d8b4eb0ae0645a878e61d");
    // The file name comes from the builder's configuration; SupportSQLiteOpenHelper treats a null
    // name as an in-memory database. The callback built above is what reacts to create, upgrade
    // and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried by the configuration decides which SQLite helper implementation is used.
    // The database is opened later, on first access through the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Observers registered by name on these tables, for example through DAO queries that return
  // observable results, are notified when writes change them.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps state that there are no FTS shadow tables and no views whose underlying
    // tables need tracking.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the CREATE TABLE names exactly, including cash_oder. A table left out
    // here would never notify its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "statistic_temp_data","user","idiom","idiom2","coin_order","game_progress","turntable_prize","idiom_stage","ad_value","word_guess","cash_oder");
  }

  // Deletes every row in all eleven tables while keeping the schema. Afterwards it checkpoints the
  // write-ahead log and, when no outer transaction is open, compacts the file with VACUUM.
  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Opens the database through the helper if it is not open yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // API 21 is the threshold at which this method switches from disabling foreign keys to
    // deferring them.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // Started through the database rather than the raw connection, so Room's own transaction
      // handling applies.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // user is emptied before its child tables coin_order and game_progress. That order is only
      // safe because of the deferral or disabling above.
      _db.execSQL("DELETE FROM `statistic_temp_data`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `idiom`");
      _db.execSQL("DELETE FROM `idiom2`");
      _db.execSQL("DELETE FROM `coin_order`");
      _db.execSQL("DELETE FROM `game_progress`");
      _db.execSQL("DELETE FROM `turntable_prize`");
      _db.execSQL("DELETE FROM `idiom_stage`");
      _db.execSQL("DELETE FROM `ad_value`");
      _db.execSQL("DELETE FROM `word_guess`");
      _db.execSQL("DELETE FROM `cash_oder`");
      // Without this mark, endTransaction rolls back and every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so a failing delete rolls the whole clear back instead of leaving some
      // tables emptied.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Enforcement is restored on older devices even when a delete threw.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies the write-ahead log into the main file. The returned cursor is
      // closed at once because its result is not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when the caller wrapped this call in an outer
      // transaction the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation needs. The base class
  // uses this map to match the DAOs with the converters supplied to the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // There are ten entries, one per DAO accessor below. A DAO missing here would not have its
    // converter needs recorded.
    _typeConvertersMap.put(StatisticTempDataDao.class, StatisticTempDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GameProgressDao.class, GameProgressDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IdiomDao.class, IdiomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IdiomStageDao.class, IdiomStageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CoinOrderDao.class, CoinOrderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TurntablePrizeDao.class, TurntablePrizeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AdValueDao.class, AdValueDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WordGuessDao.class, WordGuessDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CashOrderDao.class, CashOrderDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked lazy creation: once the field is set, callers take the unlocked fast path.
  // Otherwise they lock on this database, check again so that two racing threads still build only
  // one instance, and construct it.
  @Override
  public StatisticTempDataDao statisticTempDataDao() {
    if (_statisticTempDataDao != null) {
      return _statisticTempDataDao;
    } else {
      // Every accessor locks the same monitor, so first-time creation of different DAOs is
      // serialized, but later calls do not lock.
      synchronized(this) {
        if(_statisticTempDataDao == null) {
          _statisticTempDataDao = new StatisticTempDataDao_Impl(this);
        }
        return _statisticTempDataDao;
      }
    }
  }

  // Same pattern; the UserDao_Impl is built with this database and reused for its lifetime.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Same pattern; the single IdiomDao instance is created on the first call.
  @Override
  public IdiomDao idiomDao() {
    if (_idiomDao != null) {
      return _idiomDao;
    } else {
      synchronized(this) {
        if(_idiomDao == null) {
          _idiomDao = new IdiomDao_Impl(this);
        }
        return _idiomDao;
      }
    }
  }

  // Same pattern for GameProgressDao; the instance is created once and cached.
  @Override
  public GameProgressDao gameProgressDao() {
    if (_gameProgressDao != null) {
      return _gameProgressDao;
    } else {
      synchronized(this) {
        if(_gameProgressDao == null) {
          _gameProgressDao = new GameProgressDao_Impl(this);
        }
        return _gameProgressDao;
      }
    }
  }

  // Same pattern for IdiomStageDao.
  @Override
  public IdiomStageDao idiomStageDao() {
    if (_idiomStageDao != null) {
      return _idiomStageDao;
    } else {
      synchronized(this) {
        if(_idiomStageDao == null) {
          _idiomStageDao = new IdiomStageDao_Impl(this);
        }
        return _idiomStageDao;
      }
    }
  }

  // Same pattern for CoinOrderDao.
  @Override
  public CoinOrderDao coinOrderDao() {
    if (_coinOrderDao != null) {
      return _coinOrderDao;
    } else {
      synchronized(this) {
        if(_coinOrderDao == null) {
          _coinOrderDao = new CoinOrderDao_Impl(this);
        }
        return _coinOrderDao;
      }
    }
  }

  // Same pattern for TurntablePrizeDao.
  @Override
  public TurntablePrizeDao turntablePrizeDao() {
    if (_turntablePrizeDao != null) {
      return _turntablePrizeDao;
    } else {
      synchronized(this) {
        if(_turntablePrizeDao == null) {
          _turntablePrizeDao = new TurntablePrizeDao_Impl(this);
        }
        return _turntablePrizeDao;
      }
    }
  }

  // Same pattern for AdValueDao.
  @Override
  public AdValueDao adValueDao() {
    if (_adValueDao != null) {
      return _adValueDao;
    } else {
      synchronized(this) {
        if(_adValueDao == null) {
          _adValueDao = new AdValueDao_Impl(this);
        }
        return _adValueDao;
      }
    }
  }

  // Same pattern for WordGuessDao.
  @Override
  public WordGuessDao wordGuessDao() {
    if (_wordGuessDao != null) {
      return _wordGuessDao;
    } else {
      synchronized(this) {
        if(_wordGuessDao == null) {
          _wordGuessDao = new WordGuessDao_Impl(this);
        }
        return _wordGuessDao;
      }
    }
  }

  // Same pattern for CashOrderDao, which is backed by the cash_oder table.
  @Override
  public CashOrderDao cashOrderDao() {
    if (_cashOrderDao != null) {
      return _cashOrderDao;
    } else {
      synchronized(this) {
        if(_cashOrderDao == null) {
          _cashOrderDao = new CashOrderDao_Impl(this);
        }
        return _cashOrderDao;
      }
    }
  }
}
