// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: finds the activity behind a context.
package com.cs.bd.ad.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityHelper {
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var c = context
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }
}
