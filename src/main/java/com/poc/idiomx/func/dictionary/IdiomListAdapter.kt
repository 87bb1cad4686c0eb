/*
 * Shows the dictionary as one list that mixes alphabet header rows and idiom rows, choosing each
 * entry's row type from its title. Header rows use AlphabetViewHolder and their own layout. Idiom
 * rows use IdiomViewHolder and are the only rows that report taps, through onItemClickListener.
 * setItems replaces the data and redraws all rows.
 */
package com.poc.idiomx.func.dictionary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.shenbi.R
import com.poc.idiomx.persistence.db.IdiomBean2

class IdiomListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_ALPHABET = 1
        private const val TYPE_IDIOM = 2
    }

    private val items = mutableListOf<IdiomBean2>()

    var onItemClickListener: ((idiom: IdiomBean2) -> Unit)? = null

    private fun dispatchClick(adapter: IdiomListAdapter, idiom: IdiomBean2, view: View) {
        adapter.onItemClickListener?.invoke(idiom)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder =
            if (viewType == TYPE_ALPHABET) {
                val future = LayoutInflater.from(parent.context).inflate(R.layout.dictionary_alphabet_item_view, parent,  false)
                AlphabetViewHolder(future)
            } else {
                val future = LayoutInflater.from(parent.context).inflate(R.layout.dictionary_item_view, parent,  false)
                IdiomViewHolder(future)
            }
        return holder
    }

    // Entries with a title are alphabet headers, the rest are idioms.
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.title.isNullOrEmpty()) {
            TYPE_IDIOM
        } else {
            TYPE_ALPHABET
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val idiom = items[position]
        if (holder is AlphabetViewHolder) {
            holder.bind(idiom)
        }
        // Header rows get no click listener. Each type has its own holder class, so a recycled
        // idiom holder never serves a header and listeners set here stay on idiom rows.
        if (holder is IdiomViewHolder) {
            holder.bind(idiom)
            holder.itemView.setOnClickListener {
                dispatchClick(this, idiom, it)
            }
        }
    }

    fun setItems(data: List<IdiomBean2>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
