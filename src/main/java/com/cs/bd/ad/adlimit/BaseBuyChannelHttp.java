/*
 * Sends one buy-channel report to a server whose host is built from DomainHelper's scheme and
 * domain, and reports the outcome through a BuyChannelCallback. A subclass supplies the request
 * path and extra body fields. upload builds a JSON body of device and user fields, encrypts it,
 * signs the plain text and hands the request to AdHttpAdapter. The HTTP layer then calls onFinish
 * or onException on this object, which either calls onSuccess or goes through retryOrFail,
 * reposting upload on the main thread a minute later until the retry budget is spent and onFailure
 * is called.
 */
package com.cs.bd.ad.adlimit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import com.cs.bd.ad.behavior.AdCallbacks;
import com.cs.bd.ad.http.AdHttpAdapter;
import com.cs.bd.ad.http.HttpParams;
import com.cs.bd.ad.http.ResponseOperator;
import com.cs.bd.ad.http.crypto.CryptoHelper;
import com.cs.bd.ad.http.signature.SignatureUtils;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.utils.AppUtils;
import com.cs.bd.utils.DeviceUtils;
import com.cs.bd.utils.DomainHelper;
import com.cs.bd.utils.StringUtils;
import app.starter.Logger;
import sdk.commerce.net.http.HttpListener;
import sdk.commerce.net.http.request.HttpRequest;
import sdk.commerce.net.http.response.HttpResponse;

public abstract class BaseBuyChannelHttp implements HttpListener {
    protected final Context context;
    private BuyChannelCallback listener = null;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only ever decremented, so starting from 2 this instance makes at most three attempts in
     * total, and that budget is shared by every upload call on it.
     */
    private int retryCount = 2;
    private final String url;
    private final String accountId;

    /**
     * onSuccess gets the response code when status is 1, onRetry is called before each scheduled
     * retry, and onFailure once retries are used up; the code is the response's code, the
     * exception reason, or -1 when the response can't be parsed.
     */
    public interface BuyChannelCallback {
        void onFailure(int code);

        void onRetry(int code);

        void onSuccess(int code);
    }

    /**
     * Called last while the body is built, so a subclass can add fields or replace any set
     * earlier; a JSONException it throws is logged and the partly built body is still sent.
     */
    abstract void fillExtraInfo(JSONObject json) throws JSONException;

    abstract String getRequestPath();

    public BaseBuyChannelHttp(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
        DomainHelper domainHelper = DomainHelper.getInstance(context);
        String host = domainHelper.getScheme() + "://anvrf." + domainHelper.getDomain();
        // getRequestPath runs inside this constructor, before subclass field initializers, so its
        // result must not depend on subclass instance fields; requestTime is fixed here, so every
        // retry sends the same url.
        this.url = host + getRequestPath() + "?requestTime=" + System.currentTimeMillis();
    }

    /**
     * Stores the callback for later responses and queues one POST; a URISyntaxException from the
     * request constructor is only logged and no callback is called.
     */
    public void upload(BuyChannelCallback callback) {
        this.listener = callback;
        Logger.debug("Ad_SDK_behavior", "上传url " + this.url);
        CryptoHelper cryptoHelper = CryptoHelper.getInstance(CryptoHelper.Scene.BuyChannel, this.context);
        try {
            HttpRequest request = new HttpRequest(this.url, this);
            JSONObject body = new JSONObject();
            try {
                body.put("prodKey", HttpParams.getCommonParams().get("prodKey"));
                JSONObject phead = new JSONObject();
                phead.put("cversion", "" + AppUtils.getVersionCode(this.context, this.context.getPackageName()));
                phead.put("country", StringUtils.toUpperCase(DeviceUtils.getCountry(this.context)));
                phead.put("lang", StringUtils.toLowerCase(DeviceUtils.getLanguage(this.context)));
                phead.put("pkgName", this.context.getPackageName());
                phead.put("platform", "ANDROID");
                phead.put("androidid", DeviceUtils.getAndroidId(this.context));
                phead.put("model", Build.MODEL);
                phead.put("system", Build.VERSION.RELEASE);
                phead.put("ua", null);
                phead.put("oaid", null);
                phead.put("imei", getImei(this.context));
                JSONObject userInfo = new JSONObject();
                String channel = ClientParams.getInstance(this.context).getBuyChannel();
                userInfo.put("userFrom", 1);
                userInfo.put("channel", channel);
                userInfo.put("campaign", null);
                userInfo.put("accountId", this.accountId);
                userInfo.put("aidName", null);
                userInfo.put("aid", null);
                body.put("userInfo", userInfo);
                body.put("phead", phead);
                // This second put replaces the prodKey taken from the common params, so the
                // config's product key is what gets sent.
                body.put("prodKey", AdCallbacks.getInstance().getConfig().getProdKey());
                body.put("eventTime", System.currentTimeMillis());
                fillExtraInfo(body);
            } catch (JSONException e) {
                Logger.error("Ad_SDK_behavior", "Exception = " + Log.getStackTraceString(e));
            }
            String postData = body.toString();
            String encryptedData = cryptoHelper.encrypt(postData);
            Logger.debug("Ad_SDK_behavior", "postData = " + postData);
            Logger.debug("Ad_SDK_behavior", "encrypt postData = " + encryptedData);
            request.setPostData(encryptedData.getBytes());
            // The body travels encrypted, but the X-Signature header is computed from the url and
            // the plain JSON text.
            request.addHeader("X-Signature", SignatureUtils.sign(this.url, 1, postData));
            request.addHeader("Content-Type", "application/json");
            request.setRequestType(1);
            request.setTimeout(15000);
            request.setRequestPriority(10);
            request.setOperator(new ResponseOperator(false).build(cryptoHelper));
            AdHttpAdapter.getInstance(this.context).addTask(request, true);
        } catch (URISyntaxException e) {
            Logger.error("Ad_SDK_behavior", "Exception = " + Log.getStackTraceString(e));
        }
    }

    /**
     * checkSelfPermission returns 0 only when granted, so this yields null without
     * READ_PHONE_STATE or above API level 28, and also null if getDeviceId throws.
     */
    @SuppressLint({"MissingPermission"})
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0 || Build.VERSION.SDK_INT > 28) {
            return null;
        }
        try {
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With three failing responses in a row the listener sees onRetry, onRetry, then onFailure;
     * each retry re-runs upload through the main-looper handler with the same listener.
     */
    private void retryOrFail(int code) {
        if (this.retryCount <= 0) {
            BuyChannelCallback callback = this.listener;
            if (callback != null) {
                callback.onFailure(code);
                return;
            }
            return;
        }
        BuyChannelCallback callback = this.listener;
        if (callback != null) {
            callback.onRetry(code);
        }
        this.retryCount--;
        Logger.debug("Ad_SDK_behavior", "url: " + this.url + " 失败 1分钟后重试:");
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseBuyChannelHttp baseBuyChannelHttp = BaseBuyChannelHttp.this;
                baseBuyChannelHttp.upload(baseBuyChannelHttp.listener);
            }
        }, 60000L);
    }

    @Override
    public void onException(HttpRequest request, int reason) {
        Logger.error("Ad_SDK_behavior", "BaseBuyChannelHttp: " + this.url + " - onException reason=" + reason);
        retryOrFail(reason);
    }

    @Override
    public void onStart(HttpRequest request) {
    }

    @Override
    public void onFinish(HttpRequest request, HttpResponse response) {
        String result = StringUtils.asString(response.getResponse());
        Logger.debug("Ad_SDK_behavior", "url: " + this.url + " 上传回调:" + result);
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status", 0);
            int code = json.optInt("code", 0);
            // A missing status reads as 0 and is retried; any parse exception, such as a non-JSON
            // body, retries with code -1.
            if (status == 1) {
                BuyChannelCallback callback = this.listener;
                if (callback != null) {
                    callback.onSuccess(code);
                    return;
                }
                return;
            }
            retryOrFail(code);
        } catch (Exception e) {
            e.printStackTrace();
            retryOrFail(-1);
        }
    }
}
