/*
 * Gson response holding a nullable list of biz configs, each identified by its biz code, plus a
 * Config type with eight optional string keys.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class AbCustomResponseBean {
    /**
     * These are known biz code values; InnerConfig.bizCode defaults to 0, which matches none of
     * them.
     */
    companion object {
        const val CODE_WITH_DRAW_LIMIT = 33
        const val CODE_WITH_DRAW = 5
        const val CODE_LOTTERY = 28
    }

    /**
     * Stays null when the JSON has no biz_configs field, so callers must handle both a null list
     * and an empty one.
     */
    @SerializedName("biz_configs")
    var innerConfigs: MutableList<InnerConfig>? = null

    class InnerConfig {
        @SerializedName("biz_code")
        var bizCode: Int = 0
    }

    class Config {
        @SerializedName("key_a")
        var keyA: String? = null

        @SerializedName("key_b")
        var keyB: String? = null

        @SerializedName("key_c")
        var keyC: String? = null

        @SerializedName("key_d")
        var keyD: String? = null

        @SerializedName("key_e")
        var keyE: String? = null

        @SerializedName("key_f")
        var keyF: String? = null

        @SerializedName("key_g")
        var keyG: String? = null

        @SerializedName("key_h")
        var keyH: String? = null
    }
}
