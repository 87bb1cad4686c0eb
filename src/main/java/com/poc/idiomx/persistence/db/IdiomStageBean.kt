/*
 * Room entity for the idiom_stage table, one row per stage keyed by stage_id, with nullable text
 * columns.
 */
package com.poc.idiomx.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "idiom_stage")
class IdiomStageBean {
    /**
     * This key orders the paged loads in IdiomStageDao.
     */
    @PrimaryKey
    @ColumnInfo(name = "stage_id")
    var stageId: Int = 0

    var words: String? = null
    var idioms: String? = null
    var answer: String? = null
    var posx: String? = null
    var posy: String? = null
}
