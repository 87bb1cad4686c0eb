// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the error a
// failed load or show reports, with the public code and message fields its callers read.
package com.bytedance.msdk.api

class AdError(@JvmField val code: Int, @JvmField val message: String?)
