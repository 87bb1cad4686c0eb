/*
 * Constant switch reporting whether the test environment is selected.
 */
package com.poc.idiomx.network2

object EnvConfig {
    // 测试环境开关
    private const val testMode: Boolean = false

    fun isTestEnv() = testMode
}
