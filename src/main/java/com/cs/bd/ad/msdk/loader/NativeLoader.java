/*
 * Loads native ads through the mediation SDK and hands the first one to the listener, rendered and
 * wired to report shows and clicks. All state is local to doLoad, and the wait for the SDK config
 * is left to BaseLoader.load. On success the ad gets a listener that forwards its show and click
 * events to the request's ad listener. A failure passes on the SDK error code and message.
 */
package com.cs.bd.ad.msdk.loader;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.cs.bd.ad.sdk.ActivityHelper;
import com.cs.bd.ad.sdk.loader.AdLoadListener;
import com.cs.bd.ad.sdk.loader.AdLoadRequest;
import com.cs.bd.utils.CollectionUtils;

import java.util.Arrays;
import java.util.List;

public class NativeLoader extends BaseLoader {

    @Override
    protected void doLoad(AdLoadRequest request, AdLoadListener listener) {
        Activity activity = ActivityHelper.getActivity(request.getAdParams().context);
        // Returns with code 21 before building a slot when the context yields no Activity.
        if (activity == null) {
            listener.onFail(21, "MSDKNativeLoader 广告需要Activity才能请求！");
            return;
        }

        // Uses the caller's nativeOne slot, or an empty default when none was given, so the params
        // below always have a map.
        GMAdSlotNative adSlot = request.getAdParams().msdkSlots.nativeOne;
        if (adSlot == null) {
            adSlot = new GMAdSlotNative.Builder().build();
        }
        adSlot.getParams().put("KEY_AD_PARAM", request.getAdParams());
        adSlot.getParams().put("KEY_PARENT_MODULE", request.getModuleInfo().getParentModule());

        String posId = request.getPosId();
        GMUnifiedNativeAd nativeAd = new GMUnifiedNativeAd(activity, posId);
        nativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                Log.d("MSDKNativeLoader", "onError:  code=" + adError.code + " , msg=" + adError.message);
                listener.onFail(adError.code, adError.message);
            }

            @Override
            public void onAdLoaded(@NonNull List<GMNativeAd> ads) {
                Log.d("MSDKNativeLoader", "onAdLoaded" + ads.size());
                // An empty list returns without calling the listener, so the caller gets neither
                // success nor failure in that case.
                if (CollectionUtils.isEmpty(ads)) {
                    return;
                }

                GMNativeAd ad = CollectionUtils.getFirst(ads);

                // Attached before render and before the listener sees the ad. Show and click
                // events are routed to the request's adListener with this same ad object.
                ad.setNativeAdListener(new GMNativeAdListener() {
                    @Override
                    public void onAdShow() {
                        request.getAdParams().adListener.onAdShowed(ad);
                    }

                    @Override
                    public void onAdClick() {
                        request.getAdParams().adListener.onAdClicked(ad);
                    }
                });

                // Only the first ad is rendered and reported; any other ads in the list are not
                // used.
                ad.render();
                listener.onSuccess(Arrays.asList(ad));

            }
        });
    }


}
