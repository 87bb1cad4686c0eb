// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the filter a request applies to the module it loads.
package com.cs.bd.ad.behavior.filter

import com.cs.bd.ad.module.bean.BaseModuleDataItemBean

interface AdResultChecker {
    fun isBlocked(pos: Int): Boolean
    fun accept(data: BaseModuleDataItemBean?): Boolean
}
