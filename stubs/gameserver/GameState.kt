// Stand-in for the game servers' user database (not served by any registry): every user's account,
// tokens, balances, coin orders, sign-in, ink, progress, activities, regression, levels and
// cash-out orders, kept in memory and, when the system property `gameserver.dataDir` names a
// folder, in <dataDir>/users.json (fresh by default).
package gameserver

import com.google.gson.GsonBuilder
import java.io.File
import java.nio.charset.StandardCharsets.UTF_8

internal class Balance {
    var total: Long = 0
    var existing: Long = 0
}

internal class CoinOrder {
    var tranId: String = ""
    var optType: Int = 0
    var coinCode: String = ""
    var optCoin: Long = 0
    var description: String? = null
    var createTime: Long = 0
    /** 0 created, 1 done. */
    var state: Int = 0
}

internal class CashOut {
    var id: Long = 0
    var tranId: String = ""
    var cashOutId: Int = 0
    var coinCode: String = ""
    var coinAmount: Int = 0
    var cashAmount: String = ""
    var account: String = ""
    var realName: String? = null
    var partner: Int = 0
    var withdrawType: Int = 0
    var firstTime: Boolean = false
    var createTime: Long = 0
}

internal class UserState {
    var userId: String = ""
    var accountType: String = ""
    var identityId: String? = null
    var channel: String? = null
    var wxOpenId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var accessToken: String = ""
    var refreshToken: String = ""
    var tokenExpireAt: Long = 0
    var createTime: Long = 0

    var coins: MutableMap<String, Balance> = LinkedHashMap()
    var orders: MutableMap<String, CoinOrder> = LinkedHashMap()
    /** All coins ever credited with code "coin", and that sum when each stage was first reached. */
    var coinIncome: Long = 0
    var incomeAtStage: MutableMap<Int, Long> = HashMap()

    var signInDays: Int = 0
    var totalSignInDays: Int = 0
    var lastSignDay: String? = null

    var ink: Int = -1

    /** Null until the first upload: the download then answers 2000 (no data). */
    var mainModeProgress: Int? = null
    var onlineMinutes: Long = 0
    var answerTotal: Long = 0
    var coinBalanceReported: Long = 0
    var lastUploadTime: Long = 0

    var joins: MutableMap<String, Int> = HashMap()
    var dailyJoins: MutableMap<String, Int> = HashMap()
    var dailyJoinsDay: String? = null

    var regressionDay: String? = null
    var regressionToday: Int = 0
    var regressionYesterday: Int? = null
    var regressionDraw: Int = 0

    var personLevel: Int = 0
    var buildingLevel: Int = 0

    var cashOuts: MutableList<CashOut> = ArrayList()
}

internal class StoreData {
    var nextUser: Long = 10000001
    var nextOrder: Long = 1
    var nextCashOut: Long = 1
    var users: MutableMap<String, UserState> = LinkedHashMap()
}

/** All access goes through [GameApi] under this object's lock. */
internal class GameStore(private val file: File?) {
    var data = StoreData()
        private set

    init {
        if (file != null && file.exists()) {
            try {
                data = gson.fromJson(file.readText(UTF_8), StoreData::class.java) ?: StoreData()
            } catch (e: Exception) {
                System.err.println("gameserver: cannot read ${file.path}, starting fresh: $e")
            }
        }
    }

    fun byAccessToken(token: String?): UserState? =
        if (token.isNullOrEmpty()) null else data.users.values.firstOrNull { it.accessToken == token }

    fun byRefreshToken(token: String?): UserState? =
        if (token.isNullOrEmpty()) null else data.users.values.firstOrNull { it.refreshToken == token }

    fun byIdentity(accountType: String, identityId: String): UserState? =
        data.users.values.firstOrNull { it.accountType == accountType && it.identityId == identityId }

    fun byWeChat(openId: String): UserState? = data.users.values.firstOrNull { it.wxOpenId == openId }

    fun newUser(): UserState {
        val user = UserState()
        user.userId = (data.nextUser++).toString()
        data.users[user.userId] = user
        return user
    }

    fun clear() {
        data = StoreData()
        save()
    }

    fun save() {
        if (file == null) return
        try {
            file.parentFile?.mkdirs()
            val tmp = File(file.path + ".tmp")
            tmp.writeText(gson.toJson(data), UTF_8)
            if (!tmp.renameTo(file)) {
                file.delete()
                tmp.renameTo(file)
            }
        } catch (e: Exception) {
            System.err.println("gameserver: cannot write ${file.path}: $e")
        }
    }

    companion object {
        private val gson = GsonBuilder().setPrettyPrinting().create()

        fun open(): GameStore {
            val dir = System.getProperty("gameserver.dataDir")?.takeIf { it.isNotEmpty() }
            return GameStore(dir?.let { File(it, "users.json") })
        }
    }
}
