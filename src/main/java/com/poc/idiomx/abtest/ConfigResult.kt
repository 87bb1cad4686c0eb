/*
 * Models a config load's state, Loading, Success carrying the loaded bean, or Error carrying a
 * code, for ABTestManager's LiveData.
 */
package com.poc.idiomx.abtest

sealed class ConfigResult(
    val code: Int? = null,
    val message: String? = null,
    val data: Any? = null,
) {
    class Success(data: Any?) : ConfigResult(data = data)

    class Error(code: Int, message: String? = null, data: Any? = null) :
        ConfigResult(code, message, data)

    class Loading(data: Any? = null) : ConfigResult(data = data)
}
