/*
 * A LinearLayout bar that inflates navigation_layout into itself and tracks, by view id, which
 * NavigationItem child is selected. Clicks go through setSelectedId, which moves the isSelected
 * flag and reports the new id to selectedListener. updateSelection makes the same move without
 * notifying, for syncing the bar from code.
 */
package com.poc.idiomx.func.dictionary

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dorrofen.shenbi.R

class NavigationLayout(context: Context, attributeSet: AttributeSet?): LinearLayout(context, attributeSet),
    View.OnClickListener{

    /**
     * Starts at 0, so the setSelectedId call in initItems changes nothing and no item starts out
     * selected.
     */
    private var selectedId: Int = 0

    private val items = SparseArray<NavigationItem>()

    var selectedListener: ((id: Int) -> Unit)? = null

    /**
     * Desc             : 初始化 选择监听
     */
    // ================================================================================
    //region init item
    private fun initItems() {
        // Only children that exist right after inflating navigation_layout are registered, each
        // keyed by its view id; children that are not NavigationItem are skipped.
        for (i in 0 until childCount) {
            if (getChildAt(i) is NavigationItem) {
                getChildAt(i).setOnClickListener(this)
                items.put(getChildAt(i).id, getChildAt(i) as NavigationItem)
            }
        }
        setSelectedId(selectedId)
    }

    fun updateSelection(id: Int) {
        if (selectedId != id) {
            // Unknown ids are tolerated: a SparseArray lookup returns null for them, so only
            // registered items change state.
            items[selectedId]?.let { it.isSelected = false }
            items[id]?.let { it.isSelected = true }
            selectedId = id
        }
    }
    //endregion

    /**
     * Desc             : 设置选择
     */
    // ================================================================================
    //region set selection
    override fun onClick(v: View?) {
        if (v != null && v is NavigationItem) {
            setSelectedId(v.id)
        }
    }

    fun setSelectedId(id: Int) {
        if (selectedId != id) {
            items[selectedId]?.let {
                it.isSelected = false
            }
            items[id]?.let {
                it.isSelected = true
            }
            selectedId = id
            // Called only on an actual change; clicking the already selected item does not notify.
            selectedListener?.invoke(selectedId)
        }
    }
    //endregion
    init {
        LayoutInflater.from(context).inflate(R.layout.navigation_layout, this, true)
        initItems()
    }
}
