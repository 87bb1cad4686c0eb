/*
 * Base for the mediation-SDK ad loaders: it initializes the SDK once per process, waits for the
 * SDK config, then calls the subclass's doLoad. initSdk guards the one-time init with static flags
 * and a shared lock, runs initMsdk on the main thread, and makes background callers wait for it.
 * load runs initSdk, then either calls doLoad at once or registers a ConfigLoadCallback that calls
 * doLoad when the config arrives. Subclasses implement only doLoad and report results through the
 * AdLoadListener.
 */
package com.cs.bd.ad.msdk.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.cs.bd.ad.behavior.AdCallbacks;
import com.cs.bd.ad.params.AdSdkParam;
import com.cs.bd.ad.sdk.loader.AdLoadListener;
import com.cs.bd.ad.sdk.loader.AdLoadRequest;
import com.cs.bd.ad.sdk.loader.AdLoader;

import app.starter.Logger;

public abstract class BaseLoader implements AdLoader {
    /**
     * Monitor that guards initDone and initRunning, and the wait/notifyAll point between a calling
     * thread and the runnable posted to the main thread.
     */
    private static final Object initLock = new Object();

    /**
     * Set once init has finished, thrown, or been skipped for lack of params. After that every
     * initSdk call returns at the first check.
     */
    private static boolean initDone;
    /**
     * Set when a thread starts init; cleared inside initMsdk only after initialize returns
     * normally.
     */
    private static boolean initRunning;

    // The SDK is initialized on the main thread; callers on other threads block until it is done.
    public static void initSdk(Context context, String appId) {
        // Fast path outside the lock; the flag is checked again under initLock below.
        if (initDone) {
            return;
        }
        AdSdkParam adConfig = AdCallbacks.getInstance().getAdSdkParams();
        // Missing SDK params or a missing config builder mark init as done for good, so later
        // calls never retry it.
        if (adConfig == null) {
            initDone = true;
            return;
        }
        GMAdConfig.Builder builder = adConfig.getMsdkConfigBuilder();
        if (null == builder) {
            initDone = true;
            return;
        }
        synchronized (initLock) {
            if (initDone) {
                return;
            }

            // A second caller off the main thread waits for the running init and then returns. If
            // the wait is interrupted, it returns even though init may not have finished. A second
            // caller on the main thread runs the init inline below, since the posted runnable
            // cannot run while it waits.
            if (initRunning && Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    initLock.wait();
                } catch (InterruptedException e) {
                    Logger.d(e.getMessage());
                }
                return;
            }
            initRunning = true;
            // On the main thread the SDK is initialized inline. The finally block marks init done
            // even if it threw, and notifyAll wakes background callers blocked in wait.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    initMsdk(context, appId, builder);
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                } finally {
                    initDone = true;
                    initLock.notifyAll();
                }
            } else {
                // Off the main thread, init is posted to the main looper. The runnable needs
                // initLock, which this thread releases only by calling wait below, so the runnable
                // can enter only once this thread is waiting.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (initLock) {
                            // Rechecked because a main-thread caller may have finished init inline
                            // while this runnable sat in the queue.
                            if (initDone) {
                                return;
                            }
                            try {
                                initMsdk(context, appId, builder);
                            } catch (Exception e) {
                                Logger.d(e.getMessage());
                            } finally {
                                initDone = true;
                                initLock.notifyAll();
                            }
                        }
                    }
                });


                // 等待执行
                try {
                    // Woken by notifyAll in the runnable's finally block, after init has finished
                    // or thrown.
                    initLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private static void initMsdk(Context context, String appId, GMAdConfig.Builder builder) {
        // appId is set on the caller's builder just before build, so the config passed to
        // initialize carries this request's app id.
        GMMediationAdSdk.initialize(context, builder.setAppId(appId).build());

        Logger.log("jdoe", "TTAdsSdk.initialize，AppId = " + appId);
        // If initialize throws, this line is skipped and initRunning stays true. initDone is still
        // set by the caller's finally block, so the flag is not consulted again.
        initRunning = false;
    }

    @Override
    public void load(AdLoadRequest request, AdLoadListener listener) {
        // Every load passes through here; after the first completed init this returns at the
        // initDone check.
        initSdk(request.getAdParams().context, request.getAppId());

        if (GMMediationAdSdk.configLoadSuccess()) {
            doLoad(request, listener);
        } else {
            Logger.logAlways("Ad_SDK", "聚合sdk还没配置完成，等待回调");
            // Each call registers its own callback carrying this request and listener, so every
            // pending load gets its own doLoad call once the config loads.
            GMMediationAdSdk.registerConfigCallback(new ConfigLoadCallback(this, request, listener));
        }
    }

    protected abstract void doLoad(AdLoadRequest request, AdLoadListener listener);


    /**
     * Holds the loader, request and listener so doLoad can run later with the same arguments as
     * the original load call.
     */
    static class ConfigLoadCallback implements GMSettingConfigCallback {

        private final BaseLoader base;
        private final AdLoadRequest request;
        private final AdLoadListener listener;

        public ConfigLoadCallback(BaseLoader base, AdLoadRequest request, AdLoadListener listener) {
            this.base = base;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void configLoad() {
            Logger.logAlways("Ad_SDK", "聚合sdk还配置完成，加载广告");
            base.doLoad(request, listener);
        }
    }
}
