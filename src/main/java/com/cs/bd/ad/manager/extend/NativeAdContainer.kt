/*
 * An open FrameLayout subclass that can be inflated from XML through its Context and AttributeSet
 * constructor.
 */
package com.cs.bd.ad.manager.extend

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class NativeAdContainer(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet)
