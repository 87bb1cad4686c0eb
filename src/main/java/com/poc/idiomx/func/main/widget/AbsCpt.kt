/*
 * A base for ConstraintLayout widgets that inflate their own layout and must receive a fragment
 * through bind before they use it.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.poc.idiomx.BaseFragment

abstract class AbsCpt(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    lateinit var fragment: BaseFragment

    var isMain = true

    abstract fun bind(fragment: BaseFragment, isMain: Boolean = true)
}
