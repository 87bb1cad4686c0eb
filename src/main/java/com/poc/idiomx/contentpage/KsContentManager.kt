/*
 * Lazily creates a single content page from the Kwad SDK and hands out its fragment. The page is
 * cached in ksContentPage, so the three listeners are registered only on the call that creates it,
 * and later calls return the cached page's fragment.
 */
package com.poc.idiomx.contentpage

import android.content.Context
import androidx.fragment.app.Fragment

import com.dorrofen.shenbi.R
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene

object KsContentManager {
    private var ksContentPage: KsContentPage? = null

    private fun registerListeners() {
        ksContentPage?.addPageLoadListener(KsPageLoadListener())
        ksContentPage?.setPageListener(KsPageListener())
        ksContentPage?.setVideoListener(KsVideoListener())
    }

    fun getFragment(context: Context): Fragment {
        if (ksContentPage != null) {
            return ksContentPage!!.fragment
        }
        val resources = context.resources
        val posIdRes = R.string.ksad_video_pos_id
        val posIdString = resources.getString(posIdRes)
        // toLong throws NumberFormatException if the resource string is not a plain number.
        val posId = posIdString.toLong()
        val scene = KsScene.Builder(posId).build()
        ksContentPage = KsAdSDK.getLoadManager().loadContentPage(scene)
        ksContentPage?.setAddSubEnable(true)
        registerListeners()
        // If loadContentPage returned null this throws; because the cached field is still null,
        // the next call tries again.
        return ksContentPage!!.fragment
    }
}
