// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), not served by any registry: the content page
// (a video feed) the app shows as a tab. Its fragment shows one placeholder item, a solid-colour
// view reading "快手视频"; the page reports load start/finish when its view is made, enter/resume
// and play start/resume when resumed, pause when paused and leave when its view goes.
package com.kwad.sdk.api

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class KsContentPage internal constructor(val scene: KsScene) {
    private val pageLoadListeners = ArrayList<OnPageLoadListener>()
    private var pageListener: PageListener? = null
    private var videoListener: VideoListener? = null
    private val item = ContentItem(0)
    private var entered = false
    private var addSubEnable = false
    val isAddSubEnable: Boolean get() = addSubEnable

    val fragment: Fragment by lazy { ContentFragment().also { it.page = this } }

    fun setAddSubEnable(enable: Boolean) {
        addSubEnable = enable
    }

    fun addPageLoadListener(listener: OnPageLoadListener) {
        pageLoadListeners.add(listener)
    }

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
    }

    fun setVideoListener(listener: VideoListener?) {
        videoListener = listener
    }

    internal fun onViewCreated() {
        pageLoadListeners.forEach { it.onLoadStart(this, 0) }
        pageLoadListeners.forEach { it.onLoadFinish(this, 1) }
    }

    internal fun onResume() {
        if (!entered) {
            entered = true
            pageListener?.onPageEnter(item)
            videoListener?.onVideoPlayStart(item)
        } else {
            pageListener?.onPageResume(item)
            videoListener?.onVideoPlayResume(item)
        }
    }

    internal fun onPause() {
        pageListener?.onPagePause(item)
        videoListener?.onVideoPlayPaused(item)
    }

    internal fun onDestroyView() {
        entered = false
        pageListener?.onPageLeave(item)
    }

    class ContentItem internal constructor(val position: Int)

    interface OnPageLoadListener {
        fun onLoadStart(page: KsContentPage, currContentSize: Int)
        fun onLoadFinish(page: KsContentPage, currContentSize: Int)
        fun onLoadError(page: KsContentPage?, msg: String?)
    }

    interface PageListener {
        fun onPageEnter(item: ContentItem)
        fun onPageLeave(item: ContentItem)
        fun onPagePause(item: ContentItem)
        fun onPageResume(item: ContentItem)
    }

    interface VideoListener {
        fun onVideoPlayStart(item: ContentItem)
        fun onVideoPlayCompleted(item: ContentItem)
        fun onVideoPlayError(item: ContentItem, what: Int, extra: Int)
        fun onVideoPlayPaused(item: ContentItem)
        fun onVideoPlayResume(item: ContentItem)
    }

    class ContentFragment : Fragment() {
        internal var page: KsContentPage? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                text = "快手视频"
                gravity = Gravity.CENTER
                textSize = 24f
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF5722"))
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            page?.onViewCreated()
        }

        override fun onResume() {
            super.onResume()
            page?.onResume()
        }

        override fun onPause() {
            super.onPause()
            page?.onPause()
        }

        override fun onDestroyView() {
            super.onDestroyView()
            page?.onDestroyView()
        }
    }
}
