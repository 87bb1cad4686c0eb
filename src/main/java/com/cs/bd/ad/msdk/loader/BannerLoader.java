/*
 * Loads a single banner ad through the mediation SDK and reports it to the caller's listener.
 * doLoad prepares the slot, finds an Activity, and stores the request, listener, position id and
 * slot in fields. loadAd later reads those fields to create and load the banner. If the SDK config
 * is not ready, doLoad registers the field-held config callback, which calls loadAd when the
 * config arrives. A successful load passes a one-element list to the listener and unregisters that
 * callback.
 */
package com.cs.bd.ad.msdk.loader;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.cs.bd.ad.sdk.ActivityHelper;
import com.cs.bd.ad.sdk.loader.AdLoadListener;
import com.cs.bd.ad.sdk.loader.AdLoadRequest;

import java.util.Arrays;

public class BannerLoader extends BaseLoader {
    private GMAdSlotBanner adSlot;
    private String posId;
    private Activity activity;
    private AdLoadListener listener;
    private AdLoadRequest request;

    /**
     * Kept in a field so that the instance registered in doLoad is the same one unregistered after
     * a successful load.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadAd();
        }
    };

    private void loadAd() {
        final GMBannerAd bannerAd = new GMBannerAd(activity, posId);
        bannerAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                Log.e("MSDKBannerLoader", "load banner ad success ");
                // The listener always gets a list holding only this banner.
                listener.onSuccess(Arrays.asList(bannerAd));
                if (configCallback != null) {
                    GMMediationAdSdk.unregisterConfigCallback(configCallback);
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                Log.e("MSDKBannerLoader", "load banner ad error : " + adError.code + ", " + adError.message);
                listener.onFail(adError.code, adError.message);
            }
        });
    }


    @Override
    protected void doLoad(AdLoadRequest request, AdLoadListener listener) {
        // The caller may supply a configured slot. Otherwise an empty default slot is built, so
        // the two params below always have a map to go into.
        adSlot = request.getAdParams().msdkSlots.banner;
        if (adSlot == null) {
            adSlot = new GMAdSlotBanner.Builder().build();
        }

        adSlot.getParams().put("KEY_AD_PARAM", request.getAdParams());
        adSlot.getParams().put("KEY_PARENT_MODULE", request.getModuleInfo().getParentModule());

        activity = ActivityHelper.getActivity(request.getAdParams().context);
        this.listener = listener;
        this.request = request;

        // Fails with code 21 and returns before posId is set or any load starts when the context
        // gives no Activity.
        if (activity == null) {
            listener.onFail(21, "MSDKSplash广告需要Activity才能请求！");
            return;
        }

        String appid = request.getAppId();
        posId = request.getPosId();
        Log.d("MSDKBannerLoader", "load: posId = " + posId + ", appid =" + appid);
        // When the config is ready the banner loads now; otherwise loading waits for
        // configCallback, which reads the fields set above.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();

        } else {
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }

    }


}
