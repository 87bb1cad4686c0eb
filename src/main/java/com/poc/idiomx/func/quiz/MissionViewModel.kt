/*
 * Keeps two observable lists of missionType 3 configs from IdiomViewModel and chooses entries by
 * comparing each config's roundTimes with the stage number before StageManager's current one.
 * fillAvailableMissions collects configs with joinAmount, personLevel and buildingLevel all zero
 * whose roundTimes the stage has reached. refreshLatestMissions picks the next one or two configs
 * beyond the stage and sets selectedMission. Both methods change the lists in place and then call
 * reloadLiveData so observers get notified.
 */
package com.poc.idiomx.func.quiz

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.reloadLiveData
import com.poc.idiomx.viewmodel.IdiomViewModel

class MissionViewModel(private val idiomViewModel: IdiomViewModel) : ViewModel() {
    //可进行的对战
    val missionsLiveData =
        MutableLiveData<ArrayList<IdiomMissionConfig>>(
            ArrayList()
        )

    //最新的对战
    var latestMissionsLiveData = MutableLiveData<ArrayList<IdiomMissionConfig>>(ArrayList())

    //已经选中的对战
    var selectedMission: IdiomMissionConfig? = null
    //加载可进行的对战
    fun fillAvailableMissions(append: Boolean): Boolean {
        var mark = false
        // When configs is null the list is left as it was and false is returned.
        val configs = idiomViewModel.getIdiomMissionConfigs(3)
        if (configs != null) {
            // When append is false the list is cleared first; when true, existing entries stay and
            // only missing ones are appended.
            if (!append)
                missionsLiveData.value!!.clear()
            configs.forEach { config ->
                if (config.missionType == 3) {
                    // With currentStageId 5, userStage is 4, so a config with roundTimes 4 is
                    // added and one with 5 is not.
                    val userStage = StageManager.currentStageId - 1
                    if (config.joinAmount == 0 && userStage >= config.roundTimes && config.personLevel == 0 && config.buildingLevel == 0)
                        // This check keeps append mode from adding duplicates; it depends on how
                        // IdiomMissionConfig defines equality.
                        if (!missionsLiveData.value!!.contains(config)) {
                            missionsLiveData.value!!.add(config)
                            mark = true
                        }
                }
            }
            missionsLiveData.reloadLiveData()
        }
        // True only if at least one config was added in this call.
        return mark
    }

    private fun compareByRoundTimes(m1: IdiomMissionConfig, m2: IdiomMissionConfig): Int {
        return if (m1.roundTimes > m2.roundTimes)
            1
        else if (m1.roundTimes < m2.roundTimes)
            -1
        else 0
    }

    //刷新最新的对战
    fun refreshLatestMissions() {
        val userStage = StageManager.currentStageId - 1
        // If the last listed mission is still ahead of the stage (roundTimes 8, userStage 6), the
        // list is kept and only re-notified.
        if (latestMissionsLiveData.value!!.isNotEmpty() && userStage < latestMissionsLiveData.value!!.last().roundTimes) {
            latestMissionsLiveData.reloadLiveData()
            return
        }

        val configs = idiomViewModel.getIdiomMissionConfigs(3)
        if (configs != null) {
            latestMissionsLiveData.value!!.clear()
            val arr = ArrayList(configs.filter { config -> config.missionType == 3 })
            if (arr.isNotEmpty()) {
                arr.sortWith { m1, m2 -> compareByRoundTimes(m1, m2) }
                //找出未通关的1或2个对战
                latestMissionsLiveData.value!!.apply {
                    // With sorted roundTimes [2, 5, 8, 10] and userStage 4, this adds 5 and 8 and
                    // then stops.
                    for (config in arr) {
                        if (userStage < config.roundTimes) {
                            add(config)
                            if (size >= 2)
                                break
                        }
                    }
                }
                // In that example 8 is at index 2, so arr[1] (roundTimes 5) is selected; with
                // userStage 9 only 10 is added, so 8 is selected; if nothing was added,
                // selectedMission becomes null.
                val latestIndex =
                    if (latestMissionsLiveData.value!!.isNotEmpty()) arr.indexOf(latestMissionsLiveData.value!!.last()) - 1 else -1
                selectedMission = if (latestIndex >= 0) arr[latestIndex] else null
            }
            // Observers are notified even when no config matched and the list was only cleared.
            latestMissionsLiveData.reloadLiveData()
        }
    }
}
