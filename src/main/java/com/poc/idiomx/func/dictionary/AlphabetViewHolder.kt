/*
 * Holds one alphabet-header row of the dictionary list and shows the entry's title in its stroke
 * text view.
 */
package com.poc.idiomx.func.dictionary

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.poc.idiomx.R
import com.poc.idiomx.persistence.db.IdiomBean2
import com.poc.idiomx.view.StrokeTextView

class AlphabetViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(idiom: IdiomBean2) {
        itemView.findViewById<StrokeTextView>(R.id.tv_alphabet).text = idiom.title
    }
}
