/*
 * Shows a coin cash-out dialog with three parts: the coin balance, a seven-day login strip with a
 * cash button, and a list of turntable levels that can be withdrawn. onCreate wires the views,
 * observes the user's coin info for the balance, and asks idiomViewModel for all turntable prize
 * records. onPrizeListLoaded collects the prize levels and then observes the cash-out rules.
 * onCashOutRuleLoaded merges those with universalBonusLiveData to fill the adapter. A list click
 * either stores the chosen item and rule, which the two overrides expose, and calls
 * submitWithdraw, or closes the dialog and opens the turntable page for that level.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bd.utils.NetworkUtils
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.UiUtils
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.func.turntable.TurntableFragment
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.CashOutRuleResponseBean
import com.poc.idiomx.net.bean.CoinInfo
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.TurntablePrizeBean
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnimationHelper
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

/**
 * Description: 金币提现弹框
 */
class CoinWithdrawDlg2(
    val fragment: BaseFragment,
    private val showFingerGuide: Boolean = false,
    private val prizeLevels: IntArray? = null
) : CashOutDialog<CoinWithdrawDlg2>(fragment,"CoinWithdrawDlg2") {

    /**
     * Created in onCreate, before the prize and rule callbacks that call updateItems on it;
     * touching it before onCreate throws.
     */
    private lateinit var withdrawItemAdapter: WithdrawAdapter

    /**
     * Resolved on first use from the app-wide provider, which happens in onCreate's balance
     * observer or a cash button click.
     */
    private val userViewModel: UserViewModel by lazy {
        AppViewModelProvider.getInstance().get(UserViewModel::class.java)
    }

    /**
     * Set only in the item click handler, together with selectedRule, just before submitWithdraw;
     * it stays null until then.
     */
    private var selectedTurntableInfo: IdiomTurntableInfo? = null

    override fun getTurntableInfo(): IdiomTurntableInfo? = selectedTurntableInfo

    private var selectedRule: CashOutRuleBean? = null

    override fun getCashOutRule(): CashOutRuleBean? = selectedRule

    override fun getContentLayoutId(): Int {
        return R.layout.dlg_withdraw2
    }

    private fun onCloseClicked(it: View) {
        dismiss()
    }

    /**
     * A null coin info leaves the balance text unchanged; otherwise existingCoin is formatted with
     * formatHundredths.
     */
    private fun updateBalance(t: CoinInfo?) {
        t?.let {
            contentView.findViewById<StrokeTextView>(R.id.tv_balance).text =
                UiUtils.formatHundredths(it.existingCoin)
        }
    }

    /**
     * The checks run in order: fewer than 7 login days gives the login tip (entrance 2), then a
     * total coin below 1000000 gives withdraw_error7 (entrance 3), and only then comes the network
     * branch (entrance 1). The !! calls throw if user data or coin info is not loaded yet.
     */
    private fun onCashButtonClicked(dayNo: Int, v: View) {
        if (dayNo < 7) {
            UiUtils.showToast(R.string.withdraw_login_tip)
            Seq103Statistic.uploadData(optionCode = "hundred_click", entrance = "2")
        } else if (userViewModel.userData.value!!.coinInfoData.value!!.totalCoin < 1000000) {
            UiUtils.showToast(R.string.withdraw_error7)
            Seq103Statistic.uploadData(optionCode = "hundred_click", entrance = "3")
        } else {
            Seq103Statistic.uploadData(optionCode = "hundred_click", entrance = "1")
            // network reachable: continue, otherwise tell the user the network is wrong
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // With a network, the withdraw_error1 toast appears after a 1000 ms delay; without
                // one, network_wrong shows at once.
                UiUtils.runOnMainDelayed(1000) {
                    UiUtils.showToast(R.string.withdraw_error1)
                }
            } else {
                val errMsg = activity.getString(R.string.network_wrong)
                UiUtils.showToast(errMsg)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()


        // The shake starts here and an ON_DESTROY observer stops it, so the animation does not
        // outlive the dialog; a first drag on the list also stops it.
        if (showFingerGuide) {
            contentView.findViewById<ImageView>(R.id.iv_finger).visibility = View.VISIBLE
            AnimationHelper.startShake(contentView.findViewById(R.id.iv_finger))
            lifecycle.addObserver(object : LifecycleObserver{
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy(){
                    AnimationHelper.stopShake(contentView.findViewById(R.id.iv_finger))
                }
            })
        }else{
            contentView.findViewById<ImageView>(R.id.iv_finger).visibility = View.GONE
        }

        // A clickable view consumes touches, so taps on the content do not fall through to
        // whatever lies behind it.
        contentView.isClickable = true

        contentView.findViewById<SoundImageView>(R.id.iv_close)
            .setOnClickListener {
                onCloseClicked(it)
            }

        withdrawItemAdapter = WithdrawAdapter(activity)
        val linearLayoutManager = LinearLayoutManager(fragment.requireContext())
        contentView.findViewById<RecyclerView>(R.id.rv_task).layoutManager = linearLayoutManager
        contentView.findViewById<RecyclerView>(R.id.rv_task).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the start of a drag hides the guide finger; idle and settling states are
                // ignored.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    contentView.findViewById<ImageView>(R.id.iv_finger).visibility = View.GONE
                    AnimationHelper.stopShake(contentView.findViewById(R.id.iv_finger))
                }
            }
        })
        // A level counts as unlocked only when it is at most currentStageId - 1, so at stage 5,
        // levels up to 4 open. The statistic entrance is 2 for a prize item, 1 for other unlocked
        // items and 3 for locked ones.
        withdrawItemAdapter.itemClickListener = { data, position, view ->
            if (StageManager.currentStageId-1 >= data.level) {
                if (data.isPrizeWithdraw) {
                    Seq103Statistic.uploadData(optionCode = "cash_button_click2", entrance = "2")
                } else {
                    Seq103Statistic.uploadData(optionCode = "cash_button_click2", entrance = "1")
                }
                contentView.findViewById<ImageView>(R.id.iv_finger).visibility = View.GONE
                // Withdrawal needs both a prize record for the level and a rule with commonState 6
                // for it; any other unlocked item leads to the turntable.
                if (data.isPrizeWithdraw && data.withOutRuleBean != null) {  // 已中奖, 可以提现
                    selectedTurntableInfo = data
                    selectedRule = data.withOutRuleBean
                    submitWithdraw()
                } else {    // 关闭当前 Dialog，跳转
                    dismiss()
                    // Navigation waits 100 ms after dismiss.
                    UiUtils.runOnMainDelayed(100) {
                        val arg = Bundle()
                        arg.putInt(TurntableFragment.getLevelKey(), data.level)
                            fragment.navigateTo(R.id.action_to_turntableFragment, arg) // 转盘页面
                    }
                }
            } else {
                Seq103Statistic.uploadData(optionCode = "cash_button_click2", entrance = "3")
                UiUtils.showToast(R.string.withdraw_progress_limit)
            }
        }

        contentView.findViewById<RecyclerView>(R.id.rv_task).adapter = withdrawItemAdapter
        // The !! requires userData to be loaded before the dialog is created.
        userViewModel.userData.value!!.coinInfoData.observe(this, Observer { t -> updateBalance(t) })

        // Taking the stored login day count modulo 8 keeps non-negative counts in 0..7; for
        // example, 9 gives 1 and 7 gives 7.
        val dayNo =
            (AppStorage.preferenceStore.get("KEY_LOGIN_IN_DAYS", 0)).toInt() % 8
        contentView.findViewById<WithdrawLoginItem>(R.id.login_day1).setDayState(1, dayNo)
        contentView.findViewById<WithdrawLoginItem>(R.id.login_day2).setDayState(2, dayNo)
        contentView.findViewById<WithdrawLoginItem>(R.id.login_day3).setDayState(3, dayNo)
        contentView.findViewById<WithdrawLoginItem>(R.id.login_day4).setDayState(4, dayNo)
        contentView.findViewById<WithdrawLoginItem>(R.id.login_day5).setDayState(5, dayNo)
        contentView.findViewById<WithdrawLoginItem>(R.id.login_day6).setDayState(6, dayNo)
        // Day 7 has no WithdrawLoginItem; instead its grey and light images are swapped and the
        // cash button stroke changes once dayNo reaches 7.
        if (dayNo >= 7) {
            contentView.findViewById<ImageView>(R.id.login_day7_grey).visibility = View.INVISIBLE
            contentView.findViewById<ImageView>(R.id.login_day7_light).visibility = View.VISIBLE
            contentView.findViewById<StrokeTextView>(R.id.cash_btn).setStrokeColor("#D75A1B")
        } else {
            contentView.findViewById<ImageView>(R.id.login_day7_grey).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.login_day7_light).visibility = View.INVISIBLE
        }
        // The listener captures the dayNo computed at creation, so later changes to the stored
        // count are not seen while the dialog is open.
        contentView.findViewById<StrokeTextView>(R.id.cash_btn)
            .setOnClickListener {
                onCashButtonClicked(dayNo, it)
            }

        // This LiveData is local to the dialog and filled by getAllPrizeInfo; observing it with
        // the dialog as owner ties delivery to the dialog's lifecycle.
        val prizeResultLiveData = MutableLiveData<List<TurntablePrizeBean>>()
        prizeResultLiveData.observe(this, Observer { prizeList -> onPrizeListLoaded(prizeList) })
        idiomViewModel.getAllPrizeInfo(prizeResultLiveData)
    }

    /**
     * Only the set of levels that have prize records is kept; the rule observer registered here
     * receives that set on every rule emission.
     */
    private fun onPrizeListLoaded(prizeList: List<TurntablePrizeBean>) {
        val prizeLevelsSet = HashSet<Int>()
        for (item in prizeList) {
            prizeLevelsSet.add(item.level)
        }

        withdrawViewModel.cashOutRuleLiveData.observe(
            this@CoinWithdrawDlg2, Observer { t ->
                onCashOutRuleLoaded(prizeLevelsSet, t)
            }
        )
    }

    /**
     * Coin rules are split by commonState and keyed by limitBreakTimes: state 6 goes into
     * cashBeanMap1, which is later used for prize withdrawal, and any other state goes into
     * cashBeanMap. A later rule with the same key overwrites an earlier one. Non-"coin" codes are
     * skipped, and a null response does nothing.
     */
    private fun onCashOutRuleLoaded(prizeLevelsSet: HashSet<Int>, cashOutRules: CashOutRuleResponseBean?) {
        cashOutRules?.let { cashOutRuleBean ->
            val cashBeanMap = LinkedHashMap<Int, CashOutRuleBean>()
            val cashBeanMap1 = LinkedHashMap<Int, CashOutRuleBean>()
            cashOutRuleBean.withdrawAmounts?.let {
                for (i in 0 until it.size) {
                    val bean = it[i]
                    if (bean.coinCode == "coin") {
                        if (bean.commonState == 6) {
                            cashBeanMap1[bean.limitBreakTimes] = bean
                        } else {
                            cashBeanMap[bean.limitBreakTimes] = bean
                        }
                    }
                }
            }

            idiomViewModel.universalBonusLiveData.value?.let { response ->
                val tmpList: MutableList<IdiomTurntableInfo> = ArrayList()
                for (info in response.idiomTurntableList) {
                    // A level is kept when hasReceiveAward is exactly false and no non-6 rule
                    // exists for it; for example, level 3 drops out if cashBeanMap has key 3.
                    if (info.hasReceiveAward() == false && !cashBeanMap.containsKey(info.level)) {
                        tmpList.add(info)
                    }
                }

                // 标注可以提现的关卡
                for (info in tmpList) {
                    // withOutRuleBean stays null for levels without a state-6 rule, which sends
                    // their click to the turntable.
                    info.isPrizeWithdraw = prizeLevelsSet.contains(info.level)
                    info.withOutRuleBean = cashBeanMap1[info.level]
                }

                withdrawItemAdapter.updateItems(tmpList)
            } ?: {
                dismiss()
            }()
        }
    }

    /**
     * While loading, touch-dismiss is turned off; hideLoading turns it back on.
     */
    override fun showLoading() {
        contentView.findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.VISIBLE
        setDismissOnTouch(false)
    }

    override fun hideLoading() {
        contentView.findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
        setDismissOnTouch(true)
    }
}
