package com.poc.idiomx.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cash_oder")
class CashOrderBean {

    /**
     * With autoGenerate, an id of 0 counts as unset on insert, and SQLite assigns the next id.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    var id = 0

    @ColumnInfo(name = "_cash_order_id")
    var cashOrderId: String? = null

    @ColumnInfo(name = "_withdraw_type")
    var withDrawType = 0

    @ColumnInfo(name = "_coin_amount")
    var coinAmount = 0

    @ColumnInfo(name = "_index")
    var index = 0

    /**
     * Stored as INTEGER 0 or 1, which is the value CashOrderDao filters on for rows not yet
     * uploaded.
     */
    @ColumnInfo(name = "_uploaded")
    var uploaded = false

    override fun toString(): String {
        return "CashOrderBean(id=$id, cashOrderId=$cashOrderId, withDrawType=$withDrawType, coinAmount=$coinAmount, index=$index " +
                "uploaded=$uploaded)"
    }


}
