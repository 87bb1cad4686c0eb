/*
 * Supplies quiz rounds to the UI by loading stage rows from spreadsheet workbooks into the
 * database and turning those rows into QuizRound objects with positioned, linked cells. init must
 * run first: it registers for plugin updates and sync progress, then either imports the bundled
 * workbook into an empty table or applies a newer downloaded workbook. loadStageConfigs and
 * nextStage fetch stages in batches of ten keyed on currentStageId into pendingStages and publish
 * them one at a time through stageLiveData, with loadingLiveData raised during fetches. When a
 * newer stage plugin arrives, onUpdateDownloaded imports the added sheets and, if the player had
 * run out of stages, resumes play.
 */
package com.poc.idiomx.func.quiz

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dorrofen.shenbi.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.crash.CrashHandler
import com.poc.idiomx.net.bean.SyncDataDownloadResponseBean
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.IdiomStageBean
import com.poc.idiomx.repository.IdiomRepository
import com.poc.idiomx.util.FileCrypto
import com.poc.idiomx.version.PluginInfo
import com.poc.idiomx.version.VersionController
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import app.starter.Logger
import jxl.Sheet
import jxl.Workbook
import java.io.File
import java.io.FileInputStream
import java.util.LinkedList
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

@OptIn(ObsoleteCoroutinesApi::class)
object StageManager : VersionController.UpdateListener {
    /**
     * Database access for stage rows; every read and insert below goes through it.
     */
    private val stageDao = IdiomRepository()
    val stageLiveData = MutableLiveData<QuizRound>()
    /**
     * Queue of prepared rounds, filled in batches of up to ten and drained from the front by
     * nextStage.
     */
    private val pendingStages = LinkedList<QuizRound>()
    val loadingLiveData = MutableLiveData<Boolean>(false)
    /**
     * One dedicated thread, so the database work in init, loadStageConfigs and update imports runs
     * one job after another instead of overlapping.
     */
    private val stageTaskContext = newSingleThreadContext("stage_task_thread")
    /**
     * Bounding box of the cell coordinates while createStage builds a round; row feeds X and col
     * feeds Y. resetBounds resets it and expandBounds grows it.
     */
    private var minX = 0
    private var maxX = 0
    private var minY = 0
    private var maxY = 0
    /**
     * Level used as the key for the next batch query; it follows each popped round and is
     * overwritten by synced progress.
     */
    var currentStageId = 0
    var totalStageCount = 0
    /**
     * Set when loading found no stage past the known count, so that the next stage-plugin import
     * resumes play.
     */
    var pendingUpdate = false

    /**
     * Registers listeners and, on the stage thread, makes sure the stage table is filled before
     * totalStageCount is read.
     */
    fun init(context: Context) {
        VersionController.addUpdateListener(this)
        AppViewModelProvider.getInstance()[IdiomViewModel::class.java].syncDownloadLiveData.observeForever {
            onMainModeProgressChanged(it)
        }
        GlobalScope.launch(stageTaskContext) {
            // On first run the bundled package is copied into the files directory and unpacked,
            // and only sheet 0 of its workbook is imported (range 0 to 1), which also records data
            // version 1.
            if (stageDao.isIdiomStageEmpty()) {
                try {
                    Logger.m("StageManager", "初始化1~100关卡数据")
                    val idiomStageInputStream =
                            context.resources.openRawResource(R.raw.idiom_stage_v1)
                    val idiomStageFile =
                            File(
                                    "${context.filesDir.absolutePath}${File.separator}idiom_config${File.separator}idiom_stage_v1"
                            )
                    FileCrypto.saveStream(idiomStageInputStream, idiomStageFile)
                    VersionController.unpackPlugin(
                            idiomStageFile,
                            "YOUR_STAGE_PACKAGE_PASSWORD"
                    )
                    importStageWorkbook(File("${idiomStageFile.parentFile?.absolutePath}${File.separator}idiom_stage_v1.xls"), 0, 1)
                    Logger.m("StageManager", "初始化1~100关卡数据完成")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // 检测关卡数据
                val stageDataVersion =
                        AppStorage.preferenceStore
                                .get("KEY_STAGE_DATA_VERSION", 0)
                val stageUpdateVersion =
                        AppStorage.preferenceStore.get("KEY_PLUGIN_VERSION_" + VersionController.stageDirName, 0)
                // A plugin version ahead of the imported data means a downloaded workbook was
                // never applied; for example, data 2 and plugin 4 imports sheets 2 and 3.
                if (stageDataVersion < stageUpdateVersion) {
                    val idiomStageFile =
                            File(
                                    "${context.filesDir.absolutePath}${File.separator}idiom_config${File.separator}idiom_stage.xls"
                            )
                    if (idiomStageFile.exists()) {
                        try {
                            importStageWorkbook(
                                    idiomStageFile,
                                    stageDataVersion,
                                    stageUpdateVersion
                            )
                        } catch (e: Exception) {
                            // A workbook that fails to import is removed, and resetting the plugin
                            // version to 0 makes the next version check treat the stage plugin as
                            // absent so it is downloaded again.
                            idiomStageFile.delete()
                            if (VersionController.shouldCheckPackage(VersionController.stageDirName)) {
                                // 清除插件版本号，使其重新下载更新
                                AppStorage.preferenceStore
                                        .put("KEY_PLUGIN_VERSION_" + VersionController.stageDirName, 0)
                                        .applyChanges()
                                VersionController.checkPluginVersion(context, VersionController.stageDirName,3)
                            }
                        }
                    } else {
                        // The workbook is missing even though a newer plugin version is recorded,
                        // so the same reset and re-download path runs.
                        if (VersionController.shouldCheckPackage(VersionController.stageDirName)) {
                            // 清除插件版本号，使其重新下载更新
                            AppStorage.preferenceStore
                                .put("KEY_PLUGIN_VERSION_" + VersionController.stageDirName, 0)
                                .applyChanges()
                            VersionController.checkPluginVersion(context, VersionController.stageDirName, 3)
                        }
                    }
                }
            }
            // Read only after any import above, so the count includes newly added stages.
            totalStageCount = stageDao.getIdiomStageCount()
        }
    }

    /**
     * Replaces the queue with up to ten stages keyed on currentStageId and shows the first one;
     * the caller suspends until the stage thread finishes.
     */
    suspend fun loadStageConfigs(context: Context) {
        // 预先加载10关数据
        UiUtils.setValueOnMainThread(loadingLiveData, true)
        withContext(stageTaskContext) {
            val stages = stageDao.loadIdiomStages(currentStageId, 10)
            pendingStages.clear()
            stages.forEach {
                val stage = createStage(it)
                pendingStages.add(stage)
            }
            if (!pendingStages.isEmpty()) {
                // 弹出第一关，触发关卡界面显示
                nextStage()
            } else {
                // Nothing was loaded and the level is past the known count, so the player has
                // finished every stored stage and waits for an update.
                if (currentStageId > totalStageCount) {
                    // 待开拓状态
                    pendingUpdate = true
                }
            }
        }
        UiUtils.setValueOnMainThread(loadingLiveData, false)
    }

    /**
     * 如果没数据了，尝试从数据库加载关卡
     */
    fun nextStage() {
        // With an empty queue, the next ten stages are fetched on the IO dispatcher and the first
        // is shown when they arrive; nothing is published if the database returns none.
        if (pendingStages.isEmpty()) {
            // 预先加载10关数据
            UiUtils.setValueOnMainThread(loadingLiveData, true)
            GlobalScope.launch(Dispatchers.IO) {
                val stages = stageDao.loadIdiomStages(currentStageId, 10)
                stages.forEach {
                    val stage = createStage(it)
                    pendingStages.add(stage)
                }
                withContext(Dispatchers.Main) {
                    UiUtils.setValueOnMainThread(loadingLiveData, false)
                    if (!pendingStages.isEmpty()) {
                        // 弹出第一关，触发关卡界面显示
                        pendingStages.pop()?.let {
                            // currentStageId tracks the level just shown, so the next batch query
                            // is keyed on it.
                            currentStageId = it.level
                            UiUtils.setValueOnMainThread(stageLiveData, it)
                        }
                    }
                }
            }
        } else {
            pendingStages.pop()?.let {
                currentStageId = it.level
                UiUtils.setValueOnMainThread(stageLiveData, it)
            }
        }
    }

    /**
     * Imports sheets from oldVersion up to, but not including, newVersion, one sheet per version
     * and each sheet inside its own transaction.
     */
    private fun importStageWorkbook(
            workbookFile: File,
            oldVersion: Int,
            newVersion: Int
    ) {
        var workbook: Workbook? = null
        try {
            workbook = Workbook.getWorkbook(FileInputStream(workbookFile))
            // 为版本更新做兼容
            var version = oldVersion
            while (version < newVersion) {
                // The sheet index equals the version being upgraded from, so version 0 reads the
                // first sheet.
                val stageSheet = workbook.getSheet(version)
                version++
                AppDatabase.instance.runInTransaction { importStageSheet(stageSheet) }
                Logger.m("StageManager", "新增关卡数据完成，版本：$version")
                // The version is saved after each sheet, so if a later sheet throws, a retry
                // starts at the first sheet not yet imported.
                AppStorage.preferenceStore
                        .put("KEY_STAGE_DATA_VERSION", version)
                        .applyChanges()
            }
        } finally {
            workbook?.close()
            // The workbook file is deleted whether or not the import succeeded.
            workbookFile.delete()
        }
    }

    /**
     * Row 0 is skipped as a header; columns 0 to 5 hold the stage id, answer indexes, idioms, x
     * positions, y positions and words. A non-numeric stage id throws NumberFormatException, which
     * stops the import and leaves that sheet's version unsaved.
     */
    private fun importStageSheet(sheet: Sheet) {
        // 记录更新内容
        for (i in 1 until sheet.rows) {
            val stage = IdiomStageBean()
            stage.apply {
                stageId = sheet.getCell(0, i).contents.toInt()
                answer = sheet.getCell(1, i).contents
                idioms = sheet.getCell(2, i).contents
                posx = sheet.getCell(3, i).contents
                posy = sheet.getCell(4, i).contents
                words = sheet.getCell(5, i).contents
            }
            stageDao.addIdiomStage(stage)
            Logger.m("StageManager", "add stage ${stage.stageId} success")
        }
    }

    /**
     * Only the stage plugin is handled; updates for other plugins are ignored.
     */
    override fun onUpdateDownloaded(plugin: PluginInfo, pluginFile: File?) {
        if (plugin.getExtra() == VersionController.stageDirName) {
            GlobalScope.launch(stageTaskContext) {
                try {
                    val oldVersion =
                        AppStorage.preferenceStore.get("KEY_STAGE_DATA_VERSION", 0)
                    // Packages that are not newer than the imported data are skipped, so a
                    // repeated delivery of the same update does nothing.
                    if (plugin.getVersion() > oldVersion) {
                        Logger.m("StageManager", "开始更新关卡数据，版本：$oldVersion -> ${plugin.getVersion()}")
                        // The plugin's package name is passed as the second argument for
                        // unpacking, and the resulting idiom_stage.xls is read from the downloaded
                        // file's directory.
                        VersionController.unpackPlugin(pluginFile!!, plugin.getPackageName()!!)
                        val stageFile =
                            File("${pluginFile.parentFile?.absolutePath}${File.separator}idiom_stage.xls")
                        importStageWorkbook(
                            stageFile,
                            oldVersion,
                            plugin.getVersion()
                        )
                        Logger.m("StageManager", "所有关卡数据更新完成，当前版本：${plugin.getVersion()}")
                        // The player was waiting past the last stage; if no round has ever been
                        // published, the newly imported stages are loaded.
                        if (pendingUpdate) {
                            pendingUpdate = false
                            if (stageLiveData.value == null) {
                                // 无关卡，从数据库加载
                                nextStage()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashHandler.reportException(e)
                }
                // 更新总关卡数
                totalStageCount = stageDao.getIdiomStageCount()
            }
        }
    }

    /**
     * Parses the bracketed comma lists of a stage row into a QuizRound. For answer "[0,3]" and
     * words "[a,b,c,d]", the hints become a and d (shuffled after level 1) and cells 0 and 3 start
     * BLANK; cell i takes its row from posx[i] and its col from posy[i]. Any parse or index error
     * is reported, then rethrown as IllegalStateException naming the stage id.
     */
    private fun createStage(it: IdiomStageBean): QuizRound {
        val round = QuizRound(it.stageId)
        try {
            round.options =
                    it.idioms!!.trim(
                                    '[',
                                    ']'
                            )
                            .split(",")
                            .map { it.trim() }
            val offsetXList =
                    it.posx!!.trim('[', ']').split(",").map { it.trim().toInt() }
            val offsetYList = it.posy!!.trim('[', ']').split(",").map { it.trim().toInt() }
            val wordList = it.words!!.trim('[', ']').split(",").map { it.trim() }
            val values =
                    it.answer!!.trim('[', ']').split(",")
                            .map { it.trim().toInt() }
            val answerList = ArrayList<String>()
            values.forEach { i -> answerList.add(wordList[i].trim()) }
            if (round.level == 1) {
                round.hints = answerList
            } else {
                // 需要打乱顺序
                round.hints = shuffleList(ArrayList(answerList))
            }

            // Bounds are tracked while the cells are built and then used to center the layout.
            resetBounds()
            val cells = ArrayList<QuizCell>()
            var index = 0
            wordList.forEach {
                val cell = QuizCell()
                cell.expected = it
                cell.row = offsetXList[index]
                cell.col = offsetYList[index]
                if (values.contains(index)) {
                    cell.state = QuizCell.CellState.BLANK
                    cell.resetState = QuizCell.CellState.BLANK
                }
                cells.add(cell)
                expandBounds(cell)
                index += 1
            }
            centerGrid(cells)
            round.cells = cells
            // Neighbour links are built from the final, centered coordinates.
            linkAdjacentItems(round.cells!!)
        } catch (e: Exception) {
            val exc = IllegalStateException("Error stageId: ${it.stageId}", e)
            CrashHandler.reportException(exc)
            exc.printStackTrace()
            throw exc
        }
        return round
    }

    private fun onMainModeProgressChanged(it: SyncDataDownloadResponseBean?) {
        if (it != null) {
            // Progress counts finished levels, so progress 5 resumes at level 6.
            currentStageId = it.mainModeProgress + 1
        }
    }

    // 打乱hints顺序
    private fun shuffleList(hints: ArrayList<String>): List<String> {
        // Moves randomly chosen entries out of hints into newHints until hints is empty, then
        // refills hints in the drawn order and returns it, so the argument list itself is
        // reordered.
        val random = Random()
        val newHints = ArrayList<String>(hints.size)
        (0 until hints.size).forEach {
            newHints.add(hints.removeAt(random.nextInt(hints.size)))
        }
        hints.addAll(newHints)
        return hints
    }

    private fun resetBounds() {
        // 9 and 0 are starting extremes, so for coordinates within 0..9 the first expanded cell
        // sets both the minimum and the maximum.
        minX = 9
        maxX = 0
        minY = 9
        maxY = 0
    }

    private fun centerGrid(cells: List<QuizCell>) {
        // Centers the box in a span of 8: rows 0..3 give (8-3)/2 = 2.5, which truncates to 2, so
        // the shift is 2-0 = 2 and the rows land on 2..5.
        val offsetX = (8 - (maxX - minX)) / 2f
        val offsetY = (8 - (maxY - minY)) / 2f
        offsetGridItems(cells, offsetX.toInt() - minX, offsetY.toInt() - minY)
    }

    private fun offsetGridItems(cells: List<QuizCell>, offsetX: Int, offsetY: Int) {
        // Bounds are recomputed from the shifted cells.
        resetBounds()
        cells.forEach {
            it.row += offsetX
            it.col += offsetY
            expandBounds(it)
        }
    }

    private fun expandBounds(it: QuizCell) {
        if (it.row < minX) {
            minX = it.row
        }
        if (it.row > maxX) {
            maxX = it.row
        }
        if (it.col < minY) {
            minY = it.col
        }
        if (it.col > maxY) {
            maxY = it.col
        }
    }

    /**
     * Compares every ordered pair of cells and links those whose rows differ by one with equal
     * col, or whose cols differ by one with equal row, setting the reciprocal link on the other
     * cell at the same time. A cell one row lower becomes leftCell and receives this cell as its
     * downCell, and a cell one col higher becomes rightCell; only one link is made per pair per
     * pass, and the cost grows with the square of the cell count.
     */
    private fun linkAdjacentItems(cells: ArrayList<QuizCell>) {
        for (i in cells.indices) {
            for (j in cells.indices) {
                if (cells[i] != cells[j]) {
                    if (cells[i].leftCell == null && cells[i].col == cells[j].col && cells[i].row - 1 == cells[j].row) {
                        cells[i].leftCell = cells[j]
                        cells[j].downCell = cells[i]
                    } else if (cells[i].downCell == null && cells[i].col == cells[j].col && cells[i].row + 1 == cells[j].row) {
                        cells[i].downCell = cells[j]
                        cells[j].leftCell = cells[i]
                    } else if (cells[i].rightCell == null && cells[i].row == cells[j].row && cells[i].col + 1 == cells[j].col) {
                        cells[i].rightCell = cells[j]
                        cells[j].upCell = cells[i]
                    } else if (cells[i].upCell == null && cells[i].row == cells[j].row && cells[i].col - 1 == cells[j].col) {
                        cells[i].upCell = cells[j]
                        cells[j].rightCell = cells[i]
                    }
                }
            }
        }
    }
}
