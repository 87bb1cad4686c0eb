/*
 * Room entity for the statistic_temp_data table, holding one pending statistics record whose
 * columns come from the constructor parameters.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "statistic_temp_data")
class StatisticTempDataBean(
        var funId: Int,
        var obj: String? = "",
        var optionCode: String? = "",
        var optionResults: Int = 1,
        var entrance: String? = "",
        var tabCategory: String? = "",
        var position: String? = "",
        var associatedObj: String? = "",
        var aId: String? = "",
        var remark: String? = "",
        var immediately: Boolean = false
) {
    /**
     * Left at 0 so Room generates a new id on insert. A nonzero id makes a REPLACE insert
     * overwrite that row.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
