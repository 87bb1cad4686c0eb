/*
 * Loads an idiom dictionary from spreadsheet files into the app database and gives the UI lists of
 * idioms grouped under letter header entries. checkIfDataReady imports the bundled dictionary when
 * the database is empty. Once reloadDictionary registers this object, onUpdateDownloaded imports
 * the newer sheets of a downloaded dictionary and keeps a stored count of sheets already imported.
 * loadIdioms adds one letter's entries to a cached list per call, and searchIdioms groups matches
 * by letter. These tasks are all launched on one single-threaded context, so they run one at a
 * time in the order they were launched.
 */
package com.poc.idiomx.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorrofen.shenbi.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.crash.CrashHandler
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.IdiomBean
import com.poc.idiomx.persistence.db.IdiomBean2
import com.poc.idiomx.repository.IdiomRepository
import com.poc.idiomx.util.FileCrypto
import com.poc.idiomx.version.PluginInfo
import com.poc.idiomx.version.VersionController
import app.starter.Logger
import jxl.Sheet
import jxl.Workbook
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class IdiomDictionaryViewModel : ViewModel(), VersionController.UpdateListener {
    /**
     * Index into letters of the next letter that loadIdioms fetches. It only grows, and once it
     * reaches letters.size every letter is in allIdioms.
     */
    private var letterIndex = 0
    private val repository = IdiomRepository()
    /**
     * Held for the whole of each update import in onUpdateDownloaded.
     */
    private val mutex = Mutex()

    /**
     * Every coroutine in this class is launched on this single thread, so allIdioms, letterIndex
     * and searchResults are only changed there.
     */
    private val dictionaryContext = newSingleThreadContext(name = "dic_task_thread")

    /**
     * 整部词典已准备完毕
     */
    val dataReady = MutableLiveData<Boolean>(false)
    /**
     * Both the letter-by-letter listing and the search results are posted here, so it holds
     * whichever was posted last.
     */
    val idiomsLiveData = MutableLiveData<List<IdiomBean2>>()
    /**
     * Growing listing in letters order: a header bean whose title is the letter, then that
     * letter's entries.
     */
    private val allIdioms = ArrayList<IdiomBean2>()
    val searchResults = ArrayList<IdiomBean2>()

    companion object {
        // Sets the order of the pages in loadIdioms and of the groups in searchIdioms.
        val letters = arrayOf(
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z"
        )
    }

    override fun onUpdateDownloaded(plugin: PluginInfo, pluginFile: File?) {
        // Updates whose extra is not the dictionary directory name are ignored.
        if (plugin.getExtra() == VersionController.dicDirName) {
            GlobalScope.launch(context = dictionaryContext) {
                mutex.withLock {
                    // The unpacked spreadsheet is looked for beside the downloaded file. The outer
                    // finally deletes it whether or not the import succeeds.
                    val dicFile = File("${pluginFile?.parentFile?.absolutePath}${File.separator}idiom_dic.xls")
                    try {
                        var workbook: Workbook? = null
                        try {
                            // Number of sheets already imported. It is 0 when nothing is stored
                            // yet.
                            val currentVersion = AppStorage.preferenceStore.get("KEY_DICTIONARY_DATA_VERSION", 0)
                            if (plugin.getVersion() > currentVersion) {
                                if (currentVersion == 1) {
                                    // When exactly one sheet has been recorded, the stored idioms
                                    // are cleared before the loop imports from sheet 1 onward.
                                    repository.clearIdioms()
                                }
                                VersionController.unpackPlugin(pluginFile!!, plugin.getPackageName()!!)
                                workbook = Workbook.getWorkbook(FileInputStream(dicFile))
                                // 依次导入当前版本之后的各张表
                                for (i in currentVersion until plugin.getVersion()) {
                                    val sheet = workbook.getSheet(i)
                                    // Each sheet commits in its own transaction, and the count is
                                    // saved only after that commit. If a sheet fails, the count
                                    // stays at the last sheet fully imported, and the next update
                                    // starts again from there.
                                    AppDatabase.instance.runInTransaction {
                                        importSheet(sheet)
                                    }
                                    AppStorage.preferenceStore.put("KEY_DICTIONARY_DATA_VERSION", i + 1).applyChanges()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // The error is reported and not rethrown, so the stored version and
                            // the data already committed stay as they are.
                            CrashHandler.reportException(e)
                        } finally {
                            workbook?.close()
                        }
                    } finally {
                        dicFile.delete()
                    }
                }
            }
        }
    }

    fun checkIfDataReady(context: Context) {
        GlobalScope.launch(context = dictionaryContext) {
            val hasData = repository.hasIdiomDicData()
            // The current state is posted at once. It becomes true only after the bundled import
            // below succeeds.
            UiUtils.setValueOnMainThread(dataReady, hasData)
            if (!hasData) {
                val workDir = File("${context.filesDir.absolutePath}${File.separator}idiom_config")
                val dicArchiveFile = File("${workDir.absolutePath}${File.separator}idiom_dic_2")
                val inputStream = context.resources.openRawResource(R.raw.idiom_dic_2)
                // The raw resource is copied to a file first, because unpackPlugin takes a file.
                FileCrypto.writeStream(dicArchiveFile, inputStream)
                VersionController.unpackPlugin(dicArchiveFile, "FgjfJdQCHngAEwRzaatTAhMfJuMRuXzc")
                val dicFile = File("${workDir.absolutePath}${File.separator}idiom_dic_2.xls")
                var workbook: Workbook? = null
                try {
                    workbook = Workbook.getWorkbook(FileInputStream(dicFile))
                    val sheet = workbook.getSheet(0)
                    AppDatabase.instance.runInTransaction {
                        importBuiltInSheet(sheet)
                    }
                    UiUtils.setValueOnMainThread(dataReady, true)
                } catch (e: Exception) {
                    // On failure dataReady stays false, and the next call tries the whole import
                    // again.
                    e.printStackTrace()
                } finally {
                    workbook?.close()
                    // The unpacked spreadsheet is removed whether the import succeeds or fails.
                    dicFile.delete()
                }
            }
        }
    }

    /**
     * Row 0 is a header and is skipped. Columns 0 to 4 become words, source, explain, pingyin and
     * shortPinyin. A sheet with 0 or 1 rows adds nothing.
     */
    private fun importBuiltInSheet(sheet: Sheet) {
        val rows = sheet.rows
        if (rows > 1) {
            for (r in 1 until rows) {
                val idiomBean = IdiomBean2()
                idiomBean.words = sheet.getCell(0, r).contents
                idiomBean.source = sheet.getCell(1, r).contents
                idiomBean.explain = sheet.getCell(2, r).contents
                idiomBean.pingyin = sheet.getCell(3, r).contents
                idiomBean.shortPinyin = sheet.getCell(4, r).contents
                repository.addIdiomBean2(idiomBean)
            }
        }
    }

    /**
     * Uses the same column layout as importBuiltInSheet, but writes IdiomBean rows through
     * addIdiomBean and logs whether the sheet was added or skipped.
     */
    private fun importSheet(sheet: Sheet) {
        if (sheet.rows > 1) {
            for (r in 1 until sheet.rows) {
                val idiomBean = IdiomBean()
                idiomBean.words = sheet.getCell(0, r).contents
                idiomBean.source = sheet.getCell(1, r).contents
                idiomBean.explain = sheet.getCell(2, r).contents
                idiomBean.pingyin = sheet.getCell(3, r).contents
                idiomBean.shortPinyin = sheet.getCell(4, r).contents
                repository.addIdiomBean(idiomBean)
            }
            Logger.info("IdiomDictionaryViewModel", "Add sheet ${sheet.name}")
        } else {
            Logger.info("IdiomDictionaryViewModel", "Ignore sheet ${sheet.name}")
        }
    }

    fun reloadDictionary() {
        // After this call, finished downloads reach onUpdateDownloaded.
        VersionController.addUpdateListener(this)
    }

    /**
     * 加载词典数据
     *
     * @param fromCache 使用缓存数据
     */
    fun loadIdioms(fromCache: Boolean = false) {
        // When the cache is already filled, a copy of it is posted and nothing is fetched.
        if (fromCache && allIdioms.isNotEmpty()) {
            if (idiomsLiveData.value != allIdioms) {
                UiUtils.setValueOnMainThread(idiomsLiveData, ArrayList(allIdioms))
            }
            return
        }
        // This check runs on the caller's thread. The launched block checks again, because a task
        // already queued may advance letterIndex first.
        if (letterIndex >= letters.size) {
            UiUtils.setValueOnMainThread(idiomsLiveData, allIdioms)
            return
        }
        GlobalScope.launch(context = dictionaryContext) {
            if (letterIndex >= letters.size) {
                UiUtils.setValueOnMainThread(idiomsLiveData, ArrayList(allIdioms))
                return@launch
            }
            // Example: letterIndex 2 fetches "C", puts a header bean titled "C" in front of its
            // entries, adds them all to allIdioms and moves letterIndex to 3.
            val letter = letters[letterIndex]
            val result = repository.getBeansWithAlphabet(letter)
            val wrapped = result.toMutableList()
            val idiomBean = IdiomBean2()
            idiomBean.title = letter
            wrapped.add(0, idiomBean)
            allIdioms.addAll(wrapped)
            // A copy is posted, so later appends to allIdioms leave the list the UI already holds
            // unchanged.
            UiUtils.setValueOnMainThread(idiomsLiveData, ArrayList(allIdioms))
            letterIndex += 1
        }
    }

    /**
     * 根据成语查询对应的释义
     *
     * @param idiom 需要查询的成语
     */
    fun obtainMeaning(idiom: String, callback: (meaning: String) -> Unit) {
        GlobalScope.launch(context = dictionaryContext) {
            val idiomBean = repository.getIdiomBean(idiom)
            // An idiom that is not found gives an empty meaning.
            var meaning = idiomBean?.explain ?: ""
            // The callback always runs on the main thread.
            withContext(Dispatchers.Main) {
                callback(meaning)
            }
        }
    }

    /**
     * 在字典中搜索指定的成语
     */
    fun searchIdioms(word: String) {
        GlobalScope.launch(context = dictionaryContext) {
            val result = repository.getBeansWithWord(word)
            var filtered = ArrayList<IdiomBean2>()
            // A header is added for each letter on trial. It is followed by the results whose
            // trimmed shortPinyin equals that letter, ignoring case. A result whose shortPinyin is
            // anything other than a single letter appears under no header.
            letters.forEach { letter ->
                var valid = false
                val finallyFiltered = IdiomBean2()
                finallyFiltered.title = letter
                filtered.add(finallyFiltered)
                result.forEach { filter ->
                    if (letter.equals(filter.shortPinyin?.trim(), true)) {
                        valid = true
                        filtered.add(filter)
                    }
                }
                // 该字母下没有结果时移除其标题项
                if (!valid) {
                    // No result matched this letter, so the header added just above is taken off
                    // again.
                    filtered.removeLast()
                }
            }
            // searchResults is replaced on the dictionary thread, after the whole grouping is
            // built.
            searchResults.clear()
            searchResults.addAll(filtered)
            // A copy is posted, so the next search refilling searchResults leaves the UI's list as is.
            UiUtils.setValueOnMainThread(idiomsLiveData, ArrayList(searchResults))
        }
    }
}
