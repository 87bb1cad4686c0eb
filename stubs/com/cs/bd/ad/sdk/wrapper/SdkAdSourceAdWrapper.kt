// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: one loaded ad object of an ad source, with the eCPM the source bid for it.
package com.cs.bd.ad.sdk.wrapper

class SdkAdSourceAdWrapper(val adObject: Any, val ecpm: Float)
