// Stand-in for the game's own servers behind UserApi, CoinApi, QuizApi and UserValueApi (the maker's
// servers are not served by any registry): each endpoint computes its answer from the request and
// the user's stored state (accounts and tokens, balances moved by coin orders, sign-in days, ink,
// game progress, activity joins, regression reward, levels, cash-out orders); the game config
// comes from settings.json.
package gameserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

/** An answer with a non-zero error_code; the app reads it as ApiFailedResponse. */
internal class ApiError(val code: Int, message: String) : Exception(message)

internal class GameApi(private val settings: Settings, val store: GameStore, private val now: () -> Long) {

    /** Paths that are answered without a valid access token. */
    private val openPaths = setOf("/ISO1880101", "/ISO1880106")

    private val paths = openPaths + setOf(
        "/ISO1880104", "/ISO1880107", "/ISO1880202", "/ISO1880203", "/ISO1880211", "/ISO1880514",
        "/ISO1880515", "/ISO1880530", "/ISO1880531", "/ISO1880511", "/ISO1880512", "/ISO1880509",
        "/ISO1880513", "/ISO1880518", "/ISO1880519", "/ISO1880520", "/ISO1880526", "/ISO1880532",
        "/ISO1880533", "/ISO1880534", "/ISO1880535", "/ISO1880536", "/api/v1/value/level/query"
    )

    fun handle(path: String, body: JsonObject, token: String?): JsonElement? = synchronized(store) {
        if (path !in paths) throw ApiError(404, "接口不存在")
        val user = if (path in openPaths) null else authUser(token)
        val reply = when (path) {
            "/ISO1880101" -> register(body)
            "/ISO1880104" -> userInfo(user!!)
            "/ISO1880106" -> refreshToken(body, token)
            "/ISO1880107" -> bindAccount(user!!, body)
            "/ISO1880202" -> coinOrder(user!!, body)
            "/ISO1880203" -> coinOperate(user!!, body)
            "/ISO1880211" -> coinInfo(user!!)
            "/ISO1880514" -> signInInfo(user!!)
            "/ISO1880515" -> signIn(user!!, body)
            "/ISO1880530" -> inkReply(user!!)
            "/ISO1880531" -> consumeInk(user!!, body)
            "/ISO1880511" -> downloadProgress(user!!)
            "/ISO1880512" -> uploadProgress(user!!, body)
            "/ISO1880509" -> withdraw(user!!, body)
            "/ISO1880513" -> cashOutOrders(user!!, body)
            "/ISO1880518" -> checkWithdraw(user!!, body)
            "/ISO1880519" -> universalBonus()
            "/ISO1880520" -> cashOutRule(user!!)
            "/ISO1880526" -> markActivity(user!!, body)
            "/ISO1880532" -> activityInfo(user!!)
            "/ISO1880533" -> regression(user!!)
            "/ISO1880534" -> syncRegression(user!!, body)
            "/ISO1880535" -> level(user!!)
            "/ISO1880536" -> syncLevel(user!!, body)
            "/api/v1/value/level/query" -> userValue(user!!, body)
            else -> throw ApiError(404, "接口不存在")
        }
        store.save()
        reply
    }

    fun isApiPath(path: String): Boolean = path.startsWith("/ISO") || path == "/api/v1/value/level/query"

    // ---------------------------------------------------------------- accounts and tokens

    private fun authUser(token: String?): UserState {
        val user = store.byAccessToken(token) ?: throw ApiError(3007, "登录已过期，请重新登录")
        if (now() >= user.tokenExpireAt) throw ApiError(3007, "登录已过期，请重新登录")
        return user
    }

    private fun issueTokens(user: UserState) {
        user.accessToken = UUID.randomUUID().toString().replace("-", "")
        user.refreshToken = UUID.randomUUID().toString().replace("-", "")
        user.tokenExpireAt = now() + settings.section("token").long("expires_in_seconds", 7200) * 1000
    }

    /** Ends every user's access token now, so the next call answers 3007 (token refresh). */
    fun expireTokens() = synchronized(store) {
        store.data.users.values.forEach { it.tokenExpireAt = 0 }
        store.save()
    }

    private fun newUser(accountType: String, identityId: String): UserState {
        val user = store.newUser()
        user.accountType = accountType
        user.identityId = identityId
        user.createTime = now()
        user.nickname = "游客" + user.userId.takeLast(4)
        val initial = settings.section("coins").obj("initial") ?: JsonObject()
        for (code in coinCodes()) {
            val amount = initial.long(code, 0)
            balance(user, code).apply { total = amount; existing = amount }
        }
        user.ink = settings.section("ink").int("initial", 10)
        return user
    }

    /** No WeChat here: the open id is derived from the auth code the app got. */
    private fun weChatOpenId(authCode: String): String {
        val hash = MessageDigest.getInstance("SHA-256").digest(authCode.toByteArray(Charsets.UTF_8))
        return "wx" + hash.take(12).joinToString("") { "%02x".format(it) }
    }

    private fun register(body: JsonObject): JsonElement {
        val type = body.str("account_type")?.takeIf { it.isNotEmpty() } ?: throw ApiError(1004, "缺少账号类型")
        val user = if (type == "wechat") {
            val code = body.str("auth_code")?.takeIf { it.isNotEmpty() } ?: throw ApiError(1004, "缺少授权码")
            val openId = weChatOpenId(code)
            store.byWeChat(openId) ?: newUser(type, openId).also {
                it.wxOpenId = openId
                it.nickname = "微信用户" + openId.takeLast(4)
            }
        } else {
            val identity = body.str("identity_id")?.takeIf { it.isNotEmpty() } ?: throw ApiError(1004, "缺少设备标识")
            store.byIdentity(type, identity) ?: newUser(type, identity)
        }
        body.str("user_channel")?.let { user.channel = it }
        issueTokens(user)
        return registerReply(user)
    }

    private fun registerReply(user: UserState): JsonObject = JsonObject().apply {
        addProperty("user_id", user.userId)
        addProperty("binding_accounts", 1 + if (user.wxOpenId != null && user.accountType != "wechat") 1 else 0)
        add("token", JsonObject().apply {
            addProperty("access_token", user.accessToken)
            addProperty("refresh_token", user.refreshToken)
            addProperty("expired_in", ((user.tokenExpireAt - now()) / 1000).toInt())
        })
    }

    private fun refreshToken(body: JsonObject, token: String?): JsonElement {
        val given = body.str("refresh_token")?.takeIf { it.isNotEmpty() }
        val user = if (given != null) {
            store.byRefreshToken(given)
        } else {
            store.byAccessToken(token) ?: store.byRefreshToken(token)
        } ?: throw ApiError(3006, "登录信息无效，请重新登录")
        issueTokens(user)
        return registerReply(user)
    }

    private fun userInfo(user: UserState): JsonElement = JsonObject().apply {
        addProperty("nickname", user.nickname)
        addProperty("avatar", user.avatar)
        addProperty("wx_open_id", user.wxOpenId)
        addProperty("visitor_id", user.userId)
    }

    private fun bindAccount(user: UserState, body: JsonObject): JsonElement {
        if (body.str("account_type") != "wechat") throw ApiError(1004, "不支持的账号类型")
        val code = body.str("auth_code")?.takeIf { it.isNotEmpty() } ?: throw ApiError(1004, "缺少授权码")
        val openId = weChatOpenId(code)
        if (user.wxOpenId != null) throw ApiError(3014, "该账号已绑定微信")
        val other = store.byWeChat(openId)
        if (other != null && other !== user) {
            if (body.get("cover")?.asBoolean == false) throw ApiError(3002, "该微信已绑定其他账号")
            other.wxOpenId = null
        }
        user.wxOpenId = openId
        user.nickname = "微信用户" + openId.takeLast(4)
        return JsonObject()
    }

    // ---------------------------------------------------------------- coins

    private fun coinCodes(): List<String> =
        settings.section("coins").array("codes").map { it.asString }.ifEmpty { listOf("coin", "cash") }

    private fun balance(user: UserState, code: String): Balance = user.coins.getOrPut(code) { Balance() }

    private fun credit(user: UserState, code: String, amount: Long) {
        val b = balance(user, code)
        b.total += amount
        b.existing += amount
        if (code == "coin") user.coinIncome += amount
    }

    private fun coinOrder(user: UserState, body: JsonObject): JsonElement {
        val optType = body.get("opt_type")?.asInt ?: throw ApiError(1004, "缺少操作类型")
        if (optType != 0 && optType != 1) throw ApiError(1004, "操作类型错误")
        val code = body.str("coin_code")
        if (code == null || code !in coinCodes()) throw ApiError(1004, "币种错误")
        val amount = body.long("opt_coin", 0)
        if (amount <= 0) throw ApiError(1004, "数量错误")
        val order = CoinOrder().apply {
            tranId = "C" + "%012d".format(store.data.nextOrder++)
            this.optType = optType
            coinCode = code
            optCoin = amount
            description = body.str("description")
            createTime = now()
        }
        // Done orders are only kept for a while, so a repeated operate still answers success.
        if (user.orders.size >= 500) {
            user.orders.values.filter { it.state == 1 }.sortedBy { it.createTime }.take(100)
                .forEach { user.orders.remove(it.tranId) }
        }
        user.orders[order.tranId] = order
        return JsonPrimitive(order.tranId)
    }

    private fun coinOperate(user: UserState, body: JsonObject): JsonElement {
        val tranId = body.str("tran_id") ?: throw ApiError(1004, "缺少订单号")
        val order = user.orders[tranId] ?: throw ApiError(4201, "订单不存在")
        if (order.state == 1) return JsonObject()
        if (order.optType == 1) {
            val b = balance(user, order.coinCode)
            if (b.existing < order.optCoin) throw ApiError(4202, "余额不足")
            b.existing -= order.optCoin
            b.total -= order.optCoin
        } else {
            credit(user, order.coinCode, order.optCoin)
        }
        order.state = 1
        return JsonObject()
    }

    private fun coinInfo(user: UserState): JsonElement = JsonObject().apply {
        add("coins_info", JsonArray().apply {
            for (code in coinCodes()) {
                val b = balance(user, code)
                add(JsonObject().apply {
                    addProperty("coin_code", code)
                    addProperty("existing_coin", b.existing)
                    addProperty("total_coin", b.total)
                })
            }
        })
    }

    // ---------------------------------------------------------------- sign-in

    private fun today(): LocalDate = Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate()

    private fun signConfigs(): List<JsonObject> = settings.section("sign_in").array("configs").objects()

    /** A day missed breaks the run of days. */
    private fun rollSign(user: UserState) {
        val today = today()
        val last = user.lastSignDay
        if (last != null && last != today.toString() && last != today.minusDays(1).toString()) {
            user.signInDays = 0
        }
    }

    private fun signInInfo(user: UserState): JsonElement {
        rollSign(user)
        return JsonObject().apply {
            addProperty("sign_in_days", user.signInDays)
            addProperty("total_sign_in_days", user.totalSignInDays)
            addProperty("had_signed", if (user.lastSignDay == today().toString()) 1 else 0)
            add("sign_in_configs", JsonArray().apply { signConfigs().forEach { add(it.deepCopy()) } })
        }
    }

    private fun signIn(user: UserState, body: JsonObject): JsonElement {
        rollSign(user)
        if (user.lastSignDay == today().toString()) throw ApiError(4011, "今天已经签到过了")
        val configs = signConfigs()
        if (configs.isEmpty()) throw ApiError(5000, "签到未开放")
        val dayCoin = configs[user.signInDays % configs.size].long("coin", 0)
        val signType = body.int("sign_type", 0)
        val expected = if (signType == 1) dayCoin * settings.section("sign_in").int("advanced_multiple", 6) else dayCoin
        if (body.long("coin", -1) != expected) throw ApiError(1004, "签到奖励不符")
        user.signInDays++
        user.totalSignInDays++
        user.lastSignDay = today().toString()
        credit(user, "coin", expected)
        return JsonObject()
    }

    // ---------------------------------------------------------------- ink

    private fun ink(user: UserState): Int {
        if (user.ink < 0) user.ink = settings.section("ink").int("initial", 10)
        return user.ink
    }

    private fun inkReply(user: UserState): JsonElement =
        JsonObject().apply { addProperty("physical_strength", ink(user)) }

    /** A positive cost spends ink; a negative one adds it, up to the maximum. */
    private fun consumeInk(user: UserState, body: JsonObject): JsonElement {
        val cost = body.int("cost", 1)
        val current = ink(user)
        if (cost > 0) {
            if (current < cost) throw ApiError(4101, "笔墨不足")
            user.ink = current - cost
        } else if (cost < 0) {
            user.ink = minOf(settings.section("ink").int("max", 10), current - cost)
        }
        return inkReply(user)
    }

    // ---------------------------------------------------------------- game progress

    private fun downloadProgress(user: UserState): JsonElement {
        val progress = user.mainModeProgress ?: throw ApiError(2000, "没有可同步的数据")
        return JsonObject().apply { addProperty("main_mode_progress", progress) }
    }

    /** The list of progress records, under whichever key the request bean names it. */
    private fun progressList(body: JsonObject): List<JsonObject> {
        for (key in listOf("game_progress_list", "game_progresses", "game_progress", "progress_list")) {
            if (body.has(key)) return body.get(key).objects()
        }
        return body.entrySet().firstOrNull { it.value.isJsonArray }?.value.objects()
    }

    private fun uploadProgress(user: UserState, body: JsonObject): JsonElement {
        val list = progressList(body)
        if (list.isEmpty()) throw ApiError(1004, "没有进度数据")
        val before = user.mainModeProgress ?: 0
        var progress = before
        for (p in list) {
            user.onlineMinutes += p.long("online_time", 0)
            user.answerTotal += p.long("answer_total", 0)
            if (p.has("coin_balance")) user.coinBalanceReported = p.long("coin_balance", 0)
            user.lastUploadTime = maxOf(user.lastUploadTime, p.long("record_end_time", 0))
            // Each record carries the stages passed since the last one.
            progress += p.int("answer_correct_total", 0)
        }
        for (stage in before + 1..progress) user.incomeAtStage.putIfAbsent(stage, user.coinIncome)
        user.mainModeProgress = progress
        return JsonObject()
    }

    // ---------------------------------------------------------------- cash-out

    private fun cashOutSection(): JsonObject = settings.section("cash_out")

    private fun rules(): List<JsonObject> = cashOutSection().array("withdraw_amounts").objects()

    private fun findRule(cashOutId: Int, coinCode: String?): JsonObject? =
        rules().firstOrNull { it.int("cash_out_id") == cashOutId && (coinCode == null || it.str("coin_code") == coinCode) }

    private fun reviewMillis(): Long = cashOutSection().long("review_seconds", 60) * 1000

    /** Orders are reviewed and paid out once the review time has passed. */
    private fun orderState(order: CashOut): Int = if (now() - order.createTime >= reviewMillis()) 4 else 0

    private fun isToday(time: Long): Boolean =
        Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate() == today()

    private class Check(val status: Int, val needSignDays: Int, val needBreakDays: Int)

    /** 0 allowed, 1 balance too low, 2 sign-in days missing, 3 stages missing, 4 daily limit reached. */
    private fun check(user: UserState, rule: JsonObject): Check {
        val code = rule.str("coin_code") ?: "cash"
        val needSign = maxOf(0, rule.int("limit_sign_days") - user.totalSignInDays)
        val needBreak = maxOf(0, rule.int("limit_break_times") - (user.mainModeProgress ?: 0))
        val todayCount = user.cashOuts.count { it.cashOutId == rule.int("cash_out_id") && isToday(it.createTime) }
        val perDay = rule.int("limit_per_day")
        val status = when {
            balance(user, code).existing < rule.long("coin_amount") -> 1
            needSign > 0 -> 2
            needBreak > 0 -> 3
            perDay > 0 && todayCount >= perDay -> 4
            else -> 0
        }
        return Check(status, needSign, needBreak)
    }

    private fun checkWithdraw(user: UserState, body: JsonObject): JsonElement {
        val rule = findRule(body.int("cash_out_id"), body.str("coin_code")) ?: throw ApiError(4301, "提现档位不存在")
        val c = check(user, rule)
        return JsonObject().apply {
            addProperty("status", c.status)
            addProperty("need_break_days", c.needBreakDays)
            addProperty("need_sign_days", c.needSignDays)
        }
    }

    private fun withdraw(user: UserState, body: JsonObject): JsonElement {
        val rule = findRule(body.int("cash_out_id"), body.str("coin_code")) ?: throw ApiError(4301, "提现档位不存在")
        when (check(user, rule).status) {
            1 -> throw ApiError(4302, "余额不足")
            2 -> throw ApiError(4303, "签到天数不足")
            3 -> throw ApiError(4304, "闯关数不足")
            4 -> throw ApiError(4305, "今日提现次数已用完")
        }
        val order = CashOut().apply {
            id = store.data.nextCashOut++
            tranId = "W" + "%012d".format(id)
            cashOutId = rule.int("cash_out_id")
            coinCode = rule.str("coin_code") ?: ""
            coinAmount = rule.int("coin_amount")
            cashAmount = rule.str("real_currency") ?: ""
            account = body.str("withdrawal_account")?.takeIf { it.isNotEmpty() } ?: user.wxOpenId ?: user.userId
            realName = body.str("user_real_name")
            partner = body.int("partner")
            withdrawType = rule.int("withdraw_type", 1)
            firstTime = user.cashOuts.isEmpty()
            createTime = now()
        }
        user.cashOuts.add(order)
        return JsonPrimitive(order.tranId)
    }

    private fun orderJson(order: CashOut): JsonObject {
        val state = orderState(order)
        return JsonObject().apply {
            addProperty("withdraw_tran_id", order.tranId)
            addProperty("withdrawal_account", order.account)
            addProperty("cash_amount", order.cashAmount)
            addProperty("state", state)
            addProperty("biz_msg", if (state == 4) "提现成功" else "审核中")
            addProperty("create_time", order.createTime)
            if (state == 4) addProperty("arrival_time", order.createTime + reviewMillis())
            addProperty("partner", order.partner)
            addProperty("coin_code", order.coinCode)
        }
    }

    /** Newest first, [size] at a time from the cursor [start_id], optionally of one state. */
    private fun cashOutOrders(user: UserState, body: JsonObject): JsonElement {
        val size = body.int("size", 20).coerceIn(1, 100)
        val start = body.get("start_id")?.takeIf { !it.isJsonNull }?.asLong
        val state = body.get("state")?.takeIf { !it.isJsonNull }?.asInt
        val matching = user.cashOuts.sortedByDescending { it.id }
            .filter { start == null || it.id < start }
            .filter { state == null || orderState(it) == state }
        val page = matching.take(size)
        return JsonObject().apply {
            add("cash_out_orders", JsonArray().apply { page.forEach { add(orderJson(it)) } })
            addProperty("has_next", matching.size > page.size)
            page.lastOrNull()?.let { addProperty("next_cursor", it.id) }
        }
    }

    private fun cashOutRule(user: UserState): JsonElement {
        val section = cashOutSection()
        val allOrders = store.data.users.values.flatMap { it.cashOuts }.filter { orderState(it) == 4 }
        val quick = section.int("quick_withdraw")
        val withdrewToday = user.cashOuts.any { isToday(it.createTime) }
        val first = user.cashOuts.isEmpty()
        return JsonObject().apply {
            addProperty("exchange_rate", section.str("exchange_rate") ?: "10000")
            addProperty("is_today_withdraw", if (withdrewToday) 1 else 0)
            addProperty("is_first_time_withdraw", if (first) 1 else 0)
            addProperty("new_user_exclusive", if (first) section.int("new_user_exclusive") else 0)
            addProperty("new_withdraw_success", allOrders.count { it.firstTime })
            addProperty("normal_withdraw_success", allOrders.count { !it.firstTime })
            addProperty("quick_withdraw", if (withdrewToday) 0 else quick)
            addProperty("quick_withdraw_success", allOrders.count { it.coinAmount == quick })
            addProperty("apply_withdraw_status", if (user.cashOuts.any { orderState(it) == 0 }) 1 else 0)
            add("withdraw_amounts", JsonArray().apply {
                for (rule in rules()) {
                    val r = rule.deepCopy()
                    val id = rule.int("cash_out_id")
                    // A one-off prize withdrawal (common_state 6) is closed once it is used.
                    if (rule.int("common_state") == 6 && user.cashOuts.any { it.cashOutId == id }) {
                        r.addProperty("common_state", 0)
                    }
                    r.addProperty("state", if (check(user, rule).status == 0) 0 else 1)
                    add(r)
                }
            })
        }
    }

    // ---------------------------------------------------------------- game config and activities

    private fun bonusConfig(): JsonObject = settings.section("universal_bonus")

    private fun universalBonus(): JsonElement = bonusConfig().deepCopy()

    /** Activity type -> its config entry (game and mission configs, turntable tiers). */
    private fun activityConfigs(): Map<String, JsonObject> {
        val map = LinkedHashMap<String, JsonObject>()
        val bonus = bonusConfig()
        for (key in listOf("phrase_data_config", "phrase_mission_config")) {
            for (c in bonus.array(key).objects()) c.str("activity_type")?.let { map.putIfAbsent(it, c) }
        }
        for (custom in bonus.array("customize_config").objects()) {
            if (custom.int("biz_code") != 28) continue
            for (c in custom.array("configs").objects()) c.str("key_a")?.let { map.putIfAbsent(it, c) }
        }
        return map
    }

    /** Activities counted per day: enter codes 5 and 7 (sent as timing types) and those listed in settings. */
    private fun dailyActivities(): Set<String> {
        val set = HashSet<String>()
        settings.root.array("daily_activities").forEach { set.add(it.asString) }
        for ((type, c) in activityConfigs()) {
            val code = c.int("enter_code", 1)
            if (code == 5 || code == 7) set.add(type)
        }
        return set
    }

    private fun rollDaily(user: UserState) {
        val today = today().toString()
        if (user.dailyJoinsDay != today) {
            user.dailyJoins.clear()
            user.dailyJoinsDay = today
        }
    }

    private fun joinAmount(user: UserState, type: String, daily: Set<String>): Int =
        if (type in daily) user.dailyJoins[type] ?: 0 else user.joins[type] ?: 0

    private fun activityInfo(user: UserState): JsonElement {
        rollDaily(user)
        val daily = dailyActivities()
        val types = LinkedHashSet<String>(activityConfigs().keys)
        types.addAll(user.joins.keys)
        types.addAll(user.dailyJoins.keys)
        return JsonObject().apply {
            add("activity_infos", JsonArray().apply {
                for (type in types) add(JsonObject().apply {
                    addProperty("activity_type", type)
                    addProperty("join_amount", joinAmount(user, type, daily))
                })
            })
        }
    }

    private fun markActivity(user: UserState, body: JsonObject): JsonElement {
        rollDaily(user)
        val types = body.array("activity_types").map { it.asString }
        val timing = body.array("timing_types").map { it.asString }
        if (types.isEmpty() && timing.isEmpty()) throw ApiError(1004, "缺少活动类型")
        val configs = activityConfigs()
        val daily = dailyActivities() + timing
        for (type in types + timing) {
            val limit = configs[type]?.int("enter_limit", 0) ?: 0
            if (limit > 0 && joinAmount(user, type, daily) >= limit) throw ApiError(4401, "活动参与次数已用完")
        }
        for (type in types + timing) {
            val map = if (type in daily) user.dailyJoins else user.joins
            map[type] = (map[type] ?: 0) + 1
        }
        return JsonObject()
    }

    // ---------------------------------------------------------------- regression reward

    private fun rollRegression(user: UserState) {
        val today = today()
        if (user.regressionDay != today.toString()) {
            user.regressionYesterday =
                if (user.regressionDay == today.minusDays(1).toString() && user.regressionToday > 0) user.regressionToday else null
            user.regressionToday = 0
            user.regressionDraw = 0
            user.regressionDay = today.toString()
        }
    }

    private fun regressionReply(user: UserState): JsonElement = JsonObject().apply {
        addProperty("today_reward", user.regressionToday)
        user.regressionYesterday?.let { addProperty("yesterday_reward", it) }
        addProperty("draw", user.regressionDraw)
    }

    private fun regression(user: UserState): JsonElement {
        rollRegression(user)
        return regressionReply(user)
    }

    private fun syncRegression(user: UserState, body: JsonObject): JsonElement {
        rollRegression(user)
        val reward = body.int("today_reward", 0)
        if (reward < 0) throw ApiError(1004, "奖励数值错误")
        user.regressionToday += reward
        if (body.has("draw") && !body.get("draw").isJsonNull) user.regressionDraw = body.int("draw")
        return regressionReply(user)
    }

    // ---------------------------------------------------------------- levels and user value

    private fun levelReply(user: UserState): JsonElement = JsonObject().apply {
        addProperty("person_level", user.personLevel)
        addProperty("building_level", user.buildingLevel)
    }

    private fun level(user: UserState): JsonElement = levelReply(user)

    private fun syncLevel(user: UserState, body: JsonObject): JsonElement {
        val person = body.int("person_level_incr", 0)
        val building = body.int("building_level_incr", 0)
        if (person < 0 || building < 0 || person + building == 0) throw ApiError(1004, "等级增量错误")
        val section = settings.section("level")
        user.personLevel = minOf(section.int("max_person_level", Int.MAX_VALUE), user.personLevel + person)
        user.buildingLevel = minOf(section.int("max_building_level", Int.MAX_VALUE), user.buildingLevel + building)
        return levelReply(user)
    }

    /** The value a user brought up to a stage: coins earned by then, times value_per_coin. */
    private fun valueAt(user: UserState, stage: Int): Double {
        if (stage <= 0) return 0.0
        val income = user.incomeAtStage[stage] ?: user.coinIncome
        return income * settings.section("user_value").double("value_per_coin", 0.1)
    }

    private fun userValue(user: UserState, body: JsonObject): JsonElement {
        fun stage(key: String): Int =
            body.str(key)?.removePrefix("L")?.toIntOrNull() ?: throw ApiError(1004, "等级参数错误")
        val x = stage("level_x")
        val y = stage("level_y")
        return JsonObject().apply {
            addProperty("level_x_value", valueAt(user, x))
            addProperty("level_y_value", valueAt(user, y))
            // The server holds no acquisition cost for the user; the app then uses the cost query.
            addProperty("cpa", 0)
        }
    }
}
