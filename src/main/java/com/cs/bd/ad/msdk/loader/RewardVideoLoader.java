/*
 * Loads a single rewarded video ad through the mediation SDK. doLoad stores the slot, listener,
 * Activity and position id in fields that loadAd reads. When the config is not ready, the
 * field-held config callback is registered and calls loadAd once the config arrives. The SDK's
 * load callback unregisters that config callback, but success reaches the listener only when the
 * video is cached. A failure passes on the SDK error code and message.
 */
package com.cs.bd.ad.msdk.loader;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.cs.bd.ad.sdk.ActivityHelper;
import com.cs.bd.ad.sdk.loader.AdLoadListener;
import com.cs.bd.ad.sdk.loader.AdLoadRequest;

import java.util.Arrays;

public class RewardVideoLoader extends BaseLoader {
    private GMAdSlotRewardVideo adSlot;
    private String posId;
    private Activity activity;
    private AdLoadListener listener;
    /**
     * Kept in a field so the instance registered in doLoad can be unregistered from the load
     * callback.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e("MSDKRewardVideoLoader", "load ad 在config 回调中加载广告");
            loadAd();
        }
    };

    private void loadAd() {
        final GMRewardAd rewardAd = new GMRewardAd(activity, posId);
        rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                Log.e("MSDKRewardVideoLoader", "load RewardVideo ad success !");

                // Unregistering happens on load, before caching, so the config callback is removed
                // even if caching never follows.
                if (configCallback != null) {
                    GMMediationAdSdk.unregisterConfigCallback(configCallback);
                }
            }

            @Override
            public void onRewardVideoCached() {
                // The one-element list reaches the listener only here, once the video is cached.
                listener.onSuccess(Arrays.asList(rewardAd));
                Log.d("MSDKRewardVideoLoader", "onRewardVideoCached....缓存成功");
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Log.e("MSDKRewardVideoLoader", "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                listener.onFail(adError.code, adError.message);
            }
        });
    }


    @Override
    protected void doLoad(AdLoadRequest request, AdLoadListener listener) {
        // A caller-supplied slot is used when present; otherwise an empty default is built so the
        // two params below can be stored.
        adSlot = request.getAdParams().msdkSlots.rewardVideo;

        if (adSlot == null) {
            adSlot = new GMAdSlotRewardVideo.Builder().build();
        }

        adSlot.getParams().put("KEY_AD_PARAM", request.getAdParams());
        adSlot.getParams().put("KEY_PARENT_MODULE", request.getModuleInfo().getParentModule());

        // The listener is stored before the Activity check, so a later config callback or load
        // result on this loader uses the newest listener.
        this.listener = listener;
        activity = ActivityHelper.getActivity(request.getAdParams().context);
        if (activity == null) {
            // Fails with code 21 and returns before posId is set or a load starts.
            listener.onFail(21, "GdtSplash广告需要Activity才能请求！");
            return;
        }
        posId = request.getPosId();
        // Loads now if the config is ready; otherwise loadAd waits for configCallback, which reads
        // the fields set above.
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e("MSDKRewardVideoLoader", "load ad 当前config配置存在，直接加载广告");
            loadAd();

        } else {
            Log.e("MSDKRewardVideoLoader", "load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }

    }
}
