package com.poc.idiomx.persistence.db

import androidx.lifecycle.MutableLiveData
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.poc.idiomx.net.bean.CoinInfo

/**
 * The logged-in user. One row per account, keyed by _user_id; coin_order and game_progress rows
 * refer to it.
 */
@Entity(tableName = "user")
class UserBean {

    @PrimaryKey
    @ColumnInfo(name = "_user_id")
    var userId: String = ""

    @ColumnInfo(name = "_phone_num")
    var phoneNum: String? = null

    @ColumnInfo(name = "_pay_id")
    var payId: String? = null

    @ColumnInfo(name = "_pay_type")
    var payType: Int = 0

    @ColumnInfo(name = "_user_type")
    var userType: String = ""

    @ColumnInfo(name = "_access_token")
    var accessToken: String = ""

    @ColumnInfo(name = "_refresh_token")
    var refreshToken: String = ""

    @ColumnInfo(name = "_server_user_id")
    var serverUserId: String = ""

    /**
     * Balances are not stored in the table; they are loaded from the server after login.
     */
    @Ignore
    val coinInfoData = MutableLiveData<CoinInfo>()

    @Ignore
    val cashInfoData = MutableLiveData<CoinInfo>()
}
