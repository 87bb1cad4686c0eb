/*
 * Holds one ad-loading outcome for local bidding. It is either a loaded AdInfoBean with an
 * estimated eCPM, or a failure carrying its data items and a code. The success constructor takes
 * the eCPM from the SDK ad object, then from the configured base price, then from the local
 * strategy. Win and loss reports pass the first wrapper's ad object to BiddingUtils. The exposed
 * and loaded flags are set by the caller, and any outcome expires one hour after creation.
 */
package com.cs.bd.ad.bidding;

import com.cs.bd.adsdk.AdReporter;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper;
import com.cs.bd.ad.strategy.EcpmStrategy;
import com.cs.bd.ad.strategy.StrategyManager;

import app.starter.Logger;

import java.util.List;

/**
 * 本地聚合广告加载管理
 */
public class AdBidding {
    private boolean preload;
    //是否已经曝光
    private boolean exposed;
    //本次广告预估价格
    private float ecpm;
    //该对象是否已经成功的广告加载回调
    private boolean loaded;
    private AdInfoBean bidding;
    //失败码
    private int failedCode = 0;
    //加载最终结果
    private List<BaseModuleDataItemBean> dataItems;
    private final long createTime = System.currentTimeMillis();

    //加载成功
    public AdBidding(boolean preload, AdInfoBean ad) {
        this.preload = preload;
        this.bidding = ad;
        // The eCPM is computed only when the first wrapper holds an ad object; otherwise it stays
        // 0.
        Object adObject = getAdObject();
        if (adObject != null) {
            ecpm = BiddingUtils.getEcpm(adObject);
            if (ecpm <= 0) {
                //如果无法获取底价，则使用配置的价格
                BaseModuleDataItemBean item = ad.getModuleDataItem();
                if (item != null) {
                    // Configured and strategy prices are scaled by 100, e.g. a base price of 0.5
                    // gives 50.
                    ecpm = item.getBasePrice() * 100;
                    if (ecpm <= 0) {
                        //如果配置的价格无效，则使用本地策略
                        EcpmStrategy strategy = StrategyManager.getInstance(AdReporter.getContext()).getEcpmStrategy();
                        if (strategy != null) {
                            ecpm = (float) strategy.getEcpm(item.getAdvDataSource()) * 100;
                        }
                    }
                }
            }
        }
    }


    private Object getAdObject() {
        if (bidding == null) {
            return null;
        }
        // Expects getSdkAdSourceAdInfo() to be non-null; an empty wrapper list yields null.
        List<SdkAdSourceAdWrapper> adSourceAdWrappers = bidding.getSdkAdSourceAdInfo().getAdWrapperList();
        if (adSourceAdWrappers.size() > 0) {
            return adSourceAdWrappers.get(0).getAdObject();
        }
        return null;
    }

    //加载失败
    public AdBidding(List<BaseModuleDataItemBean> dataItems, int failedCode) {
        this.dataItems = dataItems;
        this.failedCode = failedCode;
    }

    public AdInfoBean getBidding() {
        return bidding;
    }


    public float getEcpm() {
        return ecpm;
    }

    public int getFailedCode() {
        return failedCode;
    }

    //汇报竞败
    public void reportLose() {
        // Passes getAdObject(), which is null for a failure outcome.
        BiddingUtils.notifyLoss(getAdObject(), 4);
    }

    //竞胜上报
    public void reportWin() {
        BiddingUtils.notifyWin(getAdObject(), 0);
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isExposed() {
        return exposed;
    }

    /**
     * 失效时间1小时
     */
    public boolean isExpired() {
        // One hour is 3,600,000 ms; an age of exactly one hour already counts as expired.
        return (System.currentTimeMillis() - createTime) >= 60 * 60 * 1000;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public String toString() {
        // Returns an empty string when logging is off. When logging is on, the text is chosen by
        // whether the bean has a module data item, not by which constructor built it.
        if (Logger.isLogEnabled()) {
            if (bidding != null && bidding.getModuleDataItem() != null) {
                BaseModuleDataItemBean item = bidding.getModuleDataItem();
                return "AdBiding{" +
                        ", baseModuleDataItemBean =" + item +
                        ", 是否已经加载成功 = " + (bidding != null) +
                        ", 广告对象" + (getAdObject() != null ? getAdObject().getClass().getName() : "null") +
                        ", ecpm=" + ecpm +
                        '}';
            } else {
                return "AdBiding{" +
                        "广告聚合组加载失败 "
                        + dataItems + "加载失败:" +
                        "failedCode:" + failedCode +
                        '}';
            }
        } else {
            return "";
        }
    }
}
