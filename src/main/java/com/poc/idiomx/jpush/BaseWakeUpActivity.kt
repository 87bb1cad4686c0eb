/*
 * Base for the push SDK's wake-up activities: each creation logs the concrete subclass name, then
 * reports a Jiguang start and a pull-up statistic.
 */
package com.poc.idiomx.jpush

import android.os.Bundle
import android.util.Log
import cn.jpush.android.service.DActivity
import com.poc.idiomx.stats.Seq103Statistic

open class BaseWakeUpActivity : DActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("wake_up", "${javaClass.simpleName} is waked up")
        Seq103Statistic.reportJiguangStart()
        Seq103Statistic.reportPullUp()
    }
}
