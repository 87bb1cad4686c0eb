/*
 * Runs on the main thread after ParseRunnable succeeds. It marks the bean parsed, uploads success
 * code 0 only for parses queued after a download, and stores the collected site ids on the bean.
 */
package com.cs.bd.ad.adlimit;

import sdk.base.common.statistics.StatisticsHelper;
import app.starter.Logger;

import java.util.List;

class ParseCallbackRunnable implements Runnable {

    final ParseRunnable owner;
    final List list;

    ParseCallbackRunnable(ParseRunnable owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    public void run() {
        owner.behavior.setParsed(true);
        if (owner.reportResult) {
            StatisticsHelper.uploadBehaviorResult(owner.context, 0, owner.behavior.taskId);
        }
        owner.behavior.setSiteIds(list);
        Logger.info("Ad_SDK_behavior", "" + owner.behavior.toString());
    }
}
