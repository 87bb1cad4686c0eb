// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: the behaviour config the app hands AdReporter (self-activation events and the app's
// red-packet status), its events and that status.
package com.cs.bd.ad.adlimit

import androidx.lifecycle.LiveData

interface BehaviorConfig {
    fun onBehaviorEvent(behaviorEvent: BehaviorEvent?)
    fun onBehaviorStart(behaviorEvent: BehaviorEvent?)
    fun getStatusLiveData(): LiveData<RedPacketStatus>
}

enum class BehaviorEvent {
    AdShow, AdClick, AdRewardFinish, NotTTChannel, NoAccountId, NoMatchAccountId, AbtestFail,
    NoMatchEventType, Withdraw
}

class RedPacketStatus {
    var newUserGiftReceived = false
    var rewardCount = 0
    var firstCashOutFlag = 0
}
