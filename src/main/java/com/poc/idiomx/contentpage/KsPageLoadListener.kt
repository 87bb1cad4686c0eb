package com.poc.idiomx.contentpage

import com.kwad.sdk.api.KsContentPage

import app.starter.Logger

/**
 * Logs the start, finish and error callbacks of content page loading under the ContentPage tag;
 * only the error log carries detail, the message, and the page and content size arguments are
 * ignored.
 */
class KsPageLoadListener : KsContentPage.OnPageLoadListener {
    override fun onLoadError(ksContentPage: KsContentPage?, msg: String?) {
        Logger.m("ContentPage", "onLoadError: $msg")
    }

    override fun onLoadFinish(ksContentPage: KsContentPage, currContentSize: Int) {
        Logger.m("ContentPage", "onLoadFinish")
    }

    override fun onLoadStart(ksContentPage: KsContentPage, currContentSize: Int) {
        Logger.m("ContentPage", "onLoadStart")
    }
}
