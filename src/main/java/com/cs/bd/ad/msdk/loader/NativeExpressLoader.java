/*
 * Loads native ads through the mediation SDK and hands the first one, already rendered, to the
 * listener. All state is local to doLoad, and the wait for the SDK config is left to
 * BaseLoader.load. Unlike NativeLoader, no show or click listener is attached to the ad, so the
 * request's ad listener is not told about impressions or clicks.
 */
package com.cs.bd.ad.msdk.loader;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.cs.bd.ad.sdk.ActivityHelper;
import com.cs.bd.ad.sdk.loader.AdLoadListener;
import com.cs.bd.ad.sdk.loader.AdLoadRequest;
import com.cs.bd.utils.CollectionUtils;

import java.util.Arrays;
import java.util.List;

public class NativeExpressLoader extends BaseLoader {

    @Override
    protected void doLoad(AdLoadRequest request, AdLoadListener listener) {
        Activity activity = ActivityHelper.getActivity(request.getAdParams().context);
        // Returns with code 21 before building a slot when the context yields no Activity.
        if (activity == null) {
            listener.onFail(21, "MSDKNativeExpressLoader 广告需要Activity才能请求！");
            return;
        }

        // Reads the same nativeOne slot that NativeLoader uses, building an empty default when it
        // is absent.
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
                // An empty result returns without calling the listener, so the caller gets neither
                // success nor failure in that case.
                if (CollectionUtils.isEmpty(ads)) {
                    return;
                }

                // Only the first ad is used even if several came back. render is called before the
                // ad is passed to onSuccess.
                GMNativeAd ad = CollectionUtils.getFirst(ads);
                ad.render();
                listener.onSuccess(Arrays.asList(ad));

            }
        });
    }



}
