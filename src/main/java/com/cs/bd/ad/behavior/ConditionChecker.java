package com.cs.bd.ad.behavior;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.cs.bd.utils.NetworkUtils;
import com.cs.bd.utils.SdkStateUtils;

import app.starter.Logger;

/**
 * Process-wide gate deciding whether a trigger may run now. It keeps the context from the first
 * getInstance call.
 */
public class ConditionChecker {
    private static ConditionChecker instance;
    private int plugState = 0;
    //USB充电状态下不触发
    private static int plugCheckEnabled = BatteryManager.BATTERY_PLUGGED_USB;
    private boolean sdkDisabled = false;
    private Context context;

    /**
     * Not synchronized. Later calls ignore their context argument and return the first instance.
     */
    public static ConditionChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ConditionChecker(context);
        }
        return instance;
    }

    private ConditionChecker(Context context) {
        this.context = context;
        registerBatteryReceiver();
    }

    private boolean isUsingProxy() {
        if (Logger.isLogEnabled()) {
            Logger.log("Ad_SDK", "isUseProxy(host=" + Proxy.getDefaultHost() + ")");
        }
        return !TextUtils.isEmpty(Proxy.getDefaultHost());
    }

    public boolean canTrigger() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        // With logging enabled, only network availability is checked. Otherwise any non-Wi-Fi
        // network passes. On Wi-Fi, a system proxy, USB charging or a disabled SDK blocks the
        // trigger.
        if (!Logger.isLogEnabled()) {
            if (!NetworkUtils.isWifi(context)) {
                return true;
            }
            if (isUsingProxy()) {
                return false;
            }
            if (plugCheckEnabled == plugState) {
                return false;
            }
            if (sdkDisabled) {
                return false;
            }
        }
        return true;
    }

    public void registerBatteryReceiver() {
        // The disabled flag is read once here and is not refreshed on each check.
        sdkDisabled = SdkStateUtils.isSdkDisabled();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current plug state right
        // after registering.
        context.registerReceiver(batteryReceiver, filter);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra gives 0, which never equals the USB value, so it does not block.
                plugState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
}
