// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: which ad sources (source type, count) a request asks for.
package com.cs.bd.ad.params

class AdRequestConfig private constructor(val items: List<Item>) {
    class Item(val sourceType: Int, val count: Int)

    class Builder {
        private val items = ArrayList<Item>()

        fun addItem(item: Item) = apply { items.add(item) }
        fun build() = AdRequestConfig(items.toList())
    }
}
