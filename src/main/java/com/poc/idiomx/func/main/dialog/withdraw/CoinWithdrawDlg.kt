/*
 * Shows a withdrawal dialog that lists cash-out rules for one coin code together with unclaimed
 * cash missions, and runs both the withdrawal flow and the mission-reward flow from a click on a
 * list item. onContentCreated wires up the list, registers LiveData observers on activity-scoped
 * view models, and then asks for the cash-out rules; the rule observer builds and sorts the items.
 * A cash-out click stores its rule and position, then either runs a withdrawal check or starts
 * WeChat binding. The binding observer resumes the check, and the withdraw-state observer turns a
 * passed check into the withdraw call and a success into removing the item. selectedRule and
 * selectedIndex are the state carried between the click and these later callbacks.
 */
package com.poc.idiomx.func.main.dialog.withdraw

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.shenbi.R
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R as AppR
import com.poc.idiomx.animation.AnimationHelper
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.formatCoin
import com.poc.idiomx.func.quiz.QuizState
import com.poc.idiomx.getViewLocation
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.showToastRes
import com.poc.idiomx.statistic.Analytics
import com.poc.idiomx.toastRes
import com.poc.idiomx.toastText
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.CoinViewModel
import com.poc.idiomx.viewmodel.ExchangeHelper
import com.poc.idiomx.viewmodel.MissionRepository
import com.poc.idiomx.viewmodel.WithdrawViewModel
import com.poc.idiomx.viewmodel.resource.ResourceState

/**
 * Callers set fragment, coinCode, showFinger and targetLocation after construction and before the
 * content is created, because onContentCreated reads all of them.
 */
class CoinWithdrawDlg protected constructor() : BaseDialog<CoinWithdrawDlg>(null, null) {
    /**
     * Obtained from the host activity's ViewModelProvider, so the instance is shared with other
     * screens of that activity; the lazy lookup needs fragment to be assigned first, or the
     * lateinit access throws.
     */
    protected val withdrawViewModel: WithdrawViewModel by lazy {
        ViewModelProvider(fragment.requireActivity()).get(WithdrawViewModel::class.java)
    }
    protected val coinViewModel: CoinViewModel by lazy {
        ViewModelProvider(fragment.requireActivity()).get(CoinViewModel::class.java)
    }
    protected val missionRepository: MissionRepository by lazy {
        ViewModelProvider(fragment.requireActivity()).get(MissionRepository::class.java)
    }
    protected val exchangeHelper: ExchangeHelper by lazy {
        ViewModelProvider(fragment.requireActivity()).get(ExchangeHelper::class.java)
    }
    /**
     * Read by every lazy view model and by the layout manager, so it must be set before the dialog
     * content is created.
     */
    lateinit var fragment: HostFragment
    /**
     * Only cash-out rules whose coinCode equals this value are listed; when it is null, only rules
     * with a null coinCode match. It is also the coin code sent by the check that follows WeChat
     * binding.
     */
    var coinCode: String? = null
    /**
     * When true, the g0 hint image is shown and animated until the dialog is destroyed or the list
     * is dragged.
     */
    var showFinger: Boolean = false
    /**
     * End point of the coin fly animation, read as index 0 and 1; when null, a mission reward is
     * granted without the animation.
     */
    var targetLocation: IntArray? = null

    private lateinit var withdrawItemAdapter: WithdrawAdapter
    /**
     * Position of the last cash-out item that passed the coin check; it is removed from the
     * adapter when the withdraw state reports code 3.
     */
    private var selectedIndex = 0
    /**
     * Rule from that same click; it stays null until a cash-out item passes the coin check, and
     * the code 2 and code 16 branches depend on it.
     */
    private var selectedRule: CashOutRuleBean? = null


    /**
     * Paired with showLoading around every request: Loading states call showLoading, while Success
     * and Error states call this.
     */
    private fun hideLoading() {
        contentView.findViewById<ConstraintLayout>(AppR.id.G0).setVisibility(View.GONE)
        setLoading(true)
    }

    private fun showLoading() {
        contentView.findViewById<ConstraintLayout>(AppR.id.G0).setVisibility(View.VISIBLE)
        setLoading(false)
    }

    /**
     * Order matters here: the hint image, close button, list and click handler come first, then
     * the observers, and the rules are requested last so their result reaches an observer that is
     * already registered.
     */
    override fun onContentCreated() {
        super.onContentCreated()
        if (showFinger) {
            contentView.findViewById<ImageView>(AppR.id.g0).setVisibility(View.VISIBLE)
            AnimationHelper.startAnimation(contentView.findViewById<ImageView>(AppR.id.g0))
            // Stops the hint animation when the dialog lifecycle reaches ON_DESTROY, so it does
            // not keep running after the dialog closes.
            getLifecycle().addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    AnimationHelper.stopAnimation(contentView.findViewById<ImageView>(AppR.id.g0))
                }
            })
        } else {
            contentView.findViewById<ImageView>(AppR.id.g0).setVisibility(View.GONE)
        }

        // A clickable content view consumes taps itself, so touches inside the dialog body are not
        // handed to views behind it.
        contentView.setClickable(true)

        contentView.findViewById<SoundImageView>(AppR.id.e0)
            .setOnClickListener(View.OnClickListener { view: View? -> this.close() })
        withdrawItemAdapter = WithdrawAdapter(this.activity)
        val rule = LinearLayoutManager(fragment.requireContext())
        (contentView.findViewById<RecyclerView?>(AppR.id.O0) as RecyclerView).setLayoutManager(rule)
        (contentView.findViewById<RecyclerView?>(AppR.id.O0) as RecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The first drag of the list hides and stops the hint, just as an item click that
                // passes the progress check does.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    contentView.findViewById<ImageView>(AppR.id.g0).setVisibility(View.GONE)
                    AnimationHelper.stopAnimation(contentView.findViewById<ImageView>(AppR.id.g0))
                }
            }
        })

        withdrawItemAdapter.setOnItemClickListener { withdrawItem: WithdrawItem, position: Int, coinView: View ->
            if (withdrawItem is CashOutItem) {
                Analytics.upload(operationCode = "cash_button_click", entrance = "1")
            } else {
                Analytics.upload(operationCode = "cash_button_click", entrance = "2")
            }
            // Example: with QuizState.progress 5, an item needing 4 passes (5 - 1 = 4), while one
            // needing 5 fails and shows the progress-limit toast.
            if (QuizState.progress - 1 >= withdrawItem.requiredProgress) {
                contentView.findViewById<ImageView>(AppR.id.g0).setVisibility(View.GONE)
                if (withdrawItem is CashOutItem) {
                    val needCoin = withdrawItem.requiredCoin
                    // Missing user or coin data counts as 0 coins, so the check then fails for any
                    // positive requirement.
                    val coinAmount = withdrawViewModel.userData.value?.coinInfoData?.value?.existingCoin ?: 0
                    if (coinAmount < needCoin) {
                        // Example: needing 1000 while holding 300 formats the gap of 700 into the
                        // keep-earning message.
                        val userCoinStr =
                            fragment.getString(R.string.withdraw_keep_earn, (needCoin - coinAmount).formatCoin())
                        toastText(userCoinStr)
                    } else {
                        // Stored before the request, because the withdraw-state and WeChat
                        // observers read these values later to continue the flow.
                        selectedRule = withdrawItem.rule
                        selectedIndex = position

                        // A bound WeChat id goes straight to the server check; otherwise binding
                        // starts and the wechatStateData observer resumes the check on code 16.
                        // userInfoData must already hold a value at this point.
                        if (withdrawViewModel.userInfoData.value!!.wxOpenId != null) {
                            val rule = withdrawItem.rule
                            coinViewModel.checkWithdraw(rule.cashOutId, rule.coinCode)
                        } else {
                            withdrawViewModel.bindWechat(activity)
                        }
                    }
                } else if (withdrawItem is MissionItem) {
                    val config = withdrawItem.config
                    // The callback gets true only when the reward was received; otherwise nothing
                    // in the list changes.
                    missionRepository.receiveReward(config) {
                        if (it) {
                            if (targetLocation != null) {
                                val location: IntArray = getViewLocation(coinView)
                                GlobalAnimationLayer.startFlyAnimation(
                                    1,
                                    12,
                                    location[0],
                                    location[1],
                                    targetLocation!![0],
                                    targetLocation!![1]
                                )
                            }

                            // Drops the mission row by the position captured at click time, then
                            // credits the reward coins through ExchangeHelper.
                            withdrawItemAdapter.removeItem(position)
                            exchangeHelper.addCoin(
                                config.coinType,
                                config.rewardCoin,
                                "提现替换"
                            )
                        }
                    }
                }
            } else {
                toastRes(R.string.withdraw_progress_limit)
            }
        }
        (contentView.findViewById<RecyclerView?>(AppR.id.O0) as RecyclerView).setAdapter(withdrawItemAdapter)

        // Rebuilds the whole list for each new rule bean: rules in state 6 for this coinCode, plus
        // mission configs of group 4 that are unclaimed and have enterCode 4 and coin type "cash".
        coinViewModel.cashOutRuleData.observe(this) { bean ->
            if (bean == null) return@observe
            val items: MutableList<WithdrawItem> = ArrayList()
            val cashOutConfigs = bean.withdrawAmounts
            if (cashOutConfigs != null) {
                for (config in cashOutConfigs.filter { it.state == 6 && it.coinCode == coinCode }) {
                    items.add(CashOutItem(config))
                }
            }
            val rewardCoinConfig = missionRepository.getMissionConfigs(4)
            if (rewardCoinConfig != null) {
                for (config in rewardCoinConfig.filter {
                    !it.hasReceiveAward() && it.enterCode == 4 && it.coinType == "cash"
                }) {
                    items.add(
                        MissionItem(
                            config
                        )
                    )
                }
            }
            // sort() on a MutableList needs WithdrawItem to be Comparable, so the final order
            // comes from that comparison and not from the order of insertion.
            items.sort()
            withdrawItemAdapter.setItems(items)
            withdrawItemAdapter.notifyDataSetChanged()
        }

        // Success codes step through the flow: code 2 means the withdrawal check has answered and
        // code 3 means the withdrawal itself succeeded. Error codes 2 and 3 log a cash_fail event
        // with the server error code before the toast.
        coinViewModel.withdrawStateData.observe(this) { listResource ->
            val state = listResource.data
            if (state == null) return@observe
            if (state is ResourceState.Loading) {
                showLoading()
            } else if (state is ResourceState.Success) {
                hideLoading()
                val code = state.code
                if (code == 1) {
                    hideLoading()
                } else if (code == 2) {
                    // checkWithdrawData holds the check result; a null value just ends loading and
                    // shows no message.
                    if (coinViewModel.checkWithdrawData.value == null) {
                        hideLoading()
                    } else {
                        val realResource = coinViewModel.checkWithdrawData.value!!
                        val statusBean = realResource.data
                        if (statusBean != null) {
                            // Status 0 lets the withdrawal go ahead; statuses 1 to 4 each have
                            // their own message, and any other value shows the generic one.
                            if (statusBean.status == 0) {
                                val rule = selectedRule
                                // This needs a rule already stored by the item click; its coinCode
                                // goes as it is, as in the check.
                                coinViewModel.withdraw(
                                    rule!!.cashOutId,
                                    rule.coinAmount,
                                    rule.withdrawType,
                                    rule.coinCode
                                )
                            } else {
                                if (statusBean.status == 1) {
                                    toastRes(R.string.withdraw_error1)
                                } else if (statusBean.status == 2) {
                                    toastRes(R.string.withdraw_error2)
                                } else if (statusBean.status == 3) {
                                    toastRes(R.string.withdraw_error3)
                                } else if (statusBean.status == 4) {
                                    toastRes(R.string.withdraw_error4)
                                } else {
                                    toastRes(R.string.withdraw_error)
                                }
                            }
                        }
                    }
                } else if (code == 3) {
                    Analytics.upload(operationCode = "cash_success")
                    showToastRes(R.string.withdraw_success, 1)
                    // Uses the index stored at click time; the list is not reloaded here.
                    withdrawItemAdapter.removeItem(selectedIndex)
                }
            } else if (state is ResourceState.Error) {
                hideLoading()
                // Used whenever the error state carries no message, and always for code 1 and for
                // unknown codes.
                val defaultErrorMsg = this@CoinWithdrawDlg.activity.getString(R.string.network_wrong)
                val code = state.code
                if (code == 2) {
                    Analytics.upload(operationCode = "cash_fail", entrance = "2", remark = state.errorCode.toString())
                    val m = state.message
                    toastText(m ?: defaultErrorMsg)
                } else if (code == 3) {
                    Analytics.upload(operationCode = "cash_fail", entrance = "3", remark = state.errorCode.toString())
                    val m = state.message
                    toastText(m ?: defaultErrorMsg)
                } else if (code == 1) {
                    toastText(defaultErrorMsg)
                } else {
                    toastText(defaultErrorMsg)
                }
            }
        }

        // Called after the rule and withdraw observers are registered, so the loaded rules reach
        // the list.
        coinViewModel.loadCashOutRules()
        // userData must already have a value when the dialog opens; each coin update rewrites the
        // balance label O1.
        withdrawViewModel.userData.value!!.coinInfoData.observe(this) { coinInfo ->
            if (coinInfo == null) return@observe
            (contentView.findViewById<StrokeTextView?>(AppR.id.O1) as StrokeTextView).text = coinInfo.existingCoin.formatCoin()
        }

        // A code 13 success triggers refreshUserInfo; a code 16 success resumes the withdrawal
        // check only if a rule was stored and the WeChat id is now set, otherwise it shows the
        // network message.
        withdrawViewModel.wechatStateData.observe(this) { listResource ->
            val state = listResource.data
            if (state == null) return@observe
            if (state is ResourceState.Loading) {
                showLoading()
            } else if (state is ResourceState.Success) {
                hideLoading()
                val code = state.code
                if (code == 13) {
                    withdrawViewModel.refreshUserInfo()
                } else if (code == 16) {
                    if (selectedRule == null) {
                        toastRes(R.string.network_wrong)
                    } else {
                        if (withdrawViewModel.userInfoData.value!!.wxOpenId == null) {
                            toastRes(R.string.network_wrong)
                        } else {
                            // Unlike the direct path, which sends rule.coinCode, this sends the
                            // dialog's coinCode; the two agree because only rules with that
                            // coinCode are listed.
                            coinViewModel.checkWithdraw(selectedRule!!.cashOutId, coinCode)
                        }
                    }
                }
            } else if (state is ResourceState.Error) {
                hideLoading()
                val defaultErrorMsg = this@CoinWithdrawDlg.activity.getString(R.string.network_wrong)
                if (state.code == 13) {
                    Analytics.upload(operationCode = "cash_fail", entrance = "1", remark = state.errorCode.toString())
                    // Error code 3002 shows the already-bound message and 3014 refreshes user info
                    // instead of showing an error; any other code shows the server message or the
                    // default.
                    if (state.errorCode != null && state.errorCode == 3002) {
                        toastRes(R.string.wechat_bas_been_bound)
                    } else if (state.errorCode != null && state.errorCode == 3014) {
                        withdrawViewModel.refreshUserInfo()
                    } else {
                        val m = state.message
                        toastText(m ?: defaultErrorMsg)
                    }
                } else if (state.code == 16) {
                    val m = state.message
                    toastText(m ?: defaultErrorMsg)
                } else {
                    val m = state.message
                    toastText(m ?: defaultErrorMsg)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dlg_withdraw
    }
}
