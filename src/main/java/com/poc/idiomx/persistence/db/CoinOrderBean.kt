package com.poc.idiomx.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A coin order kept until the server has created and operated it. optType 0 is a cash-in, 1 a
 * cash-out; orderId stays null until the server has created the order.
 */
@Entity(
    tableName = "coin_order",
    foreignKeys = [ForeignKey(
        entity = UserBean::class,
        parentColumns = ["_user_id"],
        childColumns = ["_user_id"]
    )],
    indices = [Index(value = ["_user_id"])]
)
class CoinOrderBean {

    @PrimaryKey
    @ColumnInfo(name = "_opt_time")
    var optTime: Long = 0

    @ColumnInfo(name = "_user_id")
    var userId: String? = null

    @ColumnInfo(name = "_opt_type")
    var optType: Int = 0

    @ColumnInfo(name = "_coin_code")
    var coinCode: String? = null

    @ColumnInfo(name = "_opt_coin")
    var optCoin: Int = 0

    @ColumnInfo(name = "_desc")
    var desc: String? = null

    @ColumnInfo(name = "_order_id")
    var orderId: String? = null
}
