// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the user and channel config the app hands AdReporter.
package com.cs.bd.ad.params

import com.bytedance.sdk.openadsdk.TTAdConfig

class AdSdkConfig(val buyChannel: String?, val appKey: String?, val isUpgradeUser: Boolean) {
    private var level: String? = null
    private var id: String? = null
    private var region: String? = null
    private var ttBuilder: TTAdConfig.Builder? = null

    val userLevel: String? get() = level
    val userId: String? get() = id
    val userRegion: String? get() = region
    val ttConfig: TTAdConfig.Builder? get() = ttBuilder

    fun setUserLevel(level: String?) = apply { this.level = level }
    fun setUserId(id: String?) = apply { this.id = id }
    fun setUserRegion(region: String?) = apply { this.region = region }
    fun setTtConfig(builder: TTAdConfig.Builder?) = apply { ttBuilder = builder }
}
