/*
 * Hosts the web screen: it registers on the default EventBus and posts the intent's KEY_URL as an
 * EVENT_LOAD_URL event for the fragment to load, and it finishes itself on EVENT_WEB_BACK.
 */
package com.poc.idiomx.web

import android.os.Bundle
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before posting so that back events can reach this activity; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.web_view_activity)

        val url = intent.getStringExtra(KEY_URL)
        EventBus.getDefault().post(WebViewEvent(EVENT_LOAD_URL).apply {
            this.url = url
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onWebViewEvent(event: WebViewEvent) {
        when (event.type) {
            EVENT_WEB_BACK -> {
                finish()
            }
        }
    }
}
