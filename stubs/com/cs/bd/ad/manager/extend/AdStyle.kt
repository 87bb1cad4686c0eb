// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the ad styles AdController derives from a module's online ad type (6 is self-rendered
// native, 12 full-screen interstitial; AdShowUtil names those two by number).
package com.cs.bd.ad.manager.extend

object AdStyle {
    const val BANNER = 1
    const val INTERSTITIAL = 2
    const val NATIVE = 3
    const val SPLASH = 4
    const val FULL_SCREEN_VIDEO = 7
    const val REWARD_VIDEO = 8
}
