package com.poc.idiomx.ad

import com.cs.bd.ad.manager.extend.AdFilter
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean

/**
 * Lets every ad position, type and data item through.
 */
class DefaultAdFilter : AdFilter {
    override fun isPositionAllowed(position: Int): Boolean {
        return true
    }

    override fun isTypeAllowed(type: Int) = true

    override fun accept(dataItemBean: BaseModuleDataItemBean) = true
}
