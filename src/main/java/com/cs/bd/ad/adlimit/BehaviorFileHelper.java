/*
 * Gets a behavior rule file for a KeyBehaviorBean, keeps it under the app files directory and has
 * it parsed off the main thread. prepareBehavior parses an existing local copy and can also
 * download a new one. A download runs on the cached pool. CacheFileRunnable then moves the temp
 * file into place on the single executor and queues a parse, and ParseRunnable posts its result to
 * the main thread. Because copying and parsing share the single executor, they run in the order
 * they were submitted.
 */
package com.cs.bd.ad.adlimit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.cs.bd.utils.FileUtils;

import app.starter.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class BehaviorFileHelper {

    /**
     * The pool has no bound, so each download gets its own thread.
     */
    private static final ExecutorService downloadExecutor = Executors.newCachedThreadPool();
    static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 下载文件到缓存目录下的临时文件
     *
     * @param urlStr      url
     * @return 临时文件路径，url无效时返回null
     */
    @WorkerThread
    static String downloadFile(Context context, String urlStr) throws Exception {
        // A malformed URL yields null instead of an exception. I/O errors propagate to
        // DownloadRunnable, which retries.
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return null;
        }
        OutputStream os = null;
        InputStream is = null;
        // The suffix runs from the last dot, so a URL ending in rules.xls gives tempFile plus ten
        // random digits plus .xls. With no dot, substring(-1) throws, and DownloadRunnable catches
        // that like any failed attempt.
        String fileSuffix = urlStr.substring(urlStr.lastIndexOf("."));
        String saveDir = context.getCacheDir().getAbsolutePath() + "/" + "CommerceSdkAs/KeyBehavior";
        FileUtils.mkDirs(saveDir);
        StringBuilder sb = new StringBuilder();
        sb.append(saveDir).append("/").append("tempFile");
        Random r = new Random();
        for (int i = 0; i < 10; i++) {
            sb.append(r.nextInt(10));
        }
        sb.append(fileSuffix);
        String saveFile = sb.toString();
        // Removes any leftover file with the same random name before writing.
        FileUtils.deleteFile(saveFile);
        try {
            is = url.openStream();
            os = new FileOutputStream(new File(saveFile));
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

        } finally {
            // Both streams are closed in finally, whether the copy finishes or throws.
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
        return saveFile;
    }

    private static String extractFileName(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        int filenameIndex = downloadUrl.lastIndexOf("/");
        String filename;
        if (filenameIndex > 0 && filenameIndex + 1 < downloadUrl.length()) {
            filename = downloadUrl.substring(filenameIndex + 1);
        } else {
            filename = null;
        }
        return filename;
    }

    static String buildBehaviorPath(Context context, KeyBehaviorBean bean) {
        // The final location sits in the files directory, apart from the cache-dir temp file.
        // CacheFileRunnable and ParseRunnable rebuild the same path from the bean.
        return context.getFilesDir().getAbsoluteFile() + "/CommerceSdkAs/KeyBehavior/" + bean.getDirName() + "/" + extractFileName(bean.url);
    }

    /**
     * 本地保存行为数据规则文件，如果没有就下载
     *
     * @param checkUpdate 是否需要检查更新
     */
    public static void prepareBehavior(Context context, KeyBehaviorBean bean, boolean checkUpdate) {
        //优先读取本地已经下载的包
        String path = buildBehaviorPath(context, bean);
        Logger.info("Ad_SDK_behavior", "" + bean.toString());
        // With a local copy, the stored rules are parsed now without reporting, and a download, if
        // requested, replaces them later.
        if (FileUtils.isFileExist(path)) {
            parseCachedBehavior(context, bean);
            if (checkUpdate) {
                downloadBehavior(context, bean);
            }
        } else {
            downloadBehavior(context, bean);
        }
    }

    private static void parseCachedBehavior(Context context, KeyBehaviorBean bean) {
        parseBehaviorAsync(context, bean, false);
    }

    static void parseBehaviorAsync(Context context, KeyBehaviorBean bean, boolean showUpdate) {
        singleExecutor.execute(new ParseRunnable(context, bean, showUpdate));
    }

    public static void downloadBehavior(Context context, KeyBehaviorBean bean) {
        String url = bean.url;
        if (TextUtils.isEmpty(url)) {
            // A bean with no URL is neither downloaded nor reported.
            return;
        }
        downloadExecutor.execute(new DownloadRunnable(context, bean, url));
    }


}
