// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: maps the module id a holder asks for to the id the request is made with.
package com.cs.bd.ad.manager.extend

import android.content.Context

interface SdkWrapper {
    fun getNumber(context: Context, number: Int): Int
}
