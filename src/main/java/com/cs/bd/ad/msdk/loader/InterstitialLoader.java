/*
 * Loads a single interstitial ad through the mediation SDK and reports it to the listener. All
 * state lives in locals inside doLoad, so separate calls share nothing, and the wait for the SDK
 * config is left to BaseLoader.load. Success is reported as soon as the SDK says the ad loaded; a
 * failure passes on the SDK's error code and message.
 */
package com.cs.bd.ad.msdk.loader;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.cs.bd.ad.sdk.ActivityHelper;
import com.cs.bd.ad.sdk.loader.AdLoadListener;
import com.cs.bd.ad.sdk.loader.AdLoadRequest;

import java.util.Arrays;

public class InterstitialLoader extends BaseLoader {

    @Override
    protected void doLoad(AdLoadRequest request, AdLoadListener listener) {
        // Fails at once with code 21 when the request's context yields no Activity; no slot or ad
        // is created.
        Activity activity = ActivityHelper.getActivity(request.getAdParams().context);
        if (activity == null) {
            listener.onFail(21, "MSDKSplash广告需要Activity才能请求！");
            return;
        }

        GMAdSlotInterstitial adSlot = request.getAdParams().msdkSlots.interstitial;

        // A default slot stands in for a missing caller-supplied one, so the params below can
        // always be stored.
        if (adSlot == null) {
            adSlot = new GMAdSlotInterstitial.Builder().build();
        }
        adSlot.getParams().put("KEY_AD_PARAM", request.getAdParams());
        adSlot.getParams().put("KEY_PARENT_MODULE", request.getModuleInfo().getParentModule());
        String posId = request.getPosId();

        final GMInterstitialAd interstitialAd = new GMInterstitialAd(activity, posId);
        interstitialAd.loadAd(adSlot, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                // Reported on the load callback itself; this ad type has no separate cached step
                // here.
                listener.onSuccess(Arrays.asList(interstitialAd));
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                Log.d("MSDKInterstitialLoader", "load fail");
                listener.onFail(adError.code, adError.message);
            }
        });
    }
}
