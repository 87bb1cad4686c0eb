/*
 * Field-less sync-download request whose path lives in a companion constant.
 */
package com.poc.idiomx.net.bean

/**
 * 同步数据下载
 */
class SyncDataDownloadRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880511"
    }
}
