/*
 * Imports word-guess puzzle data from downloaded plugins and keeps the game's daily play count and
 * progression level. When a downloaded plugin's extra matches the word-guess id, it unpacks the
 * plugin and imports each new spreadsheet sheet into the database. The import runs on one
 * dedicated thread under a mutex, and the stored data version is advanced after each sheet. Play
 * limits and the current config come from the shared IdiomViewModel's live data, matched by the
 * player's level. Counters live in preference keys. register must be called before any import can
 * happen.
 */
package com.poc.idiomx.func.wordguess

import app.starter.Logger
import com.poc.idiomx.crash.CrashHandler
import com.poc.idiomx.net.bean.CustomizedConfig
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.WordGuessBean
import com.poc.idiomx.repository.WordGuessRepository
import com.poc.idiomx.version.PluginInfo
import com.poc.idiomx.version.VersionController
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import jxl.Sheet
import jxl.Workbook
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.io.FileInputStream

object WordGuessMgr : VersionController.UpdateListener {

    private const val TAG = "WordGuessMgr"

    private val mutex = Mutex()
    /**
     * This single-threaded dispatcher and the mutex keep imports one at a time, so two downloads
     * never write sheets or the version key at the same time.
     */
    private val taskDispatcher = newSingleThreadContext("wordguess_task_thread")

    private val wordGuessDao = WordGuessRepository()

    override fun onUpdateDownloaded(plugin: PluginInfo, pluginFile: File?) {
        if (plugin.getExtra() == "com.poc.idiomx.wordguess") {
            GlobalScope.launch(taskDispatcher) {
                mutex.withLock {
                    // The spreadsheet is read from the plugin file's directory after unpacking.
                    val dataFile =
                        File(pluginFile?.parentFile?.absolutePath + File.separator + "word_guess.xls")
                    var workbook: Workbook? = null
                    try {
                        val curVersion =
                            AppStorage.preferenceStore.get("KEY_WORD_GUESS_DATA_VERSION", 0)
                        // The stored version counts the sheets already imported, and sheet i holds
                        // the data for version i+1. Example: stored 2 and plugin version 5 imports
                        // sheets 2, 3 and 4, leaving the key at 5.
                        if (plugin.getVersion() > curVersion) {
                            VersionController.unpackPlugin(pluginFile!!, plugin.getPackageName()!!)
                            workbook = Workbook.getWorkbook(FileInputStream(dataFile))
                            for (i in curVersion until plugin.getVersion()) {
                                val sheet = workbook.getSheet(i)
                                // Each sheet runs in its own transaction, and the version key is
                                // advanced only after that transaction returns. A failure
                                // therefore stops at the last complete sheet, and a later download
                                // resumes from there.
                                AppDatabase.instance.runInTransaction {
                                    importSheet(sheet)
                                }
                                AppStorage.preferenceStore.put(
                                    "KEY_WORD_GUESS_DATA_VERSION",
                                    i + 1
                                )
                                    .applyChanges()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception ends the loop, including a non-numeric index cell. Sheets
                        // already counted stay imported, and nothing is retried here.
                        e.printStackTrace()
                        CrashHandler.reportException(e)
                    } finally {
                        // The workbook is closed and the extracted spreadsheet is deleted whether
                        // the import succeeded or not.
                        workbook?.close()
                        dataFile.delete()
                    }
                }
            }
        }
    }

    /**
     * Reads columns 0 to 3 of each data row as index, radical, answers and wrongs. A sheet with
     * only the header adds nothing. A non-numeric index makes toInt throw, which rolls back the
     * sheet's transaction.
     */
    private fun importSheet(sheet: Sheet) {
        // The first row is the header
        if (sheet.rows > 1) {
            for (i in 1 until sheet.rows) {
                wordGuessDao.addWordGuess(WordGuessBean().apply {
                    index = sheet.getCell(0, i).contents.toInt()
                    radical = sheet.getCell(1, i).contents
                    answers = sheet.getCell(2, i).contents
                    wrongs = sheet.getCell(3, i).contents
                })
            }
        }
    }

    /**
     * Subscribes to plugin download callbacks; until this is called, no word data is imported.
     */
    fun register() {
        VersionController.addUpdateListener(this)
    }

    // Returns false while today's count is still below the limit configured for the
    // player's level, or while the config or level is not loaded yet.
    fun isPlayCountUsedUp(): Boolean {
        val viewModel = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
        val configs =
            viewModel.universalBonusLiveData.value?.wordGuessConfigs ?: return false
        val level = viewModel.levelLiveData.value?.personLevel ?: return false
        // If several configs share the level, any one still below its limit makes the result
        // false. If no config matches the level, the loop ends and the result is true.
        for (config in configs) {
            if (config.level == level) {
                val count = AppStorage.preferenceStore.get("KEY_PER_DAY_PLAY_WORD_GUESS_COUNT", 0)
                if (count < config.perDayTimes) {
                    Logger.log(
                        TAG,
                        "还没超过识字游戏次数，该等级配置次数${config.perDayTimes}，当前次数：${count}"
                    )
                    return false
                }
            }
        }
        return true
    }

    /**
     * Increments the daily counter that isPlayCountUsedUp checks, without checking the limit
     * itself. Example: a stored 2 becomes 3.
     */
    fun consumeCount() {
        val count = AppStorage.preferenceStore.get("KEY_PER_DAY_PLAY_WORD_GUESS_COUNT", 0) + 1
        AppStorage.preferenceStore.put("KEY_PER_DAY_PLAY_WORD_GUESS_COUNT", count).applyChanges()
        Logger.log(TAG, "消耗识字次数，已消耗${count}次")
    }

    /**
     * Only zeroes the counter; callers decide when a new day starts.
     */
    fun resetDailyCount() {
        AppStorage.preferenceStore.put("KEY_PER_DAY_PLAY_WORD_GUESS_COUNT", 0).applyChanges()
        Logger.log(TAG, "重置识字消耗次数")
    }

    fun getAllWords(): List<WordGuessBean> {
        return wordGuessDao.getWordGuessBeans()
    }

    /**
     * The stored level counts levels already cleared, so with nothing stored (0) the next level is
     * 1. incrementLevel raises the same key.
     */
    fun getNextLevel(): Int {
        val curLevel = AppStorage.preferenceStore.get("KEY_PLAY_WORD_GUESS_LEVEL", 0)
        return curLevel + 1
    }

    fun incrementLevel() {
        val curLevel = AppStorage.preferenceStore.get("KEY_PLAY_WORD_GUESS_LEVEL", 0)
        AppStorage.preferenceStore.put("KEY_PLAY_WORD_GUESS_LEVEL", curLevel + 1).applyChanges()
    }

    /**
     * Uses the same lookup as isPlayCountUsedUp. Returns the first config for the player's level,
     * or null when configs, level or a match are missing.
     */
    fun getCurrentConfig(): CustomizedConfig.WordGuessConfig? {
        val viewModel = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
        val configs =
            viewModel.universalBonusLiveData.value?.wordGuessConfigs ?: return null
        val level = viewModel.levelLiveData.value?.personLevel ?: return null
        for (config in configs) {
            if (config.level == level) return config
        }
        return null
    }
}
