package com.poc.idiomx.net.bean

import android.os.Build
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Device information sent with every request (BaseRequestBean.device).
 */
class Device {
    @SerializedName("os")
    var os: String = "android"

    @SerializedName("os_version")
    var osVersion: String = Build.VERSION.RELEASE ?: ""

    @SerializedName("model")
    var model: String = Build.MODEL ?: ""

    @SerializedName("language")
    var language: String = Locale.getDefault().language
}
