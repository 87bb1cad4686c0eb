/*
 * Asks a remote service for a user cost and an advertiser cost and reports them through
 * CostCallback. The constructor builds the query URL once, with a millisecond timestamp, so every
 * queryCost call on the same instance sends that same URL and timestamp. queryCost checks the
 * product configuration and builds a JSON body describing the device. It then DES-encrypts and
 * signs that body and hands the request to HttpClient with this object as listener. The outcome
 * arrives in onFinish or onException, which call onCost or onError. One Crypto instance both
 * encrypts the request and is attached to the response decoder.
 */
package com.cs.bd.ad.adlimit;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cs.bd.ad.behavior.AdCallbacks;
import com.cs.bd.ad.campaign.CampaignManager;
import com.cs.bd.ad.http.HttpClient;
import com.cs.bd.ad.http.ResponseDecoder;
import com.cs.bd.ad.http.crypto.Crypto;
import com.cs.bd.ad.http.sign.SignatureUtils;
import com.cs.bd.utils.AppUtils;
import com.cs.bd.utils.DeviceUtils;
import com.cs.bd.utils.HostConfig;
import com.cs.bd.utils.NetworkUtils;
import com.cs.bd.utils.StringUtils;
import com.dorrofen.shenbi.R;

import java.net.URISyntaxException;

import sdk.commerce.net.http.HttpListener;
import sdk.commerce.net.http.request.HttpRequest;
import sdk.commerce.net.http.response.HttpResponse;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成本查询，查询用户成本和广告主成本
 */

public class CostQuery implements HttpListener {

    private final Context context;

    private final String appKey;

    private final String queryUrl;

    /**
     * May be null; every method checks it before calling it, so a null callback silently drops
     * results.
     */
    private CostCallback callback;//回调

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CostQuery(Context context, String appKey, CostCallback callback) {
        this.context = context;
        this.appKey = appKey;
        d.c.a.c.a product = AdCallbacks.getInstance().getProduct();
        HostConfig host = HostConfig.getInstance(context);
        String mHost = context.getString(R.string.cost_host);
        // The URL is the cost_host string resource plus the fixed path, the product's h() value as
        // api_key and the current time, e.g.
        // "<host>/api/v1/cost/query?api_key=<h>&timestamp=1700000000000".
        queryUrl = mHost + "/api/v1/cost/query?api_key=" + product.h() + "&timestamp=" + System.currentTimeMillis();
        this.callback = callback;
    }

    @Override
    public void onException(HttpRequest request, int i) {
        // Transport failures forward the listener's int code unchanged as the error code, with the
        // message "onException".
        d.c.a.a.a.g_2.a("Ad_SDK_behavior", "成本回调失败" + i);
        if (callback != null) {
            callback.onError(i, "onException");
        }
    }

    @Override
    public void onFinish(HttpRequest request, HttpResponse response) {
        String result = StringUtils.bytesToString(response.getResponse());
        d.c.a.a.a.g_2.a("Ad_SDK_behavior", "成本回调" + ":" + result);
        try {
            JSONObject source = new JSONObject(result);
            // A missing error_code defaults to -1, so success needs both an explicit code of 0 and
            // a "data" object.
            int errCode = source.optInt("error_code", -1);
            JSONObject data = source.optJSONObject("data");
            if (errCode == 0 && data != null) {
                // A missing cost field becomes -1.0, so onCost can deliver -1 for either cost even
                // on a successful reply.
                float userCost = (float) data.optDouble("user_cost", -1.00);
                float advertiserCost = (float) data.optDouble("advertiser_cost", -1.00);
                if (callback != null) {
                    callback.onCost(userCost, advertiserCost);
                }
            } else {
                if (callback != null) {
                    // Server-side failures pass the server's code, or -1 when absent, with an
                    // empty message.
                    callback.onError(errCode, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the reply, including malformed JSON, is reported as code
            // -1.
            if (callback != null) {
                callback.onError(-1, "onException");
            }
        }

    }

    public void queryCost() {
        d.c.a.c.a product = AdCallbacks.getInstance().getProduct();
        // Precondition: h(), c() and j() must all be non-empty; otherwise onError(-1) is called
        // and no request is built.
        if (TextUtils.isEmpty(product.h()) || TextUtils.isEmpty(product.c()) || TextUtils.isEmpty(product.j())) {
            if (callback != null) {
                callback.onError(-1, "没有配置产品信息");
            }
            return;
        }
        String desKey = "";
        try {
            // The DES key used for both directions is derived from the product's j() value with
            // UTF-8.
            desKey = d.c.a.a.a.l.a.d(product.j(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        d.c.a.a.a.g_2.a("Ad_SDK_behavior", "成本查询url " + queryUrl);

        // DESKeySpec takes the first 8 bytes of the key's UTF-8 form and throws for shorter keys;
        // any such exception lands in the fallback branches below.
        Crypto mCrypto = new Crypto(desKey, context) {
            @Override
            public String decrypt(byte[] data) {
                try {
                    String key = this.key;
                    byte[] desKeyData = key.getBytes("utf-8");
                    // 用密匙工厂把DESKeySpec转换成SecretKey
                    DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
                    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                    SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

                    Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, secretKey);
                    String s = new String(cipher.doFinal(data), "utf-8");
                    return s;
                } catch (Exception e) {
                    e.printStackTrace();
                    // If decryption fails, the raw bytes are returned as UTF-8 text, so an
                    // unencrypted reply still reaches onFinish as readable text.
                    return new String(data, kotlin.text.Charsets.UTF_8);
                }
            }

            @Override
            public String encrypt(String data) {
                try {
                    String key = this.key;
                    byte[] desKeyData = key.getBytes("utf-8");
                    // 用密匙工厂把DESKeySpec转换成SecretKey
                    DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
                    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                    SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                    Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                    byte[] encryptData = cipher.doFinal(data.getBytes("utf-8"));
                    // NO_WRAP keeps the Base64 ciphertext on one line with no line breaks.
                    return Base64.encodeToString(encryptData, Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If encryption fails, the plain text is returned unchanged and sent as the
                    // body.
                    return data;
                }
            }
        };

        try {
            HttpRequest request = new HttpRequest(queryUrl, this);
            JSONObject originBody = new JSONObject();
            // If a put throws, the body still goes out with whatever fields were added before the
            // failure. The device object is added before it is filled, which works because the
            // parent holds a reference to it.
            try {
                JSONObject device = new JSONObject();
                originBody.put("device", device);
                device.put("version_number", "" + AppUtils.getVersionCode(context, context.getPackageName()));
                device.put("type", 1);
                device.put("phone_model", Build.MODEL);
                device.put("net_type", NetworkUtils.getNetworkType(context).toUpperCase());
                device.put("device_id", DeviceUtils.getDeviceId(context));
                device.put("system_version", Build.VERSION.RELEASE);
                device.put("package_name", context.getPackageName());
                device.put("sim_country", StringUtils.formatCountry(DeviceUtils.getSimCountry(context)));
                device.put("language", StringUtils.formatLanguage(DeviceUtils.getLanguage(context)));
                originBody.put("campaign_id", CampaignManager.getInstance(context).getCampaignId());
                originBody.put("channel_code", "ocean_engine");
            } catch (JSONException e) {
                d.c.a.a.a.g_2.e("Ad_SDK_behavior", "Exception = " + Log.getStackTraceString(e));
            }

            String sOriginBody = originBody.toString();
            // The signature is computed over the plain JSON, while the POST body carries the
            // encrypted text.
            String encryptBody = mCrypto.encrypt(sOriginBody);
            // getBytes() uses the default charset, which is harmless here because Base64 output is
            // ASCII.
            request.setPostData(encryptBody.getBytes());
            request.addHeader("X-Signature", SignatureUtils.sign(queryUrl, 1, sOriginBody, product.i()));
            request.addHeader("Content-Type", "application/json");
            request.addHeader("X-Crypto", "des");
            request.setRequestType(1);
            // The timeout is 15000 ms, i.e. 15 seconds.
            request.setTimeout(15000);
            request.setRequestPriority(10);
            request.setOperator(new ResponseDecoder(false).setCrypto(mCrypto));
            // The result comes back through this object's onStart, onFinish and onException, since
            // it was passed as the listener.
            HttpClient.getInstance(context).execute(request, true);
            d.c.a.a.a.g_2.a("Ad_SDK_behavior", "postData = " + sOriginBody);
            d.c.a.a.a.g_2.a("Ad_SDK_behavior", "encrypt postData = " + encryptBody);
            // The signature is recomputed with the same inputs purely for logging.
            d.c.a.a.a.g_2.a("Ad_SDK_behavior", "X-Signature = " + SignatureUtils.sign(queryUrl, 1, sOriginBody, product.i()));

        } catch (URISyntaxException e) {
            // A bad URL is only logged here; no callback is made in this case.
            d.c.a.a.a.g_2.e("Ad_SDK_behavior", "Exception = " + Log.getStackTraceString(e));
        }
    }

    /**
     * Nothing is needed when the request starts.
     */
    @Override
    public void onStart(HttpRequest request) {

    }

    /**
     * onCost receives both costs on success; onError receives the server or transport code, or -1,
     * with a short message.
     */
    public interface CostCallback {
        void onError(int errorCode, String errorMsg);

        void onCost(float userCost, float advertiserCost);
    }
}
