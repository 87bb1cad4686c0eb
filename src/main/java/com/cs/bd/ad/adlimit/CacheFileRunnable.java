/*
 * Runs on the single executor after a successful download. It replaces the stored behavior file
 * with the temp file, deletes the temp file and queues a parse that reports its result, so that
 * parse reads the new copy.
 */
package com.cs.bd.ad.adlimit;

import com.cs.bd.utils.FileUtils;

class CacheFileRunnable implements Runnable {

    final DownloadRunnable owner;
    final String filePath;

    CacheFileRunnable(DownloadRunnable owner, String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        String cachePath = BehaviorFileHelper.buildBehaviorPath(owner.context, owner.behavior);
        FileUtils.deleteFile(cachePath);
        FileUtils.copyFile(filePath, cachePath);
        FileUtils.deleteFile(filePath);
        BehaviorFileHelper.parseBehaviorAsync(owner.context, owner.behavior, true);
    }

}
