/*
 * Tracks install and upgrade state across launches and keeps per-package plugins current by
 * checking versions, downloading newer archives and unpacking them. init must run once first: it
 * registers a network callback and compares the stored version code with the installed one to set
 * the first-run, new-version and new-user flags kept in preferences. checkPluginVersion queries
 * the server, picks the highest matching version and hands it to downloadPlugin when it beats the
 * stored one. A finished download records the version and notifies registered UpdateListeners,
 * which may then call unpackPlugin. Work that fails while offline is parked in pendingPackages or
 * pendingUpdate and resumed when the network callback reports a connection.
 */
package com.poc.idiomx.version

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.annotation.WorkerThread
import app.starter.Logger
import com.base.http.crypto.CipherUtils
import com.base.microservicesbase.ResponseCallback
import com.base.services.version.PluginVersionApi
import com.base.services.version.VersionService
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.util.AppUtils
import com.poc.idiomx.util.FileCrypto
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.util.TimeUtils
import com.poc.idiomx.util.ZipUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray

object VersionController {

    /**
     * KEY_PLUGIN_VERSION is a prefix; the package name is appended to it, giving one stored
     * version per plugin.
     */
    private const val KEY_FIRST_RUN_TIME = "KEY_FIRST_RUN_TIME"
    private const val KEY_IS_NEW_USER = "KEY_IS_NEW_USER"
    private const val KEY_LAST_VERSION_CODE = "KEY_LAST_VERSION_CODE"
    private const val KEY_PLUGIN_VERSION = "KEY_PLUGIN_VERSION_"

    val stageDirName = "com.poc.idiomx.stage"
    val dicDirName = "com.poc.idiomx.dic"

    /**
     * -1 means not yet read; getCurrentVersionCode fills it lazily through AppUtils and caches it.
     */
    private var currentVersionCode = -1

    /**
     * Stored code from the previous launch, set only by handleVersionChange; it stays 0 on first
     * install, which updateNewUserStatus treats as no earlier install.
     */
    private var lastVersionCode = 0

    private var firstRun = false

    /**
     * True on the very first run or when the stored version code differs from the installed one;
     * set during init.
     */
    private var newVersionFirstRun = false

    /**
     * Memo for isNewUser; saveNewUserFlag keeps it in step with the stored flag.
     */
    private var cachedNewUser: Boolean? = null

    private var initialized = false

    /**
     * A single slot: a later offline download overwrites an earlier one, so only the last plugin
     * waits for the network.
     */
    private var pendingUpdate: PluginInfo? = null

    // 延迟重试请求的网络适配器
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // This runs on a framework thread, so the work moves to the IO dispatcher; the pending
        // plugin is taken and the slot cleared before its download begins.
        override fun onAvailable(network: Network) {
            GlobalScope.launch(Dispatchers.IO) {
                pendingUpdate?.let {
                    pendingUpdate = null
                    Logger.d("VersionController", "网络可用，下载文件")
                    downloadPlugin(AppHolder.getContext(), it)
                }
                // Each parked package gets a fresh check with three retries, then the list is
                // emptied.
                if (pendingPackages.isNotEmpty()){
                    for (pkg in pendingPackages) {
                        checkPluginVersion(AppHolder.getContext(), pkg, 3)
                    }
                    pendingPackages.clear()
                    Logger.d("VersionController", "网络可用，触发版本检查")
                }
            }
        }
    }

    /**
     * CopyOnWriteArrayList lets the callback iterate over a snapshot while check failures add to
     * it from other threads.
     */
    private val pendingPackages = CopyOnWriteArrayList<String>()

    /**
     * Per-package time of the last check request, and the packages whose check or download has not
     * finished; shouldCheckPackage reads both.
     */
    private val lastRequestTimes: HashMap<String, Long> = HashMap()
    private val inProgressPackages = HashSet<String>()

    /**
     * Call once at startup; isFirstRun and isNewVersionFirstRun report false until it has run.
     */
    @JvmStatic
    fun init(context: Context) {
        // Repeat calls return here, so the network callback is registered only once.
        if (initialized) return

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder().build()
        // Built with default settings; onAvailable then drives the offline retries.
        connectivityManager.registerNetworkCallback(request, networkCallback)

        // Order matters: checkFirstRun must read the stored code before saveFirstRun or
        // handleVersionChange writes it. Example: nothing stored gives firstRun; stored 12 with
        // installed 13 gives newVersionFirstRun and lastVersionCode 12.
        checkFirstRun()
        if (firstRun) {
            saveFirstRun()
        } else {
            handleVersionChange()
        }
        // On an upgrade lastVersionCode is above 0, so the user is marked not new; on first
        // install saveFirstRun already stored true and lastVersionCode is still 0, leaving that
        // flag as it is.
        if (newVersionFirstRun) {
            updateNewUserStatus()
        }
        initialized = true

        Logger.d("VersionController", "sFirstRun: $firstRun")
        Logger.d("VersionController", "sNewVersionFirstRun: $newVersionFirstRun")
        Logger.d("VersionController", "sIsNewUser: " + isNewUser())
        Logger.d("VersionController", "sLastVersionCode: $lastVersionCode")
        Logger.d("VersionController", "sCurrentVersionCode: " + getCurrentVersionCode())
    }

    private fun handleVersionChange() {
        val preferenceStore = AppStorage.preferenceStore
        lastVersionCode = preferenceStore.get(KEY_LAST_VERSION_CODE, 0)
        val newVersionCode = getCurrentVersionCode()
        // -1 is skipped, so an unresolved code is never saved and never counts as a change.
        if (newVersionCode != -1 && newVersionCode != lastVersionCode) {
            newVersionFirstRun = true
            preferenceStore.put(KEY_LAST_VERSION_CODE, newVersionCode).applyChanges()
        }
    }

    private fun updateNewUserStatus() {
        val preferenceStore = AppStorage.preferenceStore
        // Any earlier stored code means the app was installed before this upgrade, so the user is
        // no longer new.
        if (lastVersionCode > 0) {
            saveNewUserFlag(preferenceStore, false)
            preferenceStore.applyChanges()
        }
    }

    /**
     * Writes into the open batch without applying it; each caller calls applyChanges afterwards.
     */
    private fun saveNewUserFlag(store: AppStorage.PreferenceStore2, value: Boolean) {
        cachedNewUser = value
        store.put(KEY_IS_NEW_USER, value)
    }

    private fun checkFirstRun() {
        val store = AppStorage.preferenceStore
        // -1 marks that no code was ever stored; this local shadows the field, which keeps its 0
        // here.
        val lastVersionCode = store.get(KEY_LAST_VERSION_CODE, -1)
        firstRun = lastVersionCode == -1
    }

    private fun saveFirstRun() {
        val store = AppStorage.preferenceStore
        // Stores the installed code and the install time in one batch; getInstallDays later reads
        // that time.
        store.put(KEY_LAST_VERSION_CODE, getCurrentVersionCode())
            .put(KEY_FIRST_RUN_TIME, System.currentTimeMillis())
        newVersionFirstRun = true
        saveNewUserFlag(store, true)
        store.applyChanges()
    }
    /**
     * The package is marked busy and its request time recorded before anything else, so
     * shouldCheckPackage refuses duplicates even while the check is parked offline. The server
     * gets an empty params map and the reply is filtered here by package name. retryCount bounds
     * resends after errors while online: 3 allows up to four attempts in all.
     */
    @WorkerThread
    fun checkPluginVersion(context: Context, packageName: String, retryCount: Int) {
        inProgressPackages.add(packageName)
        lastRequestTimes[packageName] = TimeUtils.currentTime()
        val params = HashMap<String,Any>()
        VersionService.setEnabled(false)
        // Offline: queue the package for the network callback instead of calling the API; it stays
        // in inProgressPackages meanwhile.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            pendingPackages.add(packageName)
            return
        }
        try {
            PluginVersionApi.checkVersion(context, params, object : ResponseCallback<String> {
                /**
                 * 版本请求返回
                 * @param jsonStr jsonArray字符串
                 */
                override fun onSuccess(jsonStr: String) {
                    Logger.d("VersionController", "$packageName: 版本检查成功，Json：$jsonStr")
                    var latestPlugin: PluginInfo? = null
                    try {
                        // Only entries whose package_name equals the requested package count;
                        // among them the highest version_number wins and a tie keeps the first.
                        // Example: versions 3, 5, 5 for this package select the second entry.
                        val pluginArray = JSONArray(jsonStr)
                        var count = pluginArray.length()
                        if (count > 0) {
                            var maxVersion = 0
                            var i = 0
                            do {
                                val jsonObject = pluginArray.getJSONObject(i)
                                val pPkgName = jsonObject.optString("package_name")
                                if (packageName == pPkgName) {
                                    val version = jsonObject.optInt("version_number")
                                    if (version > maxVersion) {
                                        val pluginInfo = PluginInfo()
                                        pluginInfo.setPackageName(pPkgName)
                                        maxVersion = version
                                        pluginInfo.setVersion(maxVersion)
                                        // The primary CDN host in the URL is swapped for the
                                        // mirror host from resources before any download.
                                        pluginInfo.setUrl(jsonObject.optString("url").replace(context.getString(R.string.cdn_primary_host), context.getString(R.string.cdn_mirror_host)))
                                        pluginInfo.setExtra(jsonObject.optString("extra"))// 额外信息
                                        latestPlugin = pluginInfo
                                    }
                                }
                                i++
                            } while (i < count)
                        }
                    } catch (e: Exception) {
                        // Malformed JSON takes the same retry path as a failed request.
                        onError(e)
                        return
                    }
                    if (latestPlugin != null) {
                        GlobalScope.launch(Dispatchers.IO) {
                            val plugin = latestPlugin!!
                            val preferenceStore = AppStorage.preferenceStore
                            // Compares with the version stored after the last completed download,
                            // 0 if none: server 4 against stored 3 downloads, while 3 against 3
                            // releases the package.
                            val currentVersion = preferenceStore.get(KEY_PLUGIN_VERSION + packageName, 0)
                            if (plugin.getVersion() > currentVersion) downloadPlugin(context, plugin)
                            else{
                                Logger.d("VersionController", "$packageName: 已经是最新版本，无需下载")
                                inProgressPackages.remove(packageName)
                            }
                        }
                    }
                }

                override fun onError(e: Exception) {
                    Logger.d("VersionController", "$packageName: 版本检查失败")
                    e.printStackTrace()
                    GlobalScope.launch(Dispatchers.IO) {
                        // Offline errors wait for the network callback without using up a retry;
                        // online errors retry with one fewer attempt until the count reaches zero,
                        // then the package is released.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            pendingPackages.add(packageName)
                        }else{
                            if (retryCount > 0) {
                                GlobalScope.launch(Dispatchers.IO) {
                                    checkPluginVersion(context, packageName, retryCount - 1)
                                }
                            }else{
                                inProgressPackages.remove(packageName)
                            }
                        }
                    }
                }
            })
        } catch (error: Throwable) {
            // An exception thrown while sending the request is queued like an offline check.
            error.printStackTrace()
            pendingPackages.add(packageName)
        }
    }

    private val updateListeners = ArrayList<UpdateListener>()

    private fun downloadPlugin(context: Context, pluginInfo: PluginInfo) {
        // Offline: park the plugin in the single pendingUpdate slot for onAvailable.
        if (!NetworkUtils.isNetworkAvailable(context)){
            pendingUpdate = pluginInfo
            return
        }

        val separator = File.separator
        // Downloads land in files/idiom_config; leftover .temp files there are deleted before a
        // new task starts.
        val tempFolder = File(context.filesDir.absolutePath + separator + "idiom_config")
        // 删除.temp文件
        deleteTempFiles(tempFolder)

        // The name encodes package and version, so package a.b at version 7 is saved as
        // a.b_v7.update; unpackPlugin later works next to this file.
        val savePath = tempFolder.absolutePath + separator + pluginInfo.getPackageName() + "_v" + pluginInfo.getVersion() + ".update"
        // FileDownloader retries the transfer itself up to 3 times before reporting an error.
        val task = FileDownloader.getImpl().create(pluginInfo.getUrl()).setAutoRetryTimes(3).setPath(savePath)
        task.setListener(object : PluginDownloadListener() {
            override fun completed(task: BaseDownloadTask) {
                Logger.d("VersionController", "下载文件完成")
                // The version is stored only after completion, so a failed download is offered
                // again on the next check.
                AppStorage.preferenceStore.put(KEY_PLUGIN_VERSION + pluginInfo.getPackageName(), pluginInfo.getVersion()).applyChanges()
                inProgressPackages.remove(pluginInfo.getPackageName())
                updateListeners.forEach { it.onUpdateDownloaded(pluginInfo, File(savePath)) }
            }

            override fun error(task: BaseDownloadTask, e: Throwable?) {
                Logger.d("VersionController", "下载文件失败")
                e?.printStackTrace()
                // A failure while offline re-parks the plugin for onAvailable and keeps the
                // package busy; otherwise the package is released for a later check.
                if (!NetworkUtils.isNetworkAvailable(context)){
                    pendingUpdate = pluginInfo
                }else{
                    inProgressPackages.remove(pluginInfo.getPackageName())
                }
            }

            override fun started(task: BaseDownloadTask) {
                Logger.d("VersionController", "开始下载文件: ${pluginInfo.getUrl()}")
            }
        })
        task.start()
    }

    private fun deleteTempFiles(dir:File){
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        dir.listFiles { file -> isTempFile(file) }?.forEach { file -> file.delete() }
    }

    private fun isTempFile(file: File): Boolean {
        return file.name.endsWith(".temp")
    }

    fun shouldCheckPackage(packageName:String):Boolean{
        val lastCheckTime = lastRequestTimes[packageName]
        // A package may be checked when nothing is running for it and its last request is unknown
        // or more than five minutes (300000 ms) old; 4 minutes after a request this returns false.
        return !inProgressPackages.contains(packageName) && (lastCheckTime == null || TimeUtils.currentTime() - lastCheckTime > 5 * 60 * 1000)
    }

    interface UpdateListener {
        fun onUpdateDownloaded(pluginInfo: PluginInfo, pluginFile: File?)
    }

    fun addUpdateListener(l: UpdateListener) {
        updateListeners.add(l)
    }

    /**
     * Decrypts the downloaded file with key into a sibling zip, extracts that into the same
     * folder, then deletes both the encrypted file and the zip. Example: x_v7.update becomes
     * x_v7.update.zip before extraction.
     */
    @WorkerThread
    fun unpackPlugin( pluginFile: File,key: String) {
        val unzipFile = File(pluginFile.parentFile?.absolutePath + File.separator + pluginFile.name + ".zip")
        decryptFile(pluginFile, unzipFile, key)
        ZipUtils.unzip(unzipFile,pluginFile.parentFile)
        pluginFile.delete()
        unzipFile.delete()
    }

    private fun decryptFile(input: File, output: File,key: String) {
        // Decrypts the bytes read from input with CipherUtils and writes the result to output.
        FileCrypto.writeBytes(output,CipherUtils.decrypt(FileCrypto.readBytes(input),key))
    }

    fun isFirstRun(): Boolean {
        return firstRun
    }

    fun isNewVersionFirstRun():Boolean{
        return newVersionFirstRun
    }

    fun isNewUser(): Boolean {
        // Loads the stored flag on first use, defaulting to true when none was saved.
        if (cachedNewUser == null) {
            cachedNewUser = AppStorage.preferenceStore.get(KEY_IS_NEW_USER, true)
        }
        return cachedNewUser!!
    }

    fun getInstallDays():Int{
        val firstRunTime = getFirstRunTime()
        if (firstRunTime > 0){
            //计算differ的天数
            val diff = (System.currentTimeMillis() - firstRunTime) / 1000
            val cday = (diff / (60 * 60 * 24f)).roundToInt()
            val cday2 = if (cday < 1) 1 else cday +1
            Logger.i("tester_install","cday: ${cday2} diff: ${diff / (60 * 60 * 24)}")
            return cday2
        }
        // With no recorded first-run time, this counts as day one.
        return 1
    }

    fun getCurrentVersionCode(): Int {
        // Cached after the first lookup; if the lookup yields -1 it is repeated on the next call.
        if (currentVersionCode == -1) {
            val context = AppHolder.getContext()
            currentVersionCode = AppUtils.getVersionCode(context, context.packageName)
        }
        return currentVersionCode
    }

    fun getFirstRunTime(): Long {
        val store = AppStorage.preferenceStore
        // Returns 0 when saveFirstRun never stored a time.
        return store.get(KEY_FIRST_RUN_TIME, 0L)
    }
}
