// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the error a
// custom network adapter reports from its load.
package com.bytedance.msdk.api.v2.ad.custom

class GMCustomAdError(val code: Int, val message: String?)
