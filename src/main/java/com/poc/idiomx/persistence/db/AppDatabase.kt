/*
 * Declares the Room database with eleven entity tables at schema version 8, and hands out one
 * shared instance built lazily from the app context. Upgrades run through chained migrations one
 * step at a time; for example, a device on version 3 runs 3→4, 4→5 and so on up to 8. Each step
 * either adds a column to idiom or creates a new table. Column additions go through
 * addColumnToTable, which checks for the column first, so an existing column is left alone rather
 * than making ALTER TABLE fail.
 */
package com.poc.idiomx.persistence.db

import android.content.Context
import android.database.Cursor
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.poc.idiomx.AppHolder

@Database(
    entities = [StatisticTempDataBean::class,
        UserBean::class,
        IdiomBean::class,
        IdiomBean2::class,
        CoinOrderBean::class,
        GameProgressCache::class,
        TurntablePrizeBean::class,
        IdiomStageBean::class,
        AdValueBean::class,
        WordGuessBean::class,
        CashOrderBean::class],
    version = 8, exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun statisticTempDataDao(): StatisticTempDataDao
    abstract fun userDao(): UserDao
    abstract fun idiomDao(): IdiomDao
    abstract fun coinOrderDao(): CoinOrderDao
    abstract fun gameProgressDao(): GameProgressDao
    abstract fun turntablePrizeDao(): TurntablePrizeDao
    abstract fun idiomStageDao(): IdiomStageDao
    abstract fun adValueDao(): AdValueDao
    abstract fun wordGuessDao(): WordGuessDao
    abstract fun cashOrderDao(): CashOrderDao

    companion object {

        private const val DB_NAME = "idiomx_db"

        val instance: AppDatabase
            get() {
                return cachedInstance ?: synchronized(this) {
                    cachedInstance ?: buildDataBase(AppHolder.getContext()).also {
                        cachedInstance = it
                    }
                }
            }

        @Volatile
        private var cachedInstance: AppDatabase? = null

        private fun buildDataBase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                DB_NAME
            ).addCallback(object : RoomDatabase.Callback() {
                // Only calls super, so a fresh install gets the tables Room creates from the
                // entities and no seed rows.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                }
            }).addMigrations(object : Migration(1, 2) {
                // Each migration must leave the schema exactly as the entities declare it, because
                // Room checks the tables against them after migrating.
                override fun migrate(database: SupportSQLiteDatabase) {
                    addColumnToTable(database, "idiom", "short_pinyin", TEXT)
                }
            }).addMigrations(object : Migration(2, 3) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // IF NOT EXISTS lets this step pass on a database that already has the table;
                    // the same holds for the later CREATE steps.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `turntable_prize` (`_level` INTEGER PRIMARY KEY NOT NULL, `_prize_type` INTEGER NOT NULL)")
                }
            }).addMigrations(object : Migration(3, 4) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    addColumnToTable(database, "idiom", "title", TEXT)
                }
            }).addMigrations(object : Migration(4, 5) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("CREATE TABLE IF NOT EXISTS `idiom2` (`words` TEXT NOT NULL, `source` TEXT, `pingyin` TEXT, `explain` TEXT, `short_pinyin` TEXT, `title` TEXT, PRIMARY KEY(`words`))")

                }
            }).addMigrations(object : Migration(5, 6) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("CREATE TABLE IF NOT EXISTS `ad_value` (`level` INTEGER NOT NULL, `ecpm` REAL NOT NULL, PRIMARY KEY(`level`))")
                }
            }).addMigrations(object : Migration(6, 7) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("CREATE TABLE IF NOT EXISTS `word_guess` (`index` INTEGER NOT NULL, `radical` TEXT, `answers` TEXT, `wrongs` TEXT, PRIMARY KEY(`index`))")
                }
            }).addMigrations(object : Migration(7, 8) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // The table name here matches the tableName given on CashOrderBean's @Entity.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `cash_oder` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_cash_order_id` TEXT, `_withdraw_type` INTEGER NOT NULL, `_coin_amount` INTEGER NOT NULL, `_index` INTEGER NOT NULL, `_uploaded` INTEGER NOT NULL)")
                }
            }).build()
        }

        /**
         * Selecting the column is the probe. SQLite rejects the query when the column is missing,
         * which lands in the catch and leaves result false. The cursor is closed in finally on
         * both paths. Table and column names are pasted into the SQL, so they must be plain
         * identifiers.
         */
        private fun isExistColumnInTable(
            database: SupportSQLiteDatabase,
            tableName: String,
            columnName: String,
        ): Boolean {
            var result = false
            var cursor: Cursor? = null
            try {
                cursor = database.query("select $columnName from $tableName")
                if (cursor != null && cursor.getColumnIndex(columnName) >= 0) {
                    //if cursor is not  null but the column does not exists, cursor.getColumnIndex(columnName)return -1
                    result = true
                }
            } catch (e: Exception) {
                //the column does not exists
            } finally {
                cursor?.close()
            }
            return result
        }

        /**
         * With a default, a TEXT default is wrapped in single quotes and the column becomes NOT
         * NULL; for example, ("idiom", "title", TEXT, "x") runs ALTER TABLE idiom ADD title TEXT
         * NOT NULL DEFAULT 'x'. Other types get the default unquoted. The calls here pass no
         * default, so they add a nullable column.
         */
        private fun addColumnToTable(
            database: SupportSQLiteDatabase,
            tableName: String,
            columnName: String,
            type: String,
            defaultValue: String? = null,
        ) {
            var null_defaultValue = defaultValue
            if (!isExistColumnInTable(database, tableName, columnName)) {
                if (null_defaultValue != null) {
                    if (type == TEXT) {
                        null_defaultValue = "'$null_defaultValue'"
                    }
                }
                database.execSQL("ALTER TABLE $tableName ADD $columnName $type ${if (defaultValue != null) "NOT NULL DEFAULT $null_defaultValue" else ""}"
                )
            }
        }

        /**
         * Column type strings passed as the type argument; TEXT is also what the quoting check
         * compares against.
         */
        private const val TEXT = "TEXT"
        private const val BLOB = "BLOB"
        private const val INTEGER = "INTEGER"
        private const val TIMESTAMP = "TIMESTAMP"
        private const val NUMERIC = "NUMERIC"
    }
}
