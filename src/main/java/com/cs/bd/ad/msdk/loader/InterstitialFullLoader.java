/*
 * Loads a single interstitial-full ad through the mediation SDK. Everything is kept in locals
 * inside doLoad, with no fields, so each call stands alone; the wait for the SDK config is left to
 * BaseLoader.load. The listener gets the ad only after the SDK reports it cached, or gets the
 * SDK's error code and message.
 */
package com.cs.bd.ad.msdk.loader;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.cs.bd.ad.sdk.ActivityHelper;
import com.cs.bd.ad.sdk.loader.AdLoadListener;
import com.cs.bd.ad.sdk.loader.AdLoadRequest;

import java.util.Arrays;

public class InterstitialFullLoader extends BaseLoader {

    @Override
    protected void doLoad(AdLoadRequest request, AdLoadListener listener) {
        // Without an Activity the request fails at once with code 21 and no slot is touched.
        Activity activity = ActivityHelper.getActivity(request.getAdParams().context);
        if (activity == null) {
            listener.onFail(21, "MSDKSplash广告需要Activity才能请求！");
            return;
        }

        GMAdSlotInterstitialFull adSlot = request.getAdParams().msdkSlots.interstitialFull;

        // Falls back to an empty default slot when the caller supplied none, so the params below
        // always have a map to go into.
        if (adSlot == null) {
            adSlot = new GMAdSlotInterstitialFull.Builder().build();
        }
        adSlot.getParams().put("KEY_AD_PARAM", request.getAdParams());
        adSlot.getParams().put("KEY_PARENT_MODULE", request.getModuleInfo().getParentModule());
        String posId = request.getPosId();

        final GMInterstitialFullAd interstitialFullAd = new GMInterstitialFullAd(activity, posId);
        interstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullAdLoad() {
            }

            @Override
            public void onInterstitialFullCached() {
                // The listener receives a one-element list with the ad object created above.
                listener.onSuccess(Arrays.asList(interstitialFullAd));
            }

            @Override
            public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                listener.onFail(adError.code, adError.message);
            }

        });
    }
}
