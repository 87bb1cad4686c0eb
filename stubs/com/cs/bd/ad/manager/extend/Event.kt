// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: one value posted through a LiveData.
package com.cs.bd.ad.manager.extend

class Event<T>(val value: T)
