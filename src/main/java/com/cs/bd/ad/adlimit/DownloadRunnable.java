/*
 * Downloads a behavior file on the download pool with retries. It then hands the temp path to
 * CacheFileRunnable, or uploads failure code 1 for the bean's task.
 */
package com.cs.bd.ad.adlimit;

import android.content.Context;
import android.text.TextUtils;

import sdk.base.common.statistics.StatisticsHelper;
import app.starter.Logger;

class DownloadRunnable implements Runnable {

    final Context context;
    final KeyBehaviorBean behavior;
    final String url;

    DownloadRunnable(Context context, KeyBehaviorBean behavior, String url) {
        this.context = context;
        this.behavior = behavior;
        this.url = url;
    }

    @Override
    public void run() {
        //下载文件
        String tempFilePath = null;
        // Starting at 2 allows three attempts: after attempts one, two and three the counter is 1,
        // 0 and -1. The loop stops at -1 or on the first non-empty path.
        int countDown = 2;
        do {
            try {
                // A null from a malformed URL is retried just like a thrown error.
                tempFilePath = BehaviorFileHelper.downloadFile(context, behavior.url);
            } catch (Exception e) {
                e.printStackTrace();
                tempFilePath = null;
            }
            --countDown;
        } while (TextUtils.isEmpty(tempFilePath) && countDown >= 0);

        // Caching is queued on the single executor, so it runs after any parse already queued for
        // the old copy.
        if (!TextUtils.isEmpty(tempFilePath)) {
            //下载成功
            Logger.info("Ad_SDK_behavior", "" + url);
            //缓存到保存路径
            BehaviorFileHelper.singleExecutor.execute(new CacheFileRunnable(this, tempFilePath));
        } else {
            //下载失败
            Logger.info("Ad_SDK_behavior", "" + url);
            StatisticsHelper.uploadBehaviorResult(context, 1, behavior.taskId);
        }
    }
}
