/*
 * Helpers for the player character's level. They cycle display lines from the bonus config, map a
 * level to its name, head image and icon, and check whether the scored stage level qualifies for a
 * higher level than the one loaded in the view model. The upgrade follow-ups reset the daily
 * word-guess count and may upgrade the house. loopIndex is the only state, and it persists between
 * calls.
 */
package com.poc.idiomx.func.main

import android.content.Context
import com.dorrofen.shenbi.R
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.func.wordguess.WordGuessMgr
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel

object PersonMgr {

    private val viewModel: IdiomViewModel = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    /**
     * 1-based position in the loop text; it matches a config's priority, not a list index.
     */
    var loopIndex = 1

    /**
     * Returns the text whose priority equals loopIndex and moves loopIndex on. With priorities
     * 1..3, calls return 1, 2, 3, and then index 4 exceeds the size and wraps to 1. If no priority
     * matches, it returns "" without moving.
     */
    fun getLoopText(): String {
        val personConfigs = viewModel.universalBonusLiveData.value?.personLoopTextConfigs
        if (personConfigs.isNullOrEmpty()) {
            return ""
        }
        if (loopIndex > personConfigs.size || loopIndex < 1) {
            loopIndex = 1
        }
        viewModel.universalBonusLiveData.value?.personLoopTextConfigs?.forEach {
            if (it.priority == loopIndex) {
                loopIndex++
                return it.text
            }
        }
        return ""
    }

    /**
     * Levels outside 1–7, including 0 or negative values, get the level-8 name. Returns the first
     * and last characters of the string, which must not be empty because first() throws on an
     * empty string.
     */
    fun getPersonName(context: Context, level: Int): Pair<String, String> {
        val nameWithUnit = when (level) {
            1 -> context.getString(R.string.person_name_level1)
            2 -> context.getString(R.string.person_name_level2)
            3 -> context.getString(R.string.person_name_level3)
            4 -> context.getString(R.string.person_name_level4)
            5 -> context.getString(R.string.person_name_level5)
            6 -> context.getString(R.string.person_name_level6)
            7 -> context.getString(R.string.person_name_level7)
            else -> context.getString(R.string.person_name_level8)
        }
        return Pair(nameWithUnit.first().toString(), nameWithUnit.last().toString())
    }

    /**
     * 从当前关卡等级找到对应的等级，判断能否直接升级
     */
    fun canUpgrade(): Boolean {
        // With no stage data, falls back to the number of stages before the current one.
        val scoredLevel = StageManager.stageLiveData.value?.scoredLevel
            ?: (StageManager.currentStageId - 1)
        var canUpdateLevel = 1
        val personMissions = BonusMissionManager.getSortedMissions("person")
        // The last mission in the returned order whose roundTimes is at or below scoredLevel
        // decides the level. Example: missions (0, level 1), (10, level 2), (30, level 3) and
        // scoredLevel 15 give level 2.
        personMissions.forEach {
            if (scoredLevel >= it.roundTimes) {
                canUpdateLevel = it.personLevel
            }
        }
        val levelBean = viewModel.levelLiveData.value
        // False while the level data has not loaded.
        return levelBean != null && canUpdateLevel > levelBean.personLevel
    }

    fun refreshBonus(callback: (Boolean) -> Unit) {
        viewModel.syncLevel(true, callback)
    }

    /**
     * After a person level-up the day's word-guess plays start over, as PersonCpt does after its
     * own upgrade.
     */
    fun updatePersonState() {
        WordGuessMgr.resetDailyCount()
    }

    /**
     * Raises the house one level when the completed stages allow it, then reloads the house's coin
     * settings for the new level.
     */
    fun updateHouseState() {
        if (HouseGoldManager.canUpgradeHouse()) {
            HouseGoldManager.fetchHouseState { success ->
                if (success) HouseGoldManager.refreshConfig()
            }
        }
    }

    /**
     * Any level outside 1–7 maps to the level-8 head.
     */
    fun getHeadDrawable(level: Int): Int {
        return when (level) {
            1 -> R.drawable.head_001
            2 -> R.drawable.head_002
            3 -> R.drawable.head_003
            4 -> R.drawable.head_004
            5 -> R.drawable.head_005
            6 -> R.drawable.head_006
            7 -> R.drawable.head_007
            else -> R.drawable.head_008
        }
    }

    /**
     * Any level outside 1–7 maps to the level-8 icon.
     */
    fun getIconDrawable(level: Int): Int {
        return when (level) {
            1 -> R.drawable.icon_person_tongsheng
            2 -> R.drawable.icon_person_shusheng
            3 -> R.drawable.icon_person_juren
            4 -> R.drawable.icon_person_gongshi
            5 -> R.drawable.icon_person_jinshi
            6 -> R.drawable.icon_person_tanhua
            7 -> R.drawable.icon_person_bangyan
            else -> R.drawable.icon_person_zhuangyuan
        }
    }

}
