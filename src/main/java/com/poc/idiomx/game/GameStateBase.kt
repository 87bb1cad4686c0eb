/*
 * Holds the state of one activity built from an IdiomGameConfig. loadConfig copies the config's
 * type, limits, join count and reward ranges into fields. claimReward marks the activity through
 * IdiomViewModel, credits an amount chosen by pickRewardAmount, then reloads the config.
 * Subclasses add checks on top of this shared state.
 */
package com.poc.idiomx.game

import androidx.lifecycle.MutableLiveData

import com.poc.idiomx.UiUtils
import com.poc.idiomx.net.bean.IdiomGameConfig
import com.poc.idiomx.net.bean.BaseIdiomConfig
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.poc.idiomx.viewmodel.UserViewModel

import java.util.Random

//游戏配置Data数据
open class GameStateBase(private val idiomGameConfig: IdiomGameConfig) {
    fun getConfig() = idiomGameConfig
    var activityType = ""
        private set
    //活动类型
    private var enterCode = 0
    //激活码
    var rewardType = 0
        private set
    //奖励类型
    val existCoinList = ArrayList<Pair<Int, Int>>()
    val accessibleCoinList = ArrayList<Pair<Int, Int>>()
    val existCashList = ArrayList<Pair<Int, Int>>()
    val accessibleCashList = ArrayList<Pair<Int, Int>>()
    private var intervalRound = 0
    //触发间隔
    private var toolShow = 0
    //道具发放策略
    private var toolPriority = 0
    //道具发放
    var enterLimit = 0
        private set
    /**
     * Written only by loadConfig, from the config's join count, and read by the subclasses through
     * joinAmountLiveData.
     */
    private val joinAmount = MutableLiveData<Int>()
    val joinAmountLiveData: MutableLiveData<Int>
        get() = joinAmount
    //参与次数
    var stage = 1//参与阶段
    /**
     * Text sent with each credit; only two activity types have their own wording.
     */
    private val activityDescription: String
        get() = when (activityType) {
            "new_user_gift" -> "新人红包，奖励金币"
            "limited_zs" -> "限次红包，奖励现金"
            else -> "未知"
        }

    /**
     * Runs after the property initializers above, so the lists and joinAmount already exist when
     * loadConfig fills them; placed above them, it would find them still null.
     */
    init {
        loadConfig()
    }

    /**
     * 领取活动奖励
     * @param callback 回调函数，返回是否领取成功和金额
     */
    fun claimReward(callback: ((Boolean, Int) -> Unit)?) {
        val viewModelProvider = AppViewModelProvider.getInstance()
        // The callback gets reward 0 when marking fails, or when rewardType is neither coin nor
        // cash; in the second case the config is still reloaded.
        viewModelProvider.get(IdiomViewModel::class.java).markCommonActivity(idiomGameConfig) { isSuccess ->
            var reward = 0
            if (isSuccess) {
                if (rewardType == BaseIdiomConfig.REWARD_TYPE_COIN) {
                    reward = pickRewardAmount("coin", existCoinList, accessibleCoinList)
                    viewModelProvider.get(CoinOptViewModel::class.java)
                        .operateCashIn("coin", reward, activityDescription)
                } else if (rewardType == BaseIdiomConfig.REWARD_TYPE_CASH) {
                    reward = pickRewardAmount("cash", existCashList, accessibleCashList)
                    viewModelProvider.get(CoinOptViewModel::class.java)
                        .operateCashIn("cash", reward, activityDescription)
                }
                loadConfig()//每次参与后重新加载配置
            }
            callback?.invoke(isSuccess, reward)
        }
    }

    /**
     * 从可用范围中选择一个奖励值
     * @param accessibleList 可获取的奖励范围
     * @return 实际可获得的奖励值
     */
    fun pickRewardAmount(
        coinCode: String,
        existList: List<Pair<Int, Int>>,
        accessibleList: List<Pair<Int, Int>>
    ): Int {
        // With a single range on each side, the lower bound of the one reward range is returned
        // without checking the balance; accessible [(50, 80)] always gives 50.
        if (existList.size == 1 && accessibleList.size == 1) return accessibleList.first().first
        val userViewModel = AppViewModelProvider.getInstance().get(UserViewModel::class.java)
        val currCount = userViewModel.getCoinCount(coinCode)
        var result = 0
        // Example: balance ranges [(0, 100), (101, 500)] with rewards [(10, 20), (5, 8)] and a
        // balance of 150 match index 1 and give 5 plus nextInt(4), so 5 to 8. A balance outside
        // every range, or empty lists, gives 0.
        for (i in existList.indices) {
            //遍历配置范围
            if (currCount >= existList[i].first && currCount <= existList[i].second) {
                //在配置范围内
                val value = accessibleList[i]
                //根据配置，获取奖励区间，并随机
                result = value.first + Random().nextInt(value.second - value.first + 1)
                break
            }
        }
        return result
    }

    /**
     * A null list in the config leaves the current list contents unchanged; every other field is
     * overwritten on each call. The stage is only ever raised to 3 here, never reset. With
     * enterLimit 0, even a join count of 0 sets it.
     */
    fun loadConfig() {
        activityType = idiomGameConfig.activityType ?: ""
        enterCode = idiomGameConfig.enterCode
        rewardType = idiomGameConfig.rewardType
        idiomGameConfig.existCoinList?.let {
            existCoinList.clear()
            existCoinList.addAll(it)
        }
        idiomGameConfig.accessibleCoinList?.let {
            accessibleCoinList.clear()
            accessibleCoinList.addAll(it)
        }
        idiomGameConfig.existCashList?.let {
            existCashList.clear()
            existCashList.addAll(it)
        }
        idiomGameConfig.accessibleCashList?.let {
            accessibleCashList.clear()
            accessibleCashList.addAll(it)
        }
        intervalRound = idiomGameConfig.intervalRound
        toolShow = idiomGameConfig.toolShow
        toolPriority = idiomGameConfig.toolPriority
        enterLimit = idiomGameConfig.enterLimit
        UiUtils.setValueOnMainThread(joinAmount, idiomGameConfig.joinAmount)
        if (idiomGameConfig.joinAmount >= enterLimit) stage = 3//参与次数达到上限
    }
}
