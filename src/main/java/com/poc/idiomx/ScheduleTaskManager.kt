/*
 * Runs five repeating jobs: an AB config reload, three plugin version checks and an ad cost query.
 * Each job broadcasts its own action and re-arms an AlarmManager alarm for its next run. The
 * manager is itself the receiver for those actions and for connectivity changes. A received action
 * runs the matching ScheduleTask, which does its work, records the time and sets the next alarm a
 * full interval later. Last-run times persist per task in AppStorage, so a delayed start
 * broadcasts at once only when the interval has already passed. Tasks that are offline when due
 * are parked in pendingTasks and replayed, one per second, once mobile data or Wi-Fi connects.
 */
package com.poc.idiomx

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.Parcelable
import android.util.SparseArray
import app.starter.Logger
import app.starter.RomDetector
import com.cs.bd.ad.manager.extend.postDelayed
import com.cs.bd.ad.manager.extend.removeCallbacks
import com.cs.bd.ad.manager.extend.runOnMainThread
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.adcost.AdCostManager
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.util.AppUtils
import com.poc.idiomx.version.VersionController
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScheduleTaskManager private constructor() : BroadcastReceiver() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ScheduleTaskManager? = null

        /**
         * Creates the single instance on the first call; because construction registers the
         * receiver, later calls reuse that registration.
         */
        fun getInstance(): ScheduleTaskManager {
            if (instance == null) {
                instance = ScheduleTaskManager()
            }
            return instance!!
        }
    }

    private val context: Context = AppHolder.getContext()
    private val pendingTasks = ArrayList<ScheduleTask>()
    /**
     * These initializers run in declaration order before the init block, so context exists for the
     * system-service lookups and taskRegistry already holds every task when the filter is built.
     */
    private val taskRegistry = TaskRegistry()
    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val wifiManager: WifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    init {
        // Listen for network changes and for the action of every registered task
        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        val tasks = taskRegistry.copyTasks()
        for (i in 0 until tasks.size()) {
            filter.addAction(tasks.valueAt(i).action)
        }
        context.registerReceiver(this, filter)
    }

    fun cancelTask(taskId: Int) {
        taskRegistry.getTask(taskId)?.cancel()
    }

    /**
     * Posts tasks 1 to 4 with no delay; task 5 is not included here and starts only through
     * scheduleTaskAfter or its action. These posts pass recordCheck false, so a task whose
     * interval has not yet passed gets an alarm for the remaining time instead of running now.
     */
    fun triggerAllTasks() {
        taskRegistry.getTask(1)?.scheduleDelayed(0L)
        taskRegistry.getTask(2)?.scheduleDelayed(0L)
        taskRegistry.getTask(3)?.scheduleDelayed(0L)
        taskRegistry.getTask(4)?.scheduleDelayed(0L)
    }

    fun scheduleTaskAfter(taskId: Int, delay: Long) {
        taskRegistry.getTask(taskId)?.scheduleDelayed(delay)
    }

    private fun addPendingTask(task: ScheduleTask) {
        // Ensure no duplicates and process on main thread
        GlobalScope.launch(Dispatchers.Main) {
            if (pendingTasks.none { it.taskId == task.taskId }) {
                pendingTasks.add(task)
            }
        }
    }

    private fun startPendingTasks() {
        GlobalScope.launch(Dispatchers.Main) {
            // Snapshotting and clearing first means a task parked while this loop is suspended in
            // delay is kept for the next drain rather than removed here.
            val copyTasks = ArrayList(pendingTasks)
            pendingTasks.clear()
            
            for (task in copyTasks) {
                // runIfDue skips the network check, so each parked task runs as soon as its turn
                // comes, and the one-second pause spaces the runs apart.
                task.runIfDue()
                delay(1000)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
            val nInfo = intent.getParcelableExtra<Parcelable>(ConnectivityManager.EXTRA_NETWORK_INFO)
            if (nInfo is NetworkInfo) {
                val type = nInfo.type
                val state = nInfo.state
                // Only a connected mobile network starts a drain; disconnects and other network
                // types are ignored.
                if (type == ConnectivityManager.TYPE_MOBILE && state == NetworkInfo.State.CONNECTED) {
                    startPendingTasks()
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION == action) {
            val wifiInfo = wifiManager.connectionInfo
            val nInfo = intent.getParcelableExtra<Parcelable>(ConnectivityManager.EXTRA_NETWORK_INFO)
            if (nInfo is NetworkInfo) {
                val state = nInfo.state
                // Wi-Fi counts as ready only when the broadcast reports connected and the
                // supplicant state is COMPLETED.
                if (nInfo.type == ConnectivityManager.TYPE_WIFI &&
                    wifiInfo != null &&
                    state == NetworkInfo.State.CONNECTED &&
                    wifiInfo.supplicantState == SupplicantState.COMPLETED) {
                    startPendingTasks()
                }
            }
        } else {
            // Dispatch to specific intent actions
            val tasks = taskRegistry.copyTasks()
            for (i in 0 until tasks.size()) {
                val task = tasks.valueAt(i)
                // matchesAction runs the task itself on a match, so only the first task whose
                // action equals the received one is run.
                if (task.matchesAction(action)) {
                    break // stop at the first task that handled the action
                }
            }
        }
    }

    /**
     * Registry holding all scheduled tasks.
     */
    private inner class TaskRegistry {
        private val tasks = SparseArray<ScheduleTask>()

        init {
            registerDefaultTasks()
        }

        private fun registerDefaultTasks() {
            var task: ScheduleTask = createAbConfigTask()
            tasks.put(task.taskId, task)
            
            task = createSecondaryVersionTask()
            tasks.put(task.taskId, task)
            
            task = createPrimaryVersionTask()
            tasks.put(task.taskId, task)
            
            task = createWordGuessTask()
            tasks.put(task.taskId, task)
            
            task = createUploadTask()
            tasks.put(task.taskId, task)
        }

        fun getTask(taskId: Int): ScheduleTask? = tasks[taskId]
        
        fun copyTasks(): SparseArray<ScheduleTask> = tasks.clone()

        /**
         * Each task pairs an id, an interval in milliseconds and the action its alarm broadcasts;
         * here 8 * 3600 * 1000 = 28,800,000 ms, which is eight hours.
         */
        private fun createAbConfigTask() = object : ScheduleTask(
            1,
            8 * 3600 * 1000L,
            "com.dorrofen.shenbi.action.ACTION_AB_CONFIG_REFRESH"
        ) {
            override fun requiresNetwork(): Boolean = true
            // Starts the reload and returns true, so the task is re-armed after every run.
            override fun shouldRun(): Boolean {
                ABTestManager.loadAllConfigs()
                return true
            }
        }

        /**
         * Tasks 2, 3 and 4 differ only in the directory name they check, with intervals of 8, 12
         * and 12 hours.
         */
        private fun createSecondaryVersionTask() = object : ScheduleTask(
            2,
            8 * 3600 * 1000L,
            VersionController.stageDirName + ".ACTION_VERSION"
        ) {
            override fun requiresNetwork(): Boolean = true
            override fun shouldRun(): Boolean {
                val ac = AppHolder.getContext()
                VersionController.checkPluginVersion(ac, VersionController.stageDirName, 3)
                return true
            }
        }

        private fun createPrimaryVersionTask() = object : ScheduleTask(
            3,
            12 * 3600 * 1000L,
            VersionController.dicDirName + ".ACTION_VERSION"
        ) {
            override fun requiresNetwork(): Boolean = true
            override fun shouldRun(): Boolean {
                val ac = AppHolder.getContext()
                VersionController.checkPluginVersion(ac, VersionController.dicDirName, 3)
                return true
            }
        }

        private fun createWordGuessTask() = object : ScheduleTask(
            4,
            12 * 3600 * 1000L,
            "com.poc.idiomx.wordguess.ACTION_VERSION"
        ) {
            override fun requiresNetwork(): Boolean = true
            override fun shouldRun(): Boolean {
                val ac = AppHolder.getContext()
                VersionController.checkPluginVersion(ac, "com.poc.idiomx.wordguess", 3)
                return true
            }
        }

        /**
         * The upload task repeats every 15 * 60 * 1000 = 900,000 ms, which is fifteen minutes.
         */
        private fun createUploadTask() = object : ScheduleTask(
            5,
            15 * 60 * 1000L,
            "com.dorrofen.shenbi.action.ACTION_UPLOAD_USER_ACTIVE"
        ) {
            override fun requiresNetwork(): Boolean = true
            override fun shouldRun(): Boolean {
                AdCostManager.query()
                return true
            }
        }
    }

    /**
     * Base task configuration for scheduled operations.
     */
    private abstract inner class ScheduleTask(
        val taskId: Int,
        private val intervalMillis: Long,
        val action: String
    ) {
        /**
         * Per-task preference key, for example key_checked_time_1, holding the last recorded run
         * time.
         */
        private val checkedTimeKey = "key_checked_time_$taskId"
        private var pendingIntent: PendingIntent? = null
        private var delayedRunnable: Runnable? = null

        abstract fun shouldRun(): Boolean
        abstract fun requiresNetwork(): Boolean

        /**
         * A match runs checkAndRun at once, so this test also has the side effect of running the
         * task.
         */
        fun matchesAction(intentAction: String?): Boolean {
            if (this.action == intentAction) {
                checkAndRun()
                return true
            }
            return false
        }

        fun checkAndRun() {
            // Every task here returns true from requiresNetwork, so this branch chooses between
            // running now and waiting for connectivity.
            if (requiresNetwork() && !RomDetector.isNetworkAvailable(context)) {
                addPendingTask(this)
            } else {
                if (shouldRun()) {
                    dispatchBroadcast(true, intervalMillis, action)
                }
            }
        }

        /**
         * pendingIntent is kept after cancelling, so a later alarm for this task reuses it.
         */
        fun cancel() {
            delayedRunnable?.let { removeCallbacks(it) }
            pendingIntent?.let { alarmManager.cancel(it) }
        }

        fun runIfDue() {
            if (shouldRun()) {
                dispatchBroadcast(true, intervalMillis, action)
            }
        }

        fun scheduleDelayed(delay: Long) {
            // The runnable is built once and reused, so repeated calls post the same object; it
            // passes recordCheck false, so the stored time rather than now decides the delay.
            if (delayedRunnable == null) {
                delayedRunnable = Runnable {
                    dispatchBroadcast(false, intervalMillis, action)
                }
            }
            delayedRunnable?.let { postDelayed(delay, it) }
        }

        fun dispatchBroadcast(recordCheck: Boolean, interval: Long, intentAction: String) {
            // Broadcasts and alarm updates always happen on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sendOrScheduleBroadcast(recordCheck, interval, intentAction)
            } else {
                runOnMainThread {
                    sendOrScheduleBroadcast(recordCheck, interval, intentAction)
                }
            }
        }

        // Broadcasts at once when the interval since the last check has passed, else sets an alarm for the rest
        private fun sendOrScheduleBroadcast(recordCheck: Boolean, interval: Long, intentAction: String) {
            try {
                val now = System.currentTimeMillis()
                // Recording now before the read makes timeDiff 0, so after a real run the delay is
                // the full interval: with an 8-hour interval the alarm fires eight hours later.
                if (recordCheck) {
                    saveCheckedTime(now)
                }
                val lastCheckedTime = getLastCheckedTime()
                var delay = 0L

                // A stored 0 means no run was ever recorded, and the action is broadcast at once.
                // Otherwise, with a 12-hour interval last checked 5 hours ago, delay = 12 − 5 = 7
                // hours; if it was checked 13 hours ago, delay stays 0 and the action is broadcast
                // now.
                if (lastCheckedTime != 0L) {
                    val timeDiff = now - lastCheckedTime
                    delay = 
                        if (timeDiff < interval) interval - (now - lastCheckedTime) else 0L
                }

                if (delay == 0L) {
                    val intent = Intent(intentAction)
                    context.sendBroadcast(intent)
                } else {
                    val nowTime = System.currentTimeMillis()
                    val triggerTime = nowTime + delay
                    // Created once per task; PendingIntents are matched on the intent's action
                    // among other fields, so tasks with different actions get separate alarms even
                    // though all use request code 0.
                    if (pendingIntent == null) {
                        val alarmIntent = Intent(intentAction)
                        pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    Logger.log("ScheduleTaskManager", "下一个触发时间：$intentAction ${Date(triggerTime)}")
                    AppUtils.setAlarm(alarmManager, 0, triggerTime, pendingIntent!!)
                }
            } catch (e: Exception) {
                // A failure is only printed, so that task gets no broadcast or new alarm from this
                // call.
                e.printStackTrace()
            }
        }

        private fun getLastCheckedTime(): Long {
            val store = AppStorage.preferenceStore
            // A missing key falls back to 0L, which sendOrScheduleBroadcast treats as never run.
            return store.get(checkedTimeKey, 0L) as Long
        }

        private fun saveCheckedTime(time: Long) {
            val store = AppStorage.preferenceStore
            store.put(checkedTimeKey, time)
            store.applyChanges()
        }
    }
}
