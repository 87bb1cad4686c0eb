/*
 * Sync-download response holding the main-mode progress Gson reads from main_mode_progress, which
 * defaults to 0; toString shows only that value.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 同步数据下载响应参数
 */
class SyncDataDownloadResponseBean {
    /**
     * 主模式进度
     */
    @SerializedName("main_mode_progress")
    var mainModeProgress = 0

    override fun toString(): String {
        return "SyncDataDownloadResponseBean(mainModeProgress=$mainModeProgress)"
    }

}
