package com.poc.idiomx.contentpage

import com.kwad.sdk.api.KsContentPage

import app.starter.g_2

class KsPageListener : KsContentPage.PageListener {
    /**
     * Entering a page is not logged; leave, pause and resume log the item position.
     */
    override fun onPageEnter(item: KsContentPage.ContentItem) {

    }

    override fun onPageLeave(contentItem: KsContentPage.ContentItem) {
        g_2.e("ContentPage", "position: ${contentItem.position}" + "页面Leave")
    }

    override fun onPagePause(contentItem: KsContentPage.ContentItem) {
        g_2.e("ContentPage", "position: ${contentItem.position}" + "页面Pause")
    }

    override fun onPageResume(contentItem: KsContentPage.ContentItem) {
        g_2.e("ContentPage", "position: ${contentItem.position}" + "页面Resume")
    }
}
