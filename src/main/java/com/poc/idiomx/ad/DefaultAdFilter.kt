package com.poc.idiomx.ad

import com.cs.bd.ad.manager.extend.AdFilter
import com.cs.bd.ad.model.bean.BaseModuleDataItemBean

/**
 * Blocks every ad position while letting every type and data item through.
 */
class DefaultAdFilter : AdFilter {
    override fun isPositionAllowed(position: Int): Boolean {
        return false
    }

    override fun isTypeAllowed(type: Int) = true

    override fun accept(dataItemBean: BaseModuleDataItemBean) = true
}
