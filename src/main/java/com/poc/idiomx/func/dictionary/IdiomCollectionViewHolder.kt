/*
 * Holds one row of the idiom collection list and shows the idiom's words, then asks for a new
 * layout after the text changes.
 */
package com.poc.idiomx.func.dictionary

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.poc.idiomx.R
import com.poc.idiomx.persistence.db.IdiomBean2
import com.poc.idiomx.view.StrokeTextView

class IdiomCollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(idiomBean: IdiomBean2) {
        itemView.findViewById<StrokeTextView>(R.id.stv_idiom).text = idiomBean.words
        itemView.findViewById<StrokeTextView>(R.id.stv_idiom).requestLayout()
    }
}
