/*
 * Holds one plugin release as a mutable bean: package name, integer version, download URL and an
 * extra string, filled from the version check reply and read when naming, storing and reporting
 * the download.
 */
package com.poc.idiomx.version

/**
 * @Description:插件信息
 *
 */
class PluginInfo {
    // 包名
    private var packageName: String? = null

    // 版本号
    private var version:Int = 0

    // 下载地址
    private var url: String? = null

    // 额外信息
    private var extra: String? = null

    fun getExtra(): String? {
        return extra
    }

    fun setExtra(extra: String?) {
        this.extra = extra
    }

    fun getPackageName(): String? {
        return packageName
    }

    fun setPackageName(packageName: String?) {
        this.packageName = packageName
    }

    fun getUrl(): String? {
        return url
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    /**
     * Zero when unset; the version check only creates instances whose version is above 0.
     */
    fun getVersion(): Int {
        return version
    }

    fun setVersion(version: Int) {
        this.version = version
    }
}
