/*
 * Values a user for the stage that holds a given level, and maps that value to a crowd through the
 * AdValueConfig under 1171. obtainUserValue builds stage ranges from the view model's level list,
 * fetches that stage's figures from the repository and fills a UserValue. getCrowd chains that
 * result into findCrowdSort, while getCrowdLabel and getCrowdName take a UserValue the caller
 * already has.
 */
package com.poc.idiomx.ad

import app.starter.Logger
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.AdValueConfig
import com.poc.idiomx.adcost.AdCostManager
import com.poc.idiomx.net.bean.UserValueResponseBean
import com.poc.idiomx.repository.UserValueRepository
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.stats.StatisticHolder
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object UserValueManager {

    private val viewModelLazy = lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }
    private val viewModel: IdiomViewModel
        get() = viewModelLazy.value

    private val valueRepository = UserValueRepository()


    init {
        EventBus.getDefault().register(this)
    }

    /**
     * 获取人群命名
     */
    fun getCrowdName(userValue: UserValue?): String? {
        // Throws if that config is not an AdValueConfig; unlike the crowd lookups, a missing match
        // comes back as null.
        val config = ABTestManager.getConfigBean(1171) as AdValueConfig

        return config.findCfgId(userValue)
    }

    /**
     * 找到对应关卡数的用户价值阶段，然后获取对应的人群
     */
    suspend fun getCrowd(currentLevel: Int): String {
        val config = ABTestManager.getConfigBean(1171) as AdValueConfig

        // A failed fetch or a level outside every stage ends in the string "null".
        val userValue = obtainUserValue(currentLevel)

        userValue?.let {
            val crowd = config.findCrowdSort(it)
            Logger.d("UserValueManager", "关卡数：$currentLevel, $it, 人群：$crowd")
            return crowd ?: "null"
        }

        return "null"
    }

    /**
     * 获取人群标签
     */
    fun getCrowdLabel(userValue: UserValue?): String {
        val config = ABTestManager.getConfigBean(1171) as AdValueConfig

        userValue?.let {
            val crowd = config.findCrowdSort(it)
            Logger.d("UserValueManager", "$it, 人群：$crowd")
            return crowd ?: "null"
        }

        return "null"
    }

    suspend fun obtainUserValue(level: Int): UserValue? {
        Logger.d(
            "UserValueManager",
            "获取UserValue，传入的关卡数：$level ----------------------------------"
        )

        // No bonus data loaded yet means no stages can be built, so null.
        val resultBean = viewModel.universalBonusLiveData.value ?: return null

        val levelList = resultBean.levelList

        if (levelList.isEmpty()) {
            return null
        }

        // 按关卡列表生成关卡阶段区间，第一个阶段固定为[0,1]
        val validList: MutableList<Pair<Int, Int>> = mutableListOf(Pair(0, 1))
        // next is the lowest level not yet covered; each entry above it closes the stage [next,
        // entry], and other entries (1, duplicates, out-of-order values, or exactly next) are
        // skipped. Example: [1, 5, 10] gives [0,1], [2,5], [6,10].
        var next = 2
        for (levelItem in levelList) {
            if (levelItem <= 1) continue
            if (levelItem > next) {
                val startLevel = next
                val endLevel = levelItem
                validList.add(Pair(startLevel, endLevel))
                next = endLevel + 1
            }
        }

        // Stages never overlap; with the stages above, level 7 gives index 2 and UserValue.level
        // 3, while level 11 matches none and yields null.
        var levelIndex = -1
        for ((index, item) in validList.withIndex()) {
            val min = item.first
            val max = item.second
            if (level in min..max) {
                levelIndex = index
            }
        }

        if (levelIndex <= -1) {
            return null
        }

        val valueInfo = validList[levelIndex]

        // 请求的起始关卡为该阶段起始关卡的前一关
        val minLevel = valueInfo.first - 1
        // Stage [6,10] is requested as 5..10; the first stage's -1 becomes 0.
        val sendMinLevel = if (minLevel < 0) 0 else minLevel
        val sendMaxLevel = if (valueInfo.second < 1) 1 else valueInfo.second

        var userValueResponse: UserValueResponseBean? = null

        try {
            userValueResponse =
                valueRepository.getUserValueInfo(sendMinLevel, sendMaxLevel) as UserValueResponseBean?
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        var userValue: UserValue? = null
        try {
            // The server's cpa is reported before any fallback; a null response throws at !!
            // before a UserValue exists, so null is returned.
            Seq103Statistic.reportCpa(userValueResponse!!.cpa.toString())

            userValue = UserValue()
            userValue.level = levelIndex + 1
            // A non-positive server cpa falls back to the user cost, then to the advertiser cost.
            userValue.cpa = if (userValueResponse.cpa > 0) userValueResponse.cpa else {
                if (AdCostManager.userCost > 0) AdCostManager.userCost
                else AdCostManager.advertiserCost
            }

            val config = ABTestManager.getConfigBean(1171) as AdValueConfig

            if (userValueResponse.levelXValue < 0.0f) {
                // 异常的时候，默认赋值为0
                userValueResponse.levelXValue = 0f
            }

            if (userValueResponse.levelYValue < 0.0f) {
                // 异常的时候，默认赋值为0
                userValueResponse.levelYValue = 0f
            }

            // Type 1 uses Y minus X, other types Y alone; X=2000 and Y=5000 give arpu 3.0 or 5.0
            // after dividing by 1000, and a negative result becomes 0.
            val consumeDuration = if (config.calculationType == 1) {
                userValueResponse.levelYValue - userValueResponse.levelXValue
            } else {
                userValueResponse.levelYValue
            }
            userValue.arpu = (consumeDuration / 1000f).coerceAtLeast(0.0f)

            // Without a positive cpa, roi stays -1.
            if (userValue.cpa > 0) {
                // 投资回报率
                userValue.roi = userValue.arpu / userValue.cpa
            }

            Logger.d(
                "UserValueManager", "符合该关卡阶段的值 -- $userValue"
            )
            return userValue
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure at this point returns the UserValue with whatever fields were already set.
            return userValue
        }
    }

    /**
     * 用户消耗数据变动
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserCostUpdatedEvent(event: StatisticHolder) {
    }

}
