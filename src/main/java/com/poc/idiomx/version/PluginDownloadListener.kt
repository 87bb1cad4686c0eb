/*
 * Gives download callers a FileDownloader listener that ignores warn, pending, progress and paused
 * events, so a subclass only has to supply completion and error handling, plus optional overrides
 * such as started.
 */
package com.poc.idiomx.version

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

/**
 * @Description: 插件下载监听器
 *
 */
abstract class PluginDownloadListener : FileDownloadListener() {
    /**
     * These empty bodies mean the events are dropped unless a subclass overrides them.
     */
    override fun warn(task: BaseDownloadTask) {

    }

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

    }

    /**
     * 下载完成时回调。
     *
     * @param task               下载完成的任务。
     */
    abstract override fun completed(task: BaseDownloadTask)

    /**
     * 下载出错时回调。
     *
     * @param task               下载出错的任务。
     * @param e                  引起下载出错的异常。
     */
    abstract override fun error(task: BaseDownloadTask, e: Throwable?)
}
