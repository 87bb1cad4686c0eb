/*
 * A ConstraintLayout tab item that reads its settings from NavigationItem styled attributes,
 * inflates a layout into itself and fills its item_icon and item_text views. All of this happens
 * once, in the constructor; the selected state is set from outside, by NavigationLayout.
 */
package com.poc.idiomx.func.dictionary

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrofen.shenbi.R

class NavigationItem(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    private var icon: Drawable? = null
    private var text: String? = null
    private var textColor: ColorStateList? = null

    /**
     * Desc             : init views
     */
    // ================================================================================
    //region init view
    private fun initViews(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationItem, 0, 0)

        // 下标依次对应 NavigationItem 样式属性中的图标、文字、文字颜色、布局
        typedArray.takeIf {
            // Each value is read only when present, so an unset attribute leaves its field null.
            it.hasValue(0)
        }?.let {
            icon = it.getDrawable(0)
        }

        typedArray.takeIf {
            it.hasValue(3)
        }?.let {
            text = it.getString(3)
        }

        typedArray.takeIf {
            it.hasValue(4)
        }?.let {
            textColor = it.getColorStateList(4)
        }

        // With no layout attribute, or one that cannot be resolved, the default item_navigation is
        // used; a replacement layout must contain item_icon and item_text, or updateViews fails.
        val layoutId = if (typedArray.hasValue(1)) {
            typedArray.getResourceId(1, R.layout.item_navigation)
        } else {
            R.layout.item_navigation
        }

        LayoutInflater.from(context).inflate(layoutId, this, true)

        // Recycled only after every read; the values already copied into fields stay usable.
        typedArray.recycle()

        updateViews()
    }

    private fun updateViews() {
        findViewById<ImageView>(R.id.item_icon).setImageDrawable(icon)
        findViewById<TextView>(R.id.item_text).text = text
        // The color is applied only when set, so otherwise the inflated layout's own text color
        // stays.
        textColor?.let {
            findViewById<TextView>(R.id.item_text).setTextColor(it)
        }
    }
    //endregion

    init {
        initViews(context, attrs)
    }
}
