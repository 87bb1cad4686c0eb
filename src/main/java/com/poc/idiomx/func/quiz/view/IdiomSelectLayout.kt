/*
 * Shows a list of idiom strings as a two-column grid of tappable text cells and reports the tapped
 * idiom together with its meaning. setIdioms supplies the list and the listener and triggers a
 * full rebind; until it is called the grid is empty. A tap asks IdiomDictionaryViewModel for the
 * meaning asynchronously, and the callback hands idiom and meaning to whichever listener is stored
 * at that moment. onFinishInflate wires the RecyclerView to the grid layout manager, the spacing
 * decoration and the adapter.
 */
package com.poc.idiomx.func.quiz.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.poc.idiomx.R
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomDictionaryViewModel

class IdiomSelectLayout(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {
    private val viewModel: IdiomDictionaryViewModel =
        AppViewModelProvider.getInstance()[IdiomDictionaryViewModel::class.java]
    private var idioms: List<String>? = null
    private var listener: SelectListener? = null
    private val adapter: IdiomAdapter = IdiomAdapter()

    fun setIdioms(idioms: List<String>, listener: SelectListener) {
        // List equality is structural, so an equal list returns early and a different listener
        // passed with it is not stored either.
        if (this.idioms == idioms) {
            return
        }
        this.idioms = idioms
        this.listener = listener
        // There is no diffing: every visible cell is rebound from the new list.
        adapter.notifyDataSetChanged()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.idiom_select_recycler_view).layoutManager = layoutManager
        // Each cell gets the sw_18dp size on its left and right and sw_12dp on its top and bottom,
        // so two neighbouring cells end up twice that distance apart.
        findViewById<RecyclerView>(R.id.idiom_select_recycler_view).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val dimensionPixelSize =
                    resources.getDimensionPixelSize(com.dorrofen.shenbi.R.dimen.sw_18dp)
                val heightSize = resources.getDimensionPixelSize(com.dorrofen.shenbi.R.dimen.sw_12dp)
                outRect.set(dimensionPixelSize, heightSize, dimensionPixelSize, heightSize)
            }
        })
        findViewById<RecyclerView>(R.id.idiom_select_recycler_view).adapter = adapter
    }

    interface SelectListener {
        fun onSelected(idiom: String, meaning: String)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * An inner class, so it reads the layout's current idioms, listener and viewModel rather than
     * copies of them.
     */
    private inner class IdiomAdapter : RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // The root of this item layout must be a TextView, because onBindViewHolder casts
            // itemView to TextView.
            val view = LayoutInflater.from(context).inflate(com.dorrofen.shenbi.R.layout.idiom_meaning_select_item, parent, false)
            return ItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            // A null list gives zero items, so onBindViewHolder and its non-null assertion are
            // only reached after setIdioms.
            return idioms?.size ?: 0
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val thisIdiom = idioms!![position]
            val tv = holder.itemView as TextView
            tv.text = thisIdiom
            // The idiom is captured per bind, so a recycled holder reports the idiom it was last
            // bound to.
            tv.setOnClickListener { onItemClick(thisIdiom, it) }
        }

        private fun onItemClick(thisIdiom: String, v: View) {
            viewModel.obtainMeaning(thisIdiom) {
                // A null meaning is passed on as an empty string; a null listener at callback time
                // drops the result.
                listener?.onSelected(thisIdiom,it?:"")
            }

        }

    }
}
