/*
 * Loads a single full-screen video ad through the mediation SDK. doLoad checks for an Activity
 * first, then stores the listener, slot and position id in fields that loadAd reads. Success is
 * reported only when the SDK says the video is cached; the plain load callback does nothing. If
 * the SDK config is not ready, the field-held callback is registered and starts loadAd when the
 * config arrives.
 */
package com.cs.bd.ad.msdk.loader;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.cs.bd.ad.sdk.ActivityHelper;
import com.cs.bd.ad.sdk.loader.AdLoadListener;
import com.cs.bd.ad.sdk.loader.AdLoadRequest;

import java.util.Arrays;

public class FullVideoLoader extends BaseLoader {

    private GMAdSlotFullVideo adSlot;
    private String posId;
    private Activity activity;
    private AdLoadListener listener;
    /**
     * Being a field, the registered callback reads the loader's current activity, posId, adSlot
     * and listener when it fires.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e("MSDKSplashLoader", "load ad 在config 回调中加载广告");
            loadAd();
        }
    };

    private void loadAd() {
        final GMFullVideoAd fullVideoAd = new GMFullVideoAd(activity, posId);
        fullVideoAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoAdLoad() {
            }

            @Override
            public void onFullVideoCached() {
                // Success is reported here rather than on load, so the listener hears back only
                // once the video is cached.
                listener.onSuccess(Arrays.asList(fullVideoAd));
            }

            @Override
            public void onFullVideoLoadFail(@NonNull AdError adError) {
                listener.onFail(adError.code, adError.message);

            }

        });
    }

    @Override
    protected void doLoad(AdLoadRequest request, AdLoadListener listener1) {
        // The Activity is checked before anything else here, so on failure the listener field and
        // slot params are left untouched.
        activity = ActivityHelper.getActivity(request.getAdParams().context);
        if (activity == null) {
            listener1.onFail(21, "MSDKSplash广告需要Activity才能请求！");
            return;
        }
        listener = listener1;
        // A caller-supplied slot is used when present; otherwise a default slot is built so the
        // params below have a map.
        adSlot = request.getAdParams().msdkSlots.fullVideo;

        if (adSlot == null) {
            adSlot = new GMAdSlotFullVideo.Builder().build();
        }

        adSlot.getParams().put("KEY_AD_PARAM", request.getAdParams());
        adSlot.getParams().put("KEY_PARENT_MODULE", request.getModuleInfo().getParentModule());
        posId = request.getPosId();
        // The config is ready: load now. Otherwise the load waits for configCallback.
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e("MSDKFullVideoLoader", "load ad 当前config配置存在，直接加载广告");
            loadAd();

        } else {
            Log.e("MSDKFullVideoLoader", "load ad 当前config配置不存在，正在请求config配置....");

            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }
}
