package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 实现功能描述：定时领取金额实体
 */
class CoinTimingCircleConfig {
    /** 速度 */
    @SerializedName("speed")
    var speed = 10
    /** 转动次数 */
    @SerializedName("circle_times")
    var circleTimes = 50
    /** 转动奖励一次 coin 数量 */
    @SerializedName("coin")
    var coin = 200

}
