/*
 * Room entity mapping a turntable prize level to its prize type, with one row per level.
 */
package com.poc.idiomx.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "turntable_prize")
class TurntablePrizeBean {
    @PrimaryKey
    @ColumnInfo(name = "_level")
    var level: Int = 0

    @ColumnInfo(name = "_prize_type")
    var prizeType: Int = 0
}
