/*
 * Base AdCallback that is always available and ignores load results.
 */
package com.poc.idiomx.ad

/**
 * 默认的广告回调（不处理任何逻辑）
 */
abstract class DefaultAdCallback : AdCallback {

    override fun isAvailable() = true

    override fun onLoadResult(success: Boolean) {
        // do nothing
    }
}
