// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the config the
// mediation hands a custom adapter (the network's slot id).
package com.bytedance.msdk.api.v2.ad.custom.bean

class GMCustomServiceConfig(val adnNetworkSlotId: String)
