/*
 * Logs the leave, pause and resume events of content pages under the ContentPage tag, with the
 * item position. The page-enter callback is received but does nothing.
 */
package com.poc.idiomx.contentpage

import com.kwad.sdk.api.KsContentPage

import app.starter.Logger

class KsPageListener : KsContentPage.PageListener {
    override fun onPageEnter(item: KsContentPage.ContentItem) {

    }

    override fun onPageLeave(contentItem: KsContentPage.ContentItem) {
        Logger.e("ContentPage", "position: ${contentItem.position}" + "页面Leave")
    }

    override fun onPagePause(contentItem: KsContentPage.ContentItem) {
        Logger.e("ContentPage", "position: ${contentItem.position}" + "页面Pause")
    }

    override fun onPageResume(contentItem: KsContentPage.ContentItem) {
        Logger.e("ContentPage", "position: ${contentItem.position}" + "页面Resume")
    }
}
