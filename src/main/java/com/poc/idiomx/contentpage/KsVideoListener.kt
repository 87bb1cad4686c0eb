/*
 * Logs each video playback callback of the content page (start, pause, resume, completion and
 * error) under the ContentPage tag, with the item position.
 */
package com.poc.idiomx.contentpage

import com.kwad.sdk.api.KsContentPage

import app.starter.Logger

class KsVideoListener : KsContentPage.VideoListener {
    override fun onVideoPlayCompleted(contentItem: KsContentPage.ContentItem) {
        Logger.e("ContentPage", "position: ${contentItem.position}" + "视频PlayCompleted")
    }

    override fun onVideoPlayStart(contentItem: KsContentPage.ContentItem) {
        Logger.e("ContentPage", "position: ${contentItem.position}" + "视频PlayStart")
    }

    /**
     * The what and extra codes are not logged, so only the position identifies the failed item.
     */
    override fun onVideoPlayError(contentItem: KsContentPage.ContentItem, what: Int, extra: Int) {
        Logger.e("ContentPage", "position: ${contentItem.position}" + "视频PlayError")
    }

    override fun onVideoPlayPaused(contentItem: KsContentPage.ContentItem) {
        Logger.e("ContentPage", "position: ${contentItem.position}" + "视频PlayPaused")
    }

    override fun onVideoPlayResume(contentItem: KsContentPage.ContentItem) {
        Logger.e("ContentPage", "position: ${contentItem.position}" + "视频PlayResume")
    }
}
