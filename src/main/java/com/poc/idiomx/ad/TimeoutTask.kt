/*
 * Single-method callback that showBannerAd calls through onTimeout.
 */
package com.poc.idiomx.ad

/**
 * 超时任务
 */
interface TimeoutTask {

    fun onTimeout()
}
