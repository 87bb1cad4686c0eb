/*
 * Bundles an activity, ad data and an optional container with load and render flags; renderer and
 * adContainer are read-only and always null.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity

class NativeAdHolder(
    val activity: Activity,
    val adData: AdData,
    val container: NativeAdContainer?
) {
    val renderer: AdPlaceholder? = null
    val adContainer: NativeAdContainer? = null
    var loaded = false
    var rendered = false
    var position: Int = 0
        private set
    var handler: DislikeClickListener? = null
}
