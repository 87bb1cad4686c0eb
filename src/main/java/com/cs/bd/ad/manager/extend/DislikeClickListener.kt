/*
 * A single callback for when the user picks a dislike option on a shown ad.
 */
package com.cs.bd.ad.manager.extend

interface DislikeClickListener {

    fun onDislikeClicked()

}
