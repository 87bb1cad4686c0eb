/*
 * Collects one quiz session's answer counts, option, coin and main-mode data and start times, then
 * packs them into a progress object from IdiomViewModel and hands it off to be committed and
 * uploaded. markOnlineStart and markAnswerStart stamp the times, callers change the public
 * counters directly, and uploadGameProgress copies the counters, clears them and moves the online
 * and record start times up to the upload moment. The mutex lives in the companion object, so all
 * instances share it and upload one at a time.
 */
package com.poc.idiomx.func.quiz

import com.poc.idiomx.net.bean.SyncDataUploadRequestBean
import com.poc.idiomx.util.TimeUtils
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class GameProgressRecorder {
    companion object {
        private val mutex: Mutex = Mutex()
    }

    private val idiomViewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }
    var answerTotal = 0
    var answerCorrectTotal = 0
    var optionSelectTimes = SyncDataUploadRequestBean.OptionSelectTimes()
    var coinOptDetail: SyncDataUploadRequestBean.CoinOptDetail? = null
    var mainModeRecord = SyncDataUploadRequestBean.MainModeRecord()
    var onlineStartTime: Long = 0L
    var answerStartTime: Long = 0L
    var recordStartTime: Long = 0L //毫秒级
    fun markOnlineStart() {
        onlineStartTime = TimeUtils.currentTime()
    }

    fun markAnswerStart() {
        answerStartTime = TimeUtils.currentTime()
    }

    /**
     * The duration runs from the last markAnswerStart call, and flag is 1 for a correct answer and
     * 2 otherwise; if markAnswerStart was never called, answerStartTime is 0 and the duration is
     * the whole current time.
     */
    fun buildAnswerRecord(type: Int, isCorrect: Boolean): ProgressRecord {
        val current = TimeUtils.currentTime()
        val record = ProgressRecord()
        record.type = type
        record.flag = if (isCorrect) 1 else 2
        record.duration = (current - answerStartTime)
        return record
    }

    /**
     * Only the counters and detail objects are cleared; uploadGameProgress moves the timestamps
     * forward itself.
     */
    private fun reset() {
        answerTotal = 0
        answerCorrectTotal = 0
        optionSelectTimes = SyncDataUploadRequestBean.OptionSelectTimes()
        coinOptDetail = null
        mainModeRecord = SyncDataUploadRequestBean.MainModeRecord()
    }

    fun uploadGameProgress(uploadType: Int, balance: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            mutex.withLock {
                val current = TimeUtils.currentTime()
                // Only this read runs on the IO dispatcher; the rest of the block runs on Main
                // while holding the lock.
                val progress = withContext(Dispatchers.IO) {
                    idiomViewModel.getGameProgress()
                }
                progress.uploadType = uploadType
                // Whole minutes by integer division, so 150000 ms gives 2; with no online start
                // stamp, onlineTime is not set.
                if (onlineStartTime > 0) {
                    progress.onlineTime = ((current - onlineStartTime) / 1000 / 60).toInt()
                }
                // The next upload then counts only the time after this one.
                onlineStartTime = current
                progress.moduleCode = 1
                progress.gameMode = 3
                progress.answerTotal = answerTotal
                progress.answerCorrectTotal = answerCorrectTotal
                progress.answerStartTime = answerStartTime
                // Before any upload has set recordStartTime, the record window starts at the
                // answer start.
                progress.recordStartTime = if (recordStartTime > 0) recordStartTime else answerStartTime
                // The progress keeps this object itself; reset() then puts a new instance in the
                // field, so later changes don't reach the committed progress.
                progress.optionSelectTimes = optionSelectTimes
                progress.recordEndTime = current
                progress.coinBalance = balance
                if (coinOptDetail != null)
                    progress.coinOptDetails = listOf(coinOptDetail!!)
                else
                    progress.coinOptDetails = ArrayList()
                progress.mainModeRecord = mainModeRecord
                reset()
                idiomViewModel.commitCurrentGameProgress(progress)
                idiomViewModel.uploadGameProgresses()
                // The next record window starts where this one ended.
                recordStartTime = current
            }
        }
    }

    class ProgressRecord {
        var type: Int = 0
        var flag: Int = 0
        var duration: Long = 0L
    }
}
