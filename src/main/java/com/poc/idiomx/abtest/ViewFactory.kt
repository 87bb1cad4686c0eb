/*
 * Maps an integer type code to a new instance of the matching AbsConfigBean subclass, and returns
 * null for any other code.
 */
package com.poc.idiomx.abtest

import com.poc.idiomx.abtest.bean.AbsConfigBean
import com.poc.idiomx.abtest.bean.AdConfigBean
import com.poc.idiomx.abtest.bean.AdValueConfig
import com.poc.idiomx.abtest.bean.IdiomConfigBean

object ViewFactory {


    fun createItem(type: Int): AbsConfigBean? {
        return when (type) {
            952 -> {
                AdConfigBean()
            }
            1170 -> IdiomConfigBean()
            1171->AdValueConfig()
            else -> null
        }
    }
}
