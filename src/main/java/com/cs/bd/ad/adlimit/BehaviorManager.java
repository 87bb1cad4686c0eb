package com.cs.bd.ad.adlimit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.starter.Logger;
import sdk.base.common.prefs.PreferenceHelper;
import sdk.base.common.statistics.StatisticsHelper;

/**
 *
 * 关键行为管理类，用于管理内部关键行为的触发和通知客户端回调
 */
public class BehaviorManager {

    /**
     * Only the application context is stored, so the static instance holds no Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile BehaviorManager instance;

    private final Context appContext;

    private List<BehaviorListener> listeners = new ArrayList<>();

    private BehaviorConfig config;

    /**
     * Double-checked locking. The volatile field keeps a half-built instance from being published.
     */
    public static BehaviorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BehaviorManager.class) {
                if (instance == null) {
                    instance = new BehaviorManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public BehaviorManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Both one-time report flags live in this file, so each report happens at most once per
     * install, across restarts.
     */
    SharedPreferences getPreferences() {
        return PreferenceHelper.getSharedPreferences(appContext, "adsdk_ad_key_behavior", Context.MODE_PRIVATE);
    }

    /**
     * 记录关键行为并通知监听器
     *
     * @param adType  广告类型
     * @param adCode  广告位id
     * @param ecpm    广告价值 （分）
     */
    public void recordBehavior(BehaviorEvent event, String adType, String aplinkCampign, String adCode, float ecpm) {
        Logger.log("Ad_SDK_behavior", "关键行为:  类型"+event.name()+" adType:" + adType + " adModule:" + aplinkCampign + " adId:" + adCode + " msdkecmp（分）" + ecpm);
        // Only AdShow, AdClick and AdRewardFinish reach the listeners. Other events are only
        // logged. Listeners run in list order, with self-activation handlers first.
        for (BehaviorListener listener : listeners) {
            if (event == BehaviorEvent.AdShow) {
                listener.onAdShow(adType, aplinkCampign, adCode,ecpm);
            } else if (event == BehaviorEvent.AdClick) {
                listener.onAdClick(adType, aplinkCampign, adCode,ecpm);
            } else if (event == BehaviorEvent.AdRewardFinish) {
                listener.onRewardFinish(adType, aplinkCampign, adCode,ecpm);
            }
        }
    }

    /**
     * 处理关键行为的失败事件
     *
     * @param event 失败相关事件
     */
    public void handleFailureEvent(BehaviorEvent event) {
        // Self-activation must come before retention. Retention only reports once the
        // self-activation flag is set. Swapping the calls would drop the retention report on a
        // first failure.
        if (event == BehaviorEvent.AbtestFail
                || event == BehaviorEvent.NotTTChannel
                || event == BehaviorEvent.NoMatchAccountId
                || event == BehaviorEvent.NoAccountId) {
            reportSelfActivation(event);
            reportRetention(event);
        }
    }

    /**
     * 次日留存回调给客户端
     *
     * @param event 触发事件
     */
    public void reportRetention(BehaviorEvent event) {
        //防止重复回调次日或者自定义激活
        boolean isSelfActivation;
        boolean isRetention;
        SharedPreferences preferences = getPreferences();
        isSelfActivation = preferences.getBoolean("KEY_SELF_ACTIVATION", false);
        isRetention = preferences.getBoolean("KEY_RETAINTION", false);
        Logger.log("Ad_SDK_behavior", "次留(回调给客户端):" + event + "  自定义激活是否已回调或者已上报：" + isSelfActivation + " 次留是否已回调或者已上报: " + isRetention);
        // Retention is reported once, and only after self-activation. If self-activation is not
        // yet set, the call is dropped, not queued. The flag is written even when no config is
        // bound, so the client callback is then lost for good.
        if (isSelfActivation && !isRetention) {
            Logger.log("Ad_SDK_behavior", "次留统计:回调给客户端" + event);
            preferences.edit().putBoolean("KEY_RETAINTION", true).apply();
            if (config != null) {
                config.onRetention(event);
            }
        }

    }

    /**
     * 自定义激活回调给客户端
     *
     * @param event 触发事件
     */
    public void reportSelfActivation(BehaviorEvent event) {
        //防止重复回调次日或者自定义激活
        boolean isSelfActivation;
        SharedPreferences preferences = getPreferences();
        isSelfActivation = preferences.getBoolean("KEY_SELF_ACTIVATION", false);

        Logger.log("Ad_SDK_behavior", "自定义激活(回调给客户端):" + event + "  自定义激活是否已回调或者已上报：" + isSelfActivation);
        // The flag is persisted before the callback and the upload. A re-entrant or repeated call
        // therefore cannot report twice.
        if (!isSelfActivation) {
            Logger.log("Ad_SDK_behavior", "自定义激活统计:回调给客户端" + event);
            preferences.edit().putBoolean("KEY_SELF_ACTIVATION", true).apply();
            if (config != null) {
                config.onSelfActivation(event);
            }
            // Statistics code for each event. An event not listed here is uploaded as 0.
            int type = 0;
            switch (event){
                case NoMatchEventType:
                    type = 4;
                    break;
                case AbtestFail:
                    type = 1;
                    break;
                case NotTTChannel:
                    type = 2;
                    break;
                case NoMatchAccountId:
                    type = 3;
                    break;
                case NoAccountId:
                    type = 8;
                    break;
                case AdShow:
                    type = 6;
                    break;
                case AdClick:
                    type = 7;
                    break;
                case AdRewardFinish:
                    type = 5;
                    break;
                case Withdraw:
                    type = 9;
                    break;
                default:
                    break;
            }
            StatisticsHelper.uploadSelfActivation(appContext,type);
        }

    }

    /**
     * 初始化监听器
     *
     * @param keyBehaviorBeans 关键行为配置信息
     */
    public void initListeners(HashSet<KeyBehaviorBean> keyBehaviorBeans) {
        // Runs on every config parse. The list is rebuilt from scratch from the given set, and an
        // empty set leaves no listeners.
        listeners.clear();

        // 是否存在关键行为 1 和 2 的标志位 主要用于检查上报
        boolean existCustomActivation = false;
        boolean existRetention = false;

        for (KeyBehaviorBean keyBehaviorBean : keyBehaviorBeans) {
            int intetion = keyBehaviorBean.intention;
            existCustomActivation |= 1 == intetion;
            existRetention |= 2 == intetion;

            // Intention 1 goes to the front so self-activation is recorded before retention
            // handlers see the same event. For beans in order [2, 1], the list becomes
            // [self-activation, result].
            if (intetion == 1) {
                // 若为自定义激活 则放在队列的首位
                listeners.add(0, new SelfActivationHandler(appContext, keyBehaviorBean, new SelfActivationHandler.ActivationCallback() {
                    @Override
                    public void onActivation(BehaviorEvent event) {
                        reportSelfActivation(event);
                    }
                }));
            } else if (intetion == 2) {
                // 若为次日留存 放在队列的尾部
                listeners.add(new ResultTask(appContext, keyBehaviorBean, new ResultTask.ResultCallback() {
                    @Override
                    public void onResult(BehaviorEvent event) {
                        reportRetention(event);
                    }
                }));
            } else {
                listeners.add(new NoMatchHandler(appContext, keyBehaviorBean));
            }
        }

        // With no intention 1 or 2 configured, the NoMatchEventType reports fire now.
        // Self-activation goes first so the retention call can pass its check.
        if (!existCustomActivation) reportSelfActivation(BehaviorEvent.NoMatchEventType);
        if (!existRetention) reportRetention(BehaviorEvent.NoMatchEventType);

        // init runs only after the full list is built and any fallback reports are done.
        for (BehaviorListener listener : listeners) {
            listener.init();
        }
    }

    /**
     * 绑定数据
     *
     * @param config 配置
     */
    public void bindConfig(BehaviorConfig config) {
        // observeForever delivers a LiveData's current value at once if it has one. Values go to
        // whatever listeners exist when each change arrives. Null LiveData fields are skipped.
        this.config = config;
        if (this.config != null) {
            if (this.config.getRedPacketStatus() != null) {
                this.config.getRedPacketStatus().observeForever(redPacketObserver);
            }

            if (this.config.getWithdrawCount() != null) {
                this.config.getWithdrawCount().observeForever(withdrawCountObserver);
            }

            if (this.config.getWatchCount() != null) {
                this.config.getWatchCount().observeForever(watchCountObserver);
            }

            if (this.config.getAnswerCount() != null) {
                this.config.getAnswerCount().observeForever(answerCountObserver);
            }

            if (this.config.getLotteryCount() != null) {
                this.config.getLotteryCount().observeForever(lotteryCountObserver);
            }

            if (this.config.getWatchDuration() != null) {
                this.config.getWatchDuration().observeForever(watchDurationObserver);
            }
        }
    }

    /**
     * Null values are ignored. Each value is sent to every listener in list order, on the
     * LiveData's dispatch thread.
     */
    private Observer<RedPacketStatus> redPacketObserver = new Observer<RedPacketStatus>() {
        @Override
        public void onChanged(@Nullable RedPacketStatus redPacketStatus) {
            if (redPacketStatus != null) {
                Logger.log("Ad_SDK", "客户端关卡，提现，红包状态更新，" + redPacketStatus);

                for (BehaviorListener listener : listeners) {
                    listener.onRedPacket(redPacketStatus);
                }
            }
        }
    };

    private Observer<Integer> withdrawCountObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            if (integer != null) {
                Logger.log("Ad_SDK", "客户端提现次数更新，检查配置 次数：" + integer);

                for (BehaviorListener listener : listeners) {
                    listener.onWithdrawCount(integer);
                }
            }
        }
    };

    private Observer<Integer> watchCountObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            if (integer != null) {
                Logger.log("Ad_SDK", "客户端观看视频次数更新，检查配置 次数：" + integer);

                for (BehaviorListener listener : listeners) {
                    listener.onWatchCount(integer);
                }
            }
        }
    };

    private Observer<Integer> answerCountObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            if (integer != null) {
                Logger.log("Ad_SDK", "客户端答题次数更新，检查配置 次数：" + integer);

                for (BehaviorListener listener : listeners) {
                    listener.onAnswerCount(integer);
                }
            }
        }
    };

    private Observer<Integer> lotteryCountObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            if (integer != null) {
                Logger.log("Ad_SDK", "客户端抽奖次数更新，检查配置 次数：" + integer);

                for (BehaviorListener listener : listeners) {
                    listener.onLotteryCount(integer);
                }
            }
        }
    };

    private Observer<Integer> watchDurationObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            if (integer != null) {
                Logger.log("Ad_SDK", "客户端观看视频时长更新(s)：" + integer);

                for (BehaviorListener listener : listeners) {
                    listener.onWatchDuration(integer);
                }
            }
        }
    };

    /**
     * 关键行为监听的相关回调
     */
    public interface BehaviorListener {

        /**
         * 开始初始化
         */
        void init();

        void onWatchCount(int count);

        void onLotteryCount(int count);

        void onWithdrawCount(int count);

        void onWatchDuration(int duration);

        void onAnswerCount(int count);

        void onRedPacket(RedPacketStatus status);

        void onAdShow(String adType, String aplinkCampign, String adCode,float ecpm);

        void onAdClick(String adType, String aplinkCampign, String adCode,float ecpm);

        void onRewardFinish(String adType, String aplinkCampign, String adCode,float ecpm);
    }
}
