/*
 * Room row for game_progress, holding one value string for each pair of user and key.
 */
package com.poc.idiomx.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import com.poc.idiomx.net.bean.SyncDataUploadRequestBean

/**
 * The composite key allows one row per _key for each user. The foreign key means a row can only be
 * inserted when a UserBean with the same _user_id already exists.
 */
@Entity(
    tableName = "game_progress",
    primaryKeys = ["_user_id", "_key"],
    foreignKeys = [ForeignKey(
        entity = UserBean::class,
        parentColumns = ["_user_id"],
        childColumns = ["_user_id"]
    )]
)
class GameProgressCache : IDataBase {

    @ColumnInfo(name = "_user_id")
    var userId: String = ""

    @ColumnInfo(name = "_key")
    var key: Int = -1

    @ColumnInfo(name = "_value")
    var value: String? = null

    @ColumnInfo(name = "_update_time")
    var updateTime: Long = 0

    @Ignore
    var gameProgress: SyncDataUploadRequestBean.GameProgress? = null
}
