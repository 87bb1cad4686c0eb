// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: one ad module of the SDK's config (its id, ad style type and network source type), and
// the module it belongs to for an ad source under a module.
package com.cs.bd.ad.module.bean

class BaseModuleDataItemBean(
    val moduleId: Int,
    val onlineAdvType: Int,
    val sourceType: Int,
    val parentModule: BaseModuleDataItemBean? = null
) {
    /** This module's id, then the ids of the modules above it. */
    fun getModuleIds(): IntArray =
        generateSequence(this) { it.parentModule }.map { it.moduleId }.toList().toIntArray()
}
