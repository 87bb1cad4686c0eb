package com.poc.idiomx.data

import android.database.sqlite.SQLiteDatabase
import com.poc.idiomx.Host
import com.poc.idiomx.persistence.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    @Test
    fun versionOneDatabaseMigratesToEight() {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("idiomx_db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // The version-1 tables: idiom before short_pinyin (1→2) and title (3→4).
            execSQL("CREATE TABLE `statistic_temp_data` (`funId` INTEGER NOT NULL, `obj` TEXT, `optionCode` TEXT, `optionResults` INTEGER NOT NULL, `entrance` TEXT, `tabCategory` TEXT, `position` TEXT, `associatedObj` TEXT, `aId` TEXT, `remark` TEXT, `immediately` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            execSQL("CREATE TABLE `user` (`_user_id` TEXT NOT NULL, `_phone_num` TEXT, `_pay_id` TEXT, `_pay_type` INTEGER NOT NULL, `_user_type` TEXT NOT NULL, `_access_token` TEXT NOT NULL, `_refresh_token` TEXT NOT NULL, `_server_user_id` TEXT NOT NULL, PRIMARY KEY(`_user_id`))")
            execSQL("CREATE TABLE `idiom` (`words` TEXT NOT NULL, `source` TEXT, `pingyin` TEXT, `explain` TEXT, PRIMARY KEY(`words`))")
            execSQL("CREATE TABLE `coin_order` (`_opt_time` INTEGER NOT NULL, `_user_id` TEXT, `_opt_type` INTEGER NOT NULL, `_coin_code` TEXT, `_opt_coin` INTEGER NOT NULL, `_desc` TEXT, `_order_id` TEXT, PRIMARY KEY(`_opt_time`), FOREIGN KEY(`_user_id`) REFERENCES `user`(`_user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
            execSQL("CREATE INDEX `index_coin_order__user_id` ON `coin_order` (`_user_id`)")
            execSQL("CREATE TABLE `game_progress` (`_user_id` TEXT NOT NULL, `_key` INTEGER NOT NULL, `_value` TEXT, `_update_time` INTEGER NOT NULL, PRIMARY KEY(`_user_id`, `_key`), FOREIGN KEY(`_user_id`) REFERENCES `user`(`_user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
            execSQL("CREATE TABLE `idiom_stage` (`stage_id` INTEGER NOT NULL, `answer` TEXT, `idioms` TEXT, `posx` TEXT, `posy` TEXT, `words` TEXT, PRIMARY KEY(`stage_id`))")
            execSQL("INSERT INTO idiom (words, pingyin) VALUES (?, ?)", arrayOf("一心一意", "yi xin yi yi"))
            version = 1
            close()
        }
        val db = AppDatabase.instance
        assertEquals("yi xin yi yi", Host.offMain { db.idiomDao().loadIdiomBean("一心一意") }!!.pingyin)
        // cash_oder is the table of version 8.
        val orders = Host.offMain { db.openHelper.readableDatabase.query("select count(*) from cash_oder").use { it.moveToFirst(); it.getInt(0) } }
        assertEquals(0, orders)
        assertEquals(8, Host.offMain { db.openHelper.readableDatabase.version })
    }
}
