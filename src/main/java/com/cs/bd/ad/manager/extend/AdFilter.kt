/*
 * Declares the checks a filter applies to ads: one over a whole data item, and separate ones for
 * display position and display type.
 */
package com.cs.bd.ad.manager.extend

import com.cs.bd.ad.module.bean.BaseModuleDataItemBean

interface AdFilter {
    /**
     * 根据当前条件判定广告数据
     * @param item 广告数据
     * @return 是否通过判定
     */
    fun accept(
        item: BaseModuleDataItemBean
    ): Boolean

    /**
     * 此广告位置是否通过判定
     */
    fun isPositionAllowed(displayPosition: Int): Boolean

    /**
     * 此广告类型是否通过判定
     */
    fun isTypeAllowed(displayType: Int): Boolean

}
