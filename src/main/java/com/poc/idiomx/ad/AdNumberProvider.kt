/*
 * Hands the ad SDK back the number it is given, unchanged.
 */
package com.poc.idiomx.ad

import android.content.Context
import com.cs.bd.ad.manager.extend.SdkWrapper

class AdNumberProvider : SdkWrapper {
    override fun getNumber(context: Context, number: Int): Int {
        return number
    }
}
