/*
 * Keeps a pen-ink count, capped at 10, that refills by one point for each 20-minute countdown. The
 * count goes to inkLiveData and the countdown text goes to message. syncFromServer seeds the count
 * from the server and adds any amount left over from a failed sync. It then uses the stored time
 * and remaining seconds to credit points earned while away, and either marks the ink full or
 * starts a countdown. startCountDown ticks once a second and saves progress on every tick;
 * tryAddInk then adds a point and starts another loop until the ink is full. addInk and consumeInk
 * change the count locally and pass the change on to the view model.
 */
package com.poc.idiomx.func.main

import androidx.lifecycle.MutableLiveData
import app.starter.Logger
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.UiUtils
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.util.TimeUtils
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PenInkMgr {

    companion object {

        /**
         * Thread-safe lazy singleton; the getter is renamed so the private property's JVM getter
         * does not clash with the explicit getInstance().
         */
        @get:JvmName("lazyInstance") private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PenInkMgr() }

        fun getInstance(): PenInkMgr {
            return instance
        }

        /**
         * 20 minutes per point: 20 * 60 = 1200 seconds, used both as the countdown start and as
         * the unit for crediting elapsed time.
         */
        private fun getMaxMinutes(): Int {
            return 20
        }
    }

    private val viewModel = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)

    // 笔墨值 和 倒计时
    val message = MutableLiveData<String>()
    /**
     * addInk and consumeInk read this with checkNotNull, so it must already hold a value;
     * syncFromServer posts one on each of its paths.
     */
    val inkLiveData = MutableLiveData<Int>()
    /**
     * Local copy of the count; hasInk and the countdown loop read it, not the LiveData.
     */
    private var penInk = 0

    // 倒计时中... 避免重复倒计时
    private var countingDown = false
    /**
     * Only seeds the next countdown loop; a running loop counts with its own loop variable and
     * leaves this unchanged.
     */
    private var countdownSeconds = getMaxMinutes() * 60

    /**
     * Each tick saves the current time and the remaining second, so that after a restart
     * syncFromServer can work out how far the countdown got.
     */
    private fun startCountDown() {
        countingDown = true
        // GlobalScope keeps the loop running regardless of any screen's lifecycle.
        GlobalScope.launch {
            for (second in countdownSeconds downTo 0) {
                AppStorage.preferenceStore.put(
                    "KEY_LAST_COUNTDOWN_SERVER_TIME",
                    TimeUtils.currentTime()
                )
                    .put("KEY_LAST_COUNTDOWN_VALUE", second)
                    .applyChanges()
                // Checked before the zero case, so ink filled by other means stops the loop
                // without adding a point.
                if (penInk >= 10) {
                    onInkFull()
                    break
                }
                if (second == 0) {
                    // tryAddInk launches a fresh loop when the ink is not full, so break ends this
                    // one.
                    tryAddInk()
                    break
                }

                // Example: 75 seconds gives minutes 1 and seconds 15, shown as "01:15".
                val minutes = second / 60
                val minutesText = if (minutes < 10) "0$minutes" else minutes.toString()
                val seconds = second - minutes * 60
                val secondsText = if (seconds < 10) "0$seconds" else seconds.toString()

                UiUtils.setValueOnMainThread(message, "$minutesText:$secondsText")
                delay(1000)
            }
        }
    }

    /**
     * Resets the next countdown to 1200 before adding, so a restarted loop begins at a full
     * period; countingDown stays true while loops keep running.
     */
    private fun tryAddInk() {
        countdownSeconds = getMaxMinutes() * 60
        //倒计时结束为空闲状态...
        addInk(1)
        if (penInk >= 10) {
            countingDown = false
            UiUtils.setValueOnMainThread(message, AppHolder.getContext().getString(R.string.pen_ink_full))
        } else {
            startCountDown()
        }
    }

    /**
     * Saving 0 as the remaining value tells syncFromServer that the last countdown had finished,
     * so no extra point is credited for it.
     */
    fun onInkFull() {
        countdownSeconds = getMaxMinutes() * 60
        countingDown = false
        AppStorage.preferenceStore.put("KEY_LAST_COUNTDOWN_VALUE", 0)
            .applyChanges()
        UiUtils.setValueOnMainThread(message, AppHolder.getContext().getString(R.string.pen_ink_full))
    }

    /**
     * Adds at most up to 10, and the view model is told only the amount actually added. Example:
     * current 8 and count 5 gives 13, so addCount becomes 2 and penInk becomes 10. This method
     * does not start a countdown.
     */
    fun addInk(count: Int) {
        val currentInk = checkNotNull(inkLiveData.value)
        if (currentInk == 10) {
            return
        }

        var addCount = count
        penInk = currentInk + count
        if (penInk > 10) {
            addCount = 10 - currentInk
            penInk = 10
        }
        UiUtils.setValueOnMainThread(inkLiveData, penInk)
        viewModel.addInk(addCount, inkLiveData)
    }

    /**
     * Does nothing at 0; otherwise takes one point away and starts a countdown if none is running.
     */
    fun consumeInk() {
        val currentInk = checkNotNull(inkLiveData.value)
        if (currentInk == 0) {
            return
        }
        penInk = currentInk - 1
        UiUtils.setValueOnMainThread(inkLiveData, penInk)
        viewModel.consumeInk(inkLiveData)

        // 1、当前笔墨 < 10。2、非倒计时状态 才需要重新启动倒计时。
        if (penInk < 10 && !countingDown) {
            startCountDown()
        }
    }

    fun hasInk(): Boolean {
        return penInk != 0
    }

    /**
     * 设置服务器获取到的笔墨值 --
     * 1、笔墨 < 10 需要触发倒计时相关逻辑
     * 1**、笔墨 == 10 相反的逻辑。
     * 2、取本地记录的上次倒计时的服务器时间和剩余秒数，每隔20分钟 增加1点笔墨
     */
    fun syncFromServer(penValue: Int) {
        Logger.log("PenInkMgr", "服务器获取到的笔墨值：$penValue")
        penInk = penValue

        val failPenInk = AppStorage.preferenceStore.get("KEY_SYNC_FAIL_PEN_INK", 0)
        if (failPenInk > 0) {
            Logger.log("PenInkMgr", "上次笔墨同步服务器失败，需要同步值为：$failPenInk")
            penInk = penValue + failPenInk
            UiUtils.setValueOnMainThread(inkLiveData, penInk)
            viewModel.addInk(failPenInk, inkLiveData)
        }

        // Only an exact 10 takes this early exit, and no countdown is started.
        if (penInk == 10) {
            UiUtils.setValueOnMainThread(inkLiveData, 10)
            UiUtils.setValueOnMainThread(message, AppHolder.getContext().getString(R.string.pen_ink_full))
            return
        }

        val lastCountDownServerTime = AppStorage.preferenceStore.get(
            "KEY_LAST_COUNTDOWN_SERVER_TIME",
            0L
        )
        // With no saved time there is nothing to credit, so counting starts from the current
        // countdownSeconds.
        if (lastCountDownServerTime == 0L) {
            UiUtils.setValueOnMainThread(inkLiveData, penInk)
            if (!countingDown) {
                startCountDown()
            }
            Logger.log("PenInkMgr", "本地没有上次倒计时的时间，重新开始倒计时")
            return
        }

        val currentTime = TimeUtils.currentTime()
        // Stored and current times are in milliseconds; integer division drops partial seconds.
        val durationSeconds = (currentTime - lastCountDownServerTime) / 1000
        var needAddCount = 0
        // For example, 3000 s elapsed with 500 s stored left: 3000 / 1200 = 2 points, 600 s
        // remain, 600 > 500 adds 1 more, and the countdown becomes 1200 - 100 = 1100.
        if (durationSeconds > getMaxMinutes() * 60) {
            val countSeconds = getMaxMinutes() * 60
            needAddCount = (durationSeconds / countSeconds).toInt()
            val remainingTime = durationSeconds - countSeconds * needAddCount
            val lastSeconds = AppStorage.preferenceStore.get(
                "KEY_LAST_COUNTDOWN_VALUE", 0
            )
            if (remainingTime > lastSeconds) {
                // A stored remainder of 0 means the last countdown had already finished, so the
                // countdown restarts at a full 1200 instead.
                if (lastSeconds != 0) {
                    needAddCount += 1
                    countdownSeconds = (countSeconds - (remainingTime - lastSeconds)).toInt()
                } else {
                    countdownSeconds = countSeconds
                }
            } else {
                countdownSeconds = (lastSeconds - remainingTime).toInt()
            }
        } else {
            // Example: 300 seconds were left and 500 have passed, so 1 point is added, 200 seconds
            // carry over and the countdown becomes 1200 - 200 = 1000. With 100 seconds passed it
            // becomes 200. Here a stored 0 still earns a point.
            val lastSeconds = AppStorage.preferenceStore.get(
                "KEY_LAST_COUNTDOWN_VALUE", 0
            )
            if (durationSeconds > lastSeconds) {
                val countSeconds = getMaxMinutes() * 60
                needAddCount = 1
                val remainingTime = durationSeconds - lastSeconds
                countdownSeconds = (countSeconds - remainingTime).toInt()
            } else {
                countdownSeconds = (lastSeconds - durationSeconds).toInt()
            }
        }
        Logger.log(
            "PenInkMgr",
            "距离上次笔墨记录时间已超过" + durationSeconds + "秒，需要添加" + needAddCount + "点笔墨"
        )
        penInk += needAddCount
        if (penInk >= 10) {
            // Works out to 10 minus the count before adding. Example: 8 plus 3 gives 11, so
            // needAddCount = 10 - 11 + 3 = 2.
            needAddCount = 10 - penInk + needAddCount
            UiUtils.setValueOnMainThread(message, AppHolder.getContext().getString(R.string.pen_ink_full))

            countdownSeconds = getMaxMinutes() * 60
            // Saving the time with a remainder of 0 makes a later sync treat the countdown as
            // finished.
            AppStorage.preferenceStore.put(
                "KEY_LAST_COUNTDOWN_SERVER_TIME", currentTime
            )
                .put("KEY_LAST_COUNTDOWN_VALUE", 0)
                .applyChanges()

            Logger.log("PenInkMgr", "添加后的笔墨超出最大值10，修改需要添加值为" + needAddCount)
            penInk = 10
        } else {
            // A loop that is already running keeps its own second counter; the countdownSeconds
            // computed above only takes effect when a new loop starts.
            if (!countingDown) {
                startCountDown()
            }
        }
        UiUtils.setValueOnMainThread(inkLiveData, penInk)
        // The view model is called only when points were credited for the time away.
        if (needAddCount != 0) {
            viewModel.addInk(needAddCount, inkLiveData)
        }
    }

}
