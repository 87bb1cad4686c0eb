/*
 * Singleton that plays short effects through a SoundPool and looping background music through a
 * MediaPlayer, both created only while the persisted BGM switch is on. disableBgm releases both
 * players and openBgm rebuilds them. All playback, pause and resume calls return early while the
 * switch is off, so they never touch released or never-created players. Effects are tracked in
 * slots keyed by raw resource ID, and an effect plays only once its load-complete status has been
 * recorded as 0. loadSounds therefore has to run, and its asynchronous loads finish, before
 * preloaded effects are audible.
 */
package com.poc.idiomx.sound

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.persistence.AppStorage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SoundManager {
    private lateinit var soundPool: SoundPool
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Starts false, so pauseAll does nothing until resumeAll has run once.
     */
    private var bgmPlaying = false

    /**
     * Resource IDs preloaded by loadSounds; any other ID is loaded lazily on its first playSounds
     * call.
     */
    private val soundResIds = intArrayOf(
        R.raw.button_clicked, R.raw.answer_correct,
        R.raw.answer_wrong, R.raw.answer_wrong_2,
        R.raw.treasure_opened, R.raw.answer_count_down_start
    )

    class SoundSlot {
        var soundId: Int = 0
        // Holds the status from OnLoadCompleteListener, not a playback stream ID, so a failed load
        // leaves a nonzero value that loadSounds retries.
        var streamId: Int = -1 // 加载状态：-1 尚未加载完成，0 加载成功
    }

    private val slots = SparseArray<SoundSlot>()

    private var currentBgmResId = -1
    private val bgmEnabled = MutableLiveData(true)

    /**
     * When the stored switch is off, the lateinit players stay unassigned until openBgm creates
     * them.
     */
    init {
        bgmEnabled.value = AppStorage.preferenceStore.get("KEY_BGM_SWITCH", true)
        if (bgmEnabled.value == true) {
            createPlayers()
        }
    }

    private fun createPlayers() {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .build()
        soundPool = SoundPool.Builder()
            .setMaxStreams(10)
            .setAudioAttributes(audioAttributes)
            .build()
        mediaPlayer = MediaPlayer()
        mediaPlayer.setVolume(1.0f, 1.0f)
    }

    /**
     * Slots are cleared because their sound IDs belong to the released pool, and currentBgmResId
     * is reset so the next playBgm is not skipped.
     */
    private fun releasePlayers() {
        mediaPlayer.release()
        soundPool.release()
        currentBgmResId = -1
        slots.clear()
    }

    fun disableBgm() {
        if (!isBgmEnabled()) return
        bgmEnabled.value = false
        AppStorage.preferenceStore.put("KEY_BGM_SWITCH", false).applyChanges()
        releasePlayers()
    }

    fun openBgm(bgmResId: Int) {
        if (isBgmEnabled()) return
        bgmEnabled.value = true
        AppStorage.preferenceStore.put("KEY_BGM_SWITCH", true).applyChanges()
        createPlayers()
        // Loading and the blocking prepare in playBgm run off the caller's thread, while load
        // completions still arrive later through the listener.
        GlobalScope.launch {
            loadSounds()
            playBgm(bgmResId)
        }
    }

    fun isBgmEnabled(): Boolean {
        return bgmEnabled.value == true
    }

    fun getBgmEnabled(): MutableLiveData<Boolean> {
        return bgmEnabled
    }

    fun playBgm(bgmResId: Int) {
        if (!isBgmEnabled()) return
        // Skips a restart when the same track is requested again; after releasePlayers the -1
        // value lets any track start.
        if (currentBgmResId == bgmResId) return
        // reset returns the player to the idle state, which setDataSource requires.
        mediaPlayer.reset()
        try {
            // 从 R.raw 获取 AssetFileDescriptor
            val afd = AppHolder.getContext().resources.openRawResourceFd(bgmResId)
            mediaPlayer.setDataSource(
                afd.fileDescriptor,
                afd.startOffset,
                afd.length
            )
            afd.close()

            mediaPlayer.prepare()
            mediaPlayer.isLooping = true
            mediaPlayer.start()
            // Recorded only after start succeeds; a failure is printed and leaves the previous
            // value in place.
            currentBgmResId = bgmResId
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pauseAll() {
        if (!isBgmEnabled()) return
        // The flag pairs pause with resume, so repeated lifecycle calls do not pause or resume
        // twice.
        if (bgmPlaying) {
            pauseBgm()
            soundPool.autoPause()
            bgmPlaying = false
        }
    }

    fun resumeAll() {
        if (!isBgmEnabled()) return
        if (!bgmPlaying) {
            resumeBgm()
            soundPool.autoResume()
            bgmPlaying = true
        }
    }

    fun pauseBgm() {
        if (!isBgmEnabled()) return
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
    }

    fun resumeBgm() {
        if (!isBgmEnabled()) return
        if (!mediaPlayer.isPlaying) mediaPlayer.start()
    }

    // 记录加载状态后，再检查是否需要切换监听器
    private fun onSoundLoaded(
        soundPool: SoundPool?, sampleId: Int, status: Int
    ) {
        // Slots are keyed by resource ID, so the pool's sample ID has to be found by scanning
        // values.
        val size = slots.size()
        for (i in 0 until size) {
            val slot = slots.valueAt(i)
            if (slot.soundId == sampleId) {
                slot.streamId = status
                break
            }
        }
        refreshLoadListener()
    }

    // 只记录加载状态，不再检查监听器
    private fun recordLoadStatus(
        soundPool: SoundPool?, sampleId: Int, status: Int
    ) {
        val size = slots.size()
        for (i in 0 until size) {
            val slot = slots.valueAt(i)
            if (slot.soundId == sampleId) {
                slot.streamId = status
                return
            }
        }
    }

    private val loadListener = SoundPool.OnLoadCompleteListener { soundPool, sampleId, status ->
        recordLoadStatus(
            soundPool, sampleId, status
        )
    }

    // 所有音效均已加载成功后，改用只记录状态的监听器
    private fun refreshLoadListener() {
        // For example, with six preloaded slots the swap happens only when the sixth status of 0
        // arrives; any failed load keeps this checking listener.
        val needsRefresh = (0 until slots.size()).all {
            slots.valueAt(it).streamId == 0
        }
        if (needsRefresh) {
            soundPool.setOnLoadCompleteListener(loadListener)
        }
    }

    fun loadSounds() {
        if (soundResIds.isEmpty()) return
        // Installed before any load call so that no completion is missed.
        soundPool.setOnLoadCompleteListener { soundPool, sampleId, status ->
            onSoundLoaded(
                soundPool, sampleId, status
            )
        }

        // 先为所有 SoundSlot 打上“待加载”标记
        soundResIds.forEach { resId ->
            if (slots.indexOfKey(resId) < 0) {
                // 首次注册
                slots.put(resId, SoundSlot())
            }
        }

        // 只针对 streamId != 0 的 Slot 重新加载
        for (i in 0 until slots.size()) {
            val resId = slots.keyAt(i)
            val slot = slots.valueAt(i)
            // Slots still at -1 or holding a failure status are loaded again.
            if (slot.streamId != 0) { // 需要加载
                val soundId = soundPool.load(AppHolder.getContext(), resId, 1)
                // load returns 0 on failure, so the slot keeps its old soundId.
                if (soundId > 0) {
                    slot.soundId = soundId // 更新新的 soundId
                }
            }
        }
        // 再刷新监听器（如有必要）
        refreshLoadListener()
    }

    fun playSounds(resIds: IntArray, loop: Boolean = false) {
        if (!isBgmEnabled()) return
        var slot: SoundSlot? = null
        for (resId in resIds) {
            if (slots.indexOfKey(resId) >= 0) {
                slot = slots[resId]
            } else {
                //对于第一次播放的声音,预先做懒加载
                val soundId = soundPool.load(AppHolder.getContext(), resId, 1)
                if (soundId > 0) {
                    slot = SoundSlot().apply {
                        this.soundId = soundId
                    }
                    slots.put(resId, slot)
                }
            }
            // A loop value of -1 repeats until stopped and 0 plays once, both at full volume,
            // priority 1 and normal rate.
            if (slot != null && slot.soundId > 0 && slot.streamId == 0) {
                soundPool.play(
                    slot.soundId, 1.0f, 1.0f, 1, if (loop) -1 else 0, 1.0f
                )
            }
        }
    }

}
