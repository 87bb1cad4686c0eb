// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the ad campaign that brought the user, which is the buy channel the app reported in
// its AdSdkConfig ("" before the app has reported one).
package com.cs.bd.ad.campaign

import android.content.Context
import com.cs.bd.adsdk.AdReporter

class CampaignManager private constructor() {
    companion object {
        private val INSTANCE = CampaignManager()

        @JvmStatic
        fun getInstance(context: Context): CampaignManager = INSTANCE
    }

    fun getCampaignId(): String = AdReporter.sdkConfig?.buyChannel ?: ""
}
