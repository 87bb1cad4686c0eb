// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the loader contract the msdk loaders implement, the request they get and the listener
// they answer.
package com.cs.bd.ad.sdk.loader

import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.params.AdSdkParam

interface AdLoader {
    fun load(request: AdLoadRequest, listener: AdLoadListener)
}

class AdLoadRequest(
    val adParams: AdSdkParam,
    val appId: String,
    val posId: String,
    val moduleInfo: BaseModuleDataItemBean
)

interface AdLoadListener {
    fun onSuccess(ads: List<Any>)
    fun onFail(code: Int, message: String?)
}
