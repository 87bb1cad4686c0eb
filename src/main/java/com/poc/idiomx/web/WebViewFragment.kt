/*
 * Shows a WebView with a back button and takes URLs from two sources: the KEY_URL fragment
 * argument when the view is created, and EVENT_LOAD_URL events on the default EventBus. Links with
 * http or https schemes stay inside the WebView, and other schemes go to the system through an
 * ACTION_VIEW intent. Tapping back navigates up and posts EVENT_WEB_BACK, which WebViewActivity
 * handles by finishing itself. The fragment stays registered on EventBus from onCreate to
 * onDestroy, and the WebView is destroyed in onDestroyView.
 */
package com.poc.idiomx.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R.id
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WebViewFragment : BaseFragment() {


    /**
     * Turns on JavaScript, the app cache and DOM storage for pages loaded in this WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(webSetting: WebSettings) {
        webSetting.apply {
            javaScriptEnabled = true
            setAppCacheEnabled(true)
            domStorageEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // The WebView is destroyed before super while the fragment's view can still be reached.
        requireView().findViewById<WebView>(R.id.web_view).destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ws = requireView().findViewById<WebView>(R.id.web_view).settings
        configureWebSettings(ws)
        // The argument may be absent; when the activity hosts this fragment, the URL arrives as an
        // event instead.
        arguments?.getString(KEY_URL)?.let {
            requireView().findViewById<WebView>(R.id.web_view).loadUrl(it)
        }
        requireView().findViewById<WebView>(R.id.web_view).webViewClient =
            ActivityWebViewClient(
                requireActivity()
            )
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateUp2()
            EventBus.getDefault().post(WebViewEvent(EVENT_WEB_BACK))
        }
    }

    private class ActivityWebViewClient(activity: Activity) : WebViewClient() {
        /**
         * A weak reference, so this client does not keep the activity reachable.
         */
        private val activityRef = WeakReference<Activity>(activity)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // When request is null this yields "null", which fails both prefix checks and takes
            // the intent branch. If no app handles a scheme such as tel:, startActivity throws,
            // the catch returns false, and the WebView tries the URL itself.
            val url = request?.url.toString()
            return try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view?.loadUrl(url)
                } else {
                    // 非http(s)链接交给系统处理
                    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activityRef.get()?.startActivity(marketIntent)
                }
                true // 返回true表示URL已经被处理，WebView不再加载
            } catch (e: Exception) {
                false
            }
        }
    }

    @Subscribe
    fun onWebViewEvent(event: WebViewEvent) {
        when (event.type) {
            EVENT_LOAD_URL -> {
                event.url?.let {
                    // The event has to arrive while the view exists, because requireView throws
                    // IllegalStateException otherwise.
                    requireView().findViewById<WebView>(R.id.web_view).loadUrl(it)
                }
            }
        }
    }

}

/**
 * Intent and argument key plus event types, shared by WebViewActivity and WebViewFragment.
 */
const val KEY_URL = "key_url"
const val EVENT_LOAD_URL = 0
const val EVENT_WEB_BACK = 1
