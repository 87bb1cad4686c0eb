package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 同步数据上传请求参数：本地缓存的游戏进度记录
 */
class SyncDataUploadRequestBean : BaseRequestBean() {

    @SerializedName("game_progress_list")
    var gameProgressList: List<GameProgress>? = null

    /**
     * 一条游戏进度记录，times are in milliseconds and onlineTime in minutes.
     */
    class GameProgress {
        /** 3: quiz page left, 4: stage completed */
        @SerializedName("upload_type")
        var uploadType: Int = 0

        @SerializedName("online_time")
        var onlineTime: Int = 0

        @SerializedName("module_code")
        var moduleCode: Int = 0

        @SerializedName("game_mode")
        var gameMode: Int = 0

        @SerializedName("answer_total")
        var answerTotal: Int = 0

        @SerializedName("answer_correct_total")
        var answerCorrectTotal: Int = 0

        @SerializedName("answer_start_time")
        var answerStartTime: Long = 0

        @SerializedName("record_start_time")
        var recordStartTime: Long = 0

        @SerializedName("record_end_time")
        var recordEndTime: Long = 0

        @SerializedName("option_select_times")
        var optionSelectTimes: OptionSelectTimes? = null

        @SerializedName("coin_balance")
        var coinBalance: Int = 0

        @SerializedName("coin_opt_details")
        var coinOptDetails: List<CoinOptDetail>? = null

        @SerializedName("main_mode_record")
        var mainModeRecord: MainModeRecord? = null
    }

    /** 选项点击次数 */
    class OptionSelectTimes

    /** 金币变动明细 */
    class CoinOptDetail

    /** 主模式记录 */
    class MainModeRecord
}
