/*
 * Room row for table ad_value, storing one ecpm float per level, keyed by level.
 */
package com.poc.idiomx.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ad_value")
class AdValueBean {

    @ColumnInfo(name = "level")
    @PrimaryKey
    var level = 0

    @ColumnInfo(name = "ecpm")
    var ecpmSummary = 0f
}
