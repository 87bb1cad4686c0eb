// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: what a finished load reports: the module, its ad-control info and the loaded ad
// objects, each in an SdkAdSourceAdWrapper.
package com.cs.bd.ad.bean

import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper

class AdInfoBean(
    val moduleDataItemBean: BaseModuleDataItemBean,
    val sdkAdControlInfo: BaseModuleDataItemBean,
    val sdkAdSourceAdInfoBean: SdkAdSourceAdInfoBean
)

class SdkAdSourceAdInfoBean(val adWrapperList: List<SdkAdSourceAdWrapper>)
