/*
 * Shows a list of idioms with one IdiomCollectionViewHolder per entry and reports row taps to
 * onItemClickListener with the tapped idiom. setIdioms replaces the whole list and redraws every
 * row.
 */
package com.poc.idiomx.func.dictionary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.shenbi.R
import com.poc.idiomx.persistence.db.IdiomBean2

class IdiomCollectionAdapter : RecyclerView.Adapter<IdiomCollectionViewHolder>() {

    /**
     * Filled only by setIdioms, so later changes to the caller's list are not seen until setIdioms
     * runs again.
     */
    private val idioms = mutableListOf<IdiomBean2>()

    var onItemClickListener: ((IdiomBean2) -> Unit)? = null

    private fun dispatchClick(adapter: IdiomCollectionAdapter, idiom: IdiomBean2, view: View) {
        adapter.onItemClickListener?.invoke(idiom)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IdiomCollectionViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_idiom_collection, parent, false)
        return IdiomCollectionViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return idioms.size
    }

    override fun onBindViewHolder(holder: IdiomCollectionViewHolder, position: Int) {
        val idiom = idioms[position]
        holder.bind(idiom)
        // Set again on every bind, so a recycled row reports the idiom now bound to it.
        holder.itemView.setOnClickListener {
            dispatchClick(this, idiom, it)
        }
    }

    fun setIdioms(data: List<IdiomBean2>) {
        idioms.clear()
        idioms.addAll(data)
        notifyDataSetChanged()
    }
}
