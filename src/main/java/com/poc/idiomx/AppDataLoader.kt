/*
 * Loads the app's data after a visitor login and resets per-day state once per calendar day.
 * checkNetworkAndLoad either reports no network or starts a visitor login; the resulting user
 * emission runs onUserChanged, which initializes every view model and, after a successful load on
 * a new day, runs the daily reset. refreshResult carries the outcome (ObjectPayload on success,
 * CodedPayload 0 when offline, CodedPayload 1 on failure), and loadState keeps a load from
 * starting twice. Once TimeSyncManager reports true, a repeating alarm sends ACTION_REFRESH_TODAY
 * back to onReceive.
 */
package com.poc.idiomx

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.core.content.ContextCompat
import com.dorrofen.shenbi.R
import com.poc.idiomx.dialog.ErrorDialog
import com.poc.idiomx.event.Event
import com.poc.idiomx.event.Payload
import com.poc.idiomx.func.main.DailyTaskManager
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.func.wordguess.WordGuessMgr
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.poc.idiomx.viewmodel.UserViewModel
import com.poc.idiomx.viewmodel.WithdrawViewModel
import com.poc.idiomx.network2.TimeSyncManager
import com.poc.idiomx.net.bean.CustomizedConfig
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.util.TimeUtils
import com.poc.idiomx.viewmodel.AppViewModelProvider
import app.starter.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Random

/**
 * The receiver is registered in init as not exported, so it only gets broadcasts sent to this
 * package, such as the alarm's intent.
 */
object AppDataLoader : BroadcastReceiver() {

    private const val TAG = "AppDataLoader"

    private val userViewModelLazy by lazy {
        AppViewModelProvider.getInstance()[UserViewModel::class.java]
    }

    private val networkCallback = NetworkStateCallback()
    /**
     * Every normal return of initAllData assigns this before onUserChanged reads it.
     */
    val refreshResult = MutableLiveData<Event<Payload>>()
    /**
     * Moves from NOT_START to LOADING when a load or daily refresh begins, and back to NOT_START
     * when it ends.
     */
    val loadState = MutableLiveData(LoadState.NOT_START)

    //每日更新的广播action
    private const val ACTION_REFRESH_TODAY = "com.dorrofen.shenbi.ACTION_REFRESH_TODAY"

    enum class LoadState {
        NOT_START, LOADING
    }

    /**
     * Runs on first access to the object; the observers are added with observeForever, so they
     * stay for the whole process.
     */
    init {
        val ctx = AppHolder.getContext()
        ContextCompat.registerReceiver(ctx, this, IntentFilter().apply{
            addAction(ACTION_REFRESH_TODAY)
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        TimeSyncManager.networkAvailable.observeForever(LoginStateObserver(ctx))
        userViewModelLazy.userData.observeForever {
            onUserChanged(it)
        }
    }

    /**
     * The coroutine runs on Main because initAllData assigns refreshResult.value directly, which
     * LiveData allows only on the main thread.
     */
    private fun onUserChanged(it: UserBean?) {
        if (it != null) {
            //进入APP后进行的初始化
            GlobalScope.launch(Dispatchers.Main) {
                initAllData(AppHolder.getContext(), isLogin = true, it)
                //只有在今天尚未初始化成功过一次，才进行刷新
                val result = refreshResult.value!!
                if (result.content is Payload.ObjectPayload) {
                    // With no stored time the default 0 is far from today, so the first successful
                    // load also runs the daily reset.
                    val lastRefreshTime = AppStorage.preferenceStore.get("KEY_LAST_REFRESH_APP_DATA_TIME", 0L)
                    val isSameDay = TimeUtils.isSameDay(TimeUtils.currentTime(), lastRefreshTime)
                    if (!isSameDay) {
                        refreshAppDataToday(AppHolder.getContext(), isLogin = true)
                    }
                }
                // Lets a later checkNetworkAndLoad start a new login.
                loadState.setValueOnMainThread(LoadState.NOT_START)
            }
        }
    }

    /**
     * Pending coin orders are processed before CoinOptViewModel.initData. The payload data is the
     * elapsed time in milliseconds: a load from 1,000 to 1,350 reports 350.
     */
    private suspend fun initAllData(ctx: Context, isLogin: Boolean, user: UserBean) {
        val start = System.currentTimeMillis()
        try {
            Logger.log(TAG, "开始初始化")
            AppViewModelProvider.getInstance()[IdiomViewModel::class.java].initPropertyData(isLogin)
            AppViewModelProvider.getInstance()[CoinOptViewModel::class.java].run{
                if(hasPendingOrders()){
                    processAllPendingOrders()
                }
                initData(isLogin)
            }
            //在登录之后刷新提现列表
            AppViewModelProvider.getInstance()[WithdrawViewModel::class.java].initWithdrawList()
            //初始化用户信息
            AppViewModelProvider.getInstance()[UserViewModel::class.java].initUserInfo()
            Logger.log(TAG, "完成初始化")
            // A missing coin info counts as a failure even without an exception, and stage configs
            // are loaded only when it is present.
            if (user.coinInfoData.value == null) {
                Logger.log(TAG, "用户信息为空")
                refreshResult.value = (Event(Payload.CodedPayload(1, data = System.currentTimeMillis() - start)))
            } else {
                Logger.log(TAG, "获取到用户信息")
                //加载闯关数据
                StageManager.loadStageConfigs(ctx)
                refreshResult.value = (Event(Payload.ObjectPayload(System.currentTimeMillis() - start)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            //加载失败
            refreshResult.value = (Event(Payload.CodedPayload(1, data = System.currentTimeMillis()-start)))
        }
    }

    /**
     * HOUR is 3,600,000 ms and DAY_MILL is 86,400,000 ms, which still fits in an Int.
     */
    private const val HOUR = 1000 * 60 * 60
    private const val DAY_MILL = HOUR * 24
    /**
     * The login path passes isLogin true because initAllData has just fetched the same data. Only
     * the alarm path fetches it again, and it ignores fetch errors so the daily counters are still
     * reset.
     */
    private suspend fun refreshAppDataToday(ctx: Context, isLogin: Boolean) {
        //非登录触发且有网络时，获取今日配置
        if (!isLogin && NetworkUtils.isNetworkAvailable(ctx)) {
            try {
                AppViewModelProvider.getInstance()[IdiomViewModel::class.java]
                    .initPropertyData(true)
                AppViewModelProvider.getInstance()[WithdrawViewModel::class.java].initWithdrawList(true)
            } catch (e: Exception) {
            }
        }
        DailyTaskManager.resetDailyProgress()
        WordGuessMgr.resetDailyCount()
        CustomizedConfig.FloatingBoxConfig.currentConfigIndex = 0
        //发送天变化事件，需要在此刷新页面显示的任何的每日刷新进度或数据
        EventBus.getDefault().post(RefreshDoneEvent())
        // The stored time is what onUserChanged and onReceive compare, so the reset runs once per
        // day.
        AppStorage.preferenceStore
            .put("KEY_LAST_REFRESH_APP_DATA_TIME", TimeUtils.currentTime())
            .put("KEY_QUIZ_INTERSTITIAL_AD_SHOWN", false)
            .put("KEY_PER_DAY_PLAY_IDIOM_QUIZ_COUNT", 0)
            .applyChanges()
    }

    private fun scheduleDailyRefresh(ctx: Context) {
        val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val currentTimeMill = TimeUtils.currentTime()
        val todayStart = TimeUtils.startOfDay(currentTimeMill)
        //在零点后5到20分钟内，随机选择刷新的时间
        val fiveMinMS = (60 * 1000L * (Random().nextInt(16) + 5))
        val todayStartMillWithOffset = todayStart + fiveMinMS
        // If the first trigger time has already passed today, AlarmManager fires at once and then
        // repeats every 24 hours. Request code 100 with FLAG_UPDATE_CURRENT keeps one matching
        // PendingIntent.
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            todayStartMillWithOffset,
            DAY_MILL.toLong(),
            PendingIntent.getBroadcast(
                ctx, 100, Intent(ACTION_REFRESH_TODAY).setPackage(ctx.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * The login result comes back through userData and onUserChanged, which resets the state.
     */
    private fun startLoadIfNotStarted() {
        if (loadState.value == LoadState.NOT_START) {
            loadState.setValueOnMainThread(LoadState.LOADING)
            userViewModelLazy.loginAsVisitor()
        }
    }

    /** The splash's name for checkNetworkAndLoad. */
    fun loadData(ctx: Context) = checkNetworkAndLoad(ctx)

    /**
     * Must be called on the main thread, because it sets refreshResult.value directly.
     */
    fun checkNetworkAndLoad(ctx: Context) {
        val connectivityManager =
            ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            //展示网络错误
            refreshResult.value = (Event(Payload.CodedPayload(0)))
            AppHolder.getActivity()?.let {
                // The retry button only closes the dialog once the network is back; the load
                // itself starts from the network callback.
                ErrorDialog.show(it,"0", R.string.network_error, R.string.retry) {
                    if (NetworkUtils.isNetworkAvailable(AppHolder.getContext())) {
                        it.dismiss()
                    } else {
                        showToast(R.string.network_error)
                    }
                }
            }
        } else {
            startLoadIfNotStarted()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            ACTION_REFRESH_TODAY -> {
                // Each broadcast checks again, so a repeated alarm on the same day does nothing.
                GlobalScope.launch(Dispatchers.Main) {
                    val it = refreshResult.value
                    if (it != null) {
                        if (it.content is Payload.ObjectPayload) {
                            //需要加载成功后才执行刷新，如果之前加载就失败，那么就不刷新
                            val lastRefreshTime = AppStorage.preferenceStore.get("KEY_LAST_REFRESH_APP_DATA_TIME", 0L)
                            val isSameDay = TimeUtils.isSameDay(TimeUtils.currentTime(), lastRefreshTime)
                            if (!isSameDay) {
                                loadState.setValueOnMainThread(LoadState.LOADING)
                                refreshAppDataToday(context, false)
                                loadState.setValueOnMainThread(LoadState.NOT_START)
                            }
                        }
                    }
                }
            }
        }
    }

    //该事件表示APP刷新了今日事件，需要在页面中思考刷新任何的每日刷新进度和数据
    //在刷新完每日数据后，发送RefreshDoneEvent事件，在各个监听了该事件的地方，完成自己的刷新业务
    class RefreshDoneEvent

    /**
     * Network callbacks are not on the main thread, so each handler moves its work there with
     * runOnMain.
     */
    class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            runOnMain {
                //重连之后关闭网络弹窗，同时加载数据
                ErrorDialog.dismissByTag("0")
                val result = refreshResult.value
                // A code 0 means the first load was blocked by the network, so it starts now.
                // After any other result only the pen ink is reloaded, and a null result means no
                // load has reported yet.
                if (result != null && result.content.code == 0) {
                    startLoadIfNotStarted()
                } else {
                    if (refreshResult.value != null) {
                        GlobalScope.launch(Dispatchers.Main) {
                            AppViewModelProvider.getInstance()[IdiomViewModel::class.java].reloadPenInk()
                        }
                    }
                }
            }
        }

        /**
         * A lost or unavailable network shows the error dialog in the current activity, if there
         * is one.
         */
        override fun onLost(network: Network) {
            runOnMain {
                showNetworkDialog()
            }
        }

        override fun onUnavailable() {
            runOnMain {
                showNetworkDialog()
            }
        }

        private fun showNetworkDialog() {
            //网络丢失，弹窗
            AppHolder.getActivity()?.let {
                ErrorDialog.showNetworkError(it)
            }
        }
    }

    /**
     * It removes itself after the first true value, so the daily alarm is scheduled once per
     * process.
     */
    class LoginStateObserver(private val ctx: Context) : Observer<Boolean> {
        override fun onChanged(it: Boolean) {
            onLoginChanged(it)
        }

        private fun onLoginChanged(it: Boolean?) {
            if (it == true) {
                //定时更新
                scheduleDailyRefresh(ctx)
                //注销网络状态监听
                TimeSyncManager.networkAvailable.removeObserver(this)
            }
        }
    }
}
