package com.poc.idiomx.contentpage

import com.kwad.sdk.api.KsContentPage

import app.starter.g_2

class KsPageLoadListener : KsContentPage.OnPageLoadListener {
    /**
     * The page may be null here, and only the message is logged.
     */
    override fun onLoadError(ksContentPage: KsContentPage?, msg: String?) {
        g_2.m("ContentPage", "onLoadError: $msg")
    }

    /**
     * The content size in both callbacks is ignored.
     */
    override fun onLoadFinish(ksContentPage: KsContentPage, currContentSize: Int) {
        g_2.m("ContentPage", "onLoadFinish")
    }

    override fun onLoadStart(ksContentPage: KsContentPage, currContentSize: Int) {
        g_2.m("ContentPage", "onLoadStart")
    }
}
