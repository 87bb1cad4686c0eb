/*
 * Decides, once per configuration, when a key user behavior has been reached, by checking a list
 * of conditions and then a time-since-install check. BehaviorListener callbacks keep the latest
 * counters and red-packet progress, and ad events add revenue to totals stored in shared
 * preferences under the config's keys; each re-runs init when it matches the config's type. When
 * every check passes, init uploads a statistic, marks the config completed and calls the
 * subclass's onSatisfied, after which init returns at once. If only the time check fails, an alarm
 * re-runs init once the remaining delay has passed.
 */
package com.cs.bd.ad.adlimit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.cs.bd.adsdk.AdReporter;
import com.cs.bd.ad.ecpm.EcpmConfig;
import com.cs.bd.ad.ecpm.EcpmManager;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.utils.AlarmUtils;
import com.cs.bd.utils.TimeUtils;
import sdk.commerce.core.framework.util.AppInfoHelper;
import sdk.commerce.core.framework.util.CustomAlarm;
import app.starter.Logger;
import sdk.commerce.core.statistic.BehaviorStatistic;

abstract class KeyBehaviorTask implements BehaviorManager.BehaviorListener {
    /**
     * Checked in list order by init, which stops at the first unsatisfied entry; subclasses may
     * append or insert more.
     */
    private final List<Condition> conditions;
    /**
     * Kept out of conditions and evaluated only after all of them pass, because a failing check
     * schedules an alarm as a side effect.
     */
    private final Condition delayCondition;
    public final Context context;
    public final KeyBehaviorBean config;
    /**
     * These counters hold only the latest values pushed through the listener callbacks; they live
     * in memory and start at zero.
     */
    private int lotteryCount;
    private RedPacketStatus progress = new RedPacketStatus();
    private int quizCount;
    /**
     * Alarm id, set in the constructor to the config's taskIdBase plus 1000.
     */
    private final int taskId;
    private int videoWatchCount;
    private int videoWatchTime;
    private int withdrawCount;

    interface Condition {
        boolean isSatisfied();
    }

    /**
     * Satisfied once the KEY_SELF_ACTIVATION flag in the shared preferences is true.
     */
    static class ActivationCondition implements Condition {
        @Override
        public boolean isSatisfied() {
            if (KeyBehaviorTask.getPreferences().getBoolean("KEY_SELF_ACTIVATION", false)) {
                return true;
            }
            Logger.debug("Ad_SDK_behavior", "还未激活,不满足触发");
            return false;
        }
    }

    static class UploadCondition implements Condition {
        private BehaviorKey config;

        public UploadCondition(BehaviorKey behaviorKey) {
            this.config = behaviorKey;
        }

        /**
         * Checks the stored count against adCount, then the stored value against minArpu, then
         * ROI. For example, value 500 and userCost 2.0 give roi = 500 / 2000 * 100 = 25, which
         * fails a threshold of 30.
         */
        @Override
        public boolean isSatisfied() {
            SharedPreferences preferences = KeyBehaviorTask.getPreferences();
            BehaviorKey behaviorKey = this.config;
            String countKey = behaviorKey.countKey;
            String idsKey = behaviorKey.idsKey;
            String valueKey = behaviorKey.valueKey;
            int count = preferences.getInt(countKey, 0);
            float value = preferences.getFloat(valueKey, 0.0f);
            float userCost = ClientParams.getUserCost(AdReporter.getContext());
            Logger.info("Ad_SDK_behavior", "关键行为: 当前记录次数：" + count + " 当前记录ids:" + preferences.getString(idsKey, ""), "当前记录arpuecpm ( * 1000):" + value + " 用户成本:" + userCost);
            if (count < this.config.getAdCount()) {
                Logger.debug("Ad_SDK_behavior", "关键行为:  次数小于ab配置，不上传：");
                return false;
            } else if (value < this.config.getMinArpu()) {
                Logger.debug("Ad_SDK_behavior", "关键行为:  arpuecpm总数不足，不上传：");
                return false;
            } else if (this.config.getRoiThreshold() <= 0.0f) {
                return true;
            } else {
                if (userCost <= 0.0f) {
                    Logger.debug("Ad_SDK_behavior", "关键行为:  用户成本获取是0 ：不上传");
                    return false;
                }
                int roi = (int) ((value / (userCost * 1000.0f)) * 100.0f);
                if (roi >= this.config.getRoiThreshold()) {
                    return true;
                }
                Logger.debug("Ad_SDK_behavior", "关键行为:  roi不满足，不上传：：" + roi);
                return false;
            }
        }
    }

    static class CacheTimeCondition implements Condition {
        private final BehaviorKey config;

        public CacheTimeCondition(BehaviorKey behaviorKey) {
            this.config = behaviorKey;
        }

        @Override
        public boolean isSatisfied() {
            long remainingDelay = getRemainingDelay();
            if (remainingDelay <= 0) {
                return true;
            }
            Logger.debug("Ad_SDK_behavior", "留存还没到达，但" + (remainingDelay / 1000) + "秒后才能触发关键行为统计");
            return false;
        }

        /**
         * Positive while the configured delay after install hasn't passed yet. For example, a
         * delay of 86,400,000 ms with an install 20 hours ago leaves 14,400,000 ms; the install
         * time comes from ClientParams, given the package's first install time as its second
         * argument.
         */
        public long getRemainingDelay() {
            return this.config.getDelayMillis() - (TimeUtils.now() - ClientParams.getInstallTime(AdReporter.getContext(), AppInfoHelper.getFirstInstallTime(AdReporter.getContext(), 0L)));
        }
    }

    /**
     * Hook run on the init call that first records this config as completed.
     */
    abstract void onSatisfied();

    public KeyBehaviorTask(Context context, KeyBehaviorBean keyBehaviorBean) {
        this.context = context;
        this.config = keyBehaviorBean;
        this.conditions = new ArrayList<>();
        // Each of these five conditions applies only to its own type (7, 8, 11, 9, 10) and passes
        // for every other type; for that type, its counter must reach adCount.
        this.conditions.add(new Condition() {
            @Override
            public boolean isSatisfied() {
                if (keyBehaviorBean.type != 7 || KeyBehaviorTask.this.withdrawCount >= keyBehaviorBean.getAdCount()) {
                    return true;
                }
                Logger.debug("Ad_SDK_behavior", "提现次数不满足 :");
                return false;
            }
        });
        this.conditions.add(new Condition() {
            @Override
            public boolean isSatisfied() {
                if (keyBehaviorBean.type != 8 || KeyBehaviorTask.this.videoWatchCount >= keyBehaviorBean.getAdCount()) {
                    return true;
                }
                Logger.debug("Ad_SDK_behavior", "视频观看次数不满足");
                return false;
            }
        });
        this.conditions.add(new Condition() {
            @Override
            public boolean isSatisfied() {
                if (keyBehaviorBean.type != 11 || KeyBehaviorTask.this.videoWatchTime >= keyBehaviorBean.getAdCount()) {
                    return true;
                }
                Logger.debug("Ad_SDK_behavior", "视频观看时间(s)不满足");
                return false;
            }
        });
        this.conditions.add(new Condition() {
            @Override
            public boolean isSatisfied() {
                if (keyBehaviorBean.type != 9 || KeyBehaviorTask.this.quizCount >= keyBehaviorBean.getAdCount()) {
                    return true;
                }
                Logger.debug("Ad_SDK_behavior", "答题数不满足");
                return false;
            }
        });
        this.conditions.add(new Condition() {
            @Override
            public boolean isSatisfied() {
                if (keyBehaviorBean.type != 10 || KeyBehaviorTask.this.lotteryCount >= keyBehaviorBean.getAdCount()) {
                    return true;
                }
                Logger.debug("Ad_SDK_behavior", "抽奖数不足");
                return false;
            }
        });
        final UploadCondition uploadCondition = new UploadCondition(keyBehaviorBean);
        // For types 0, 1 and 2, each trigger type found in triggerTypes (1, 2 or 3) adds a
        // red-packet progress requirement, and only after those pass is the stored revenue checked
        // through UploadCondition; other types pass.
        this.conditions.add(new Condition() {
            @Override
            public boolean isSatisfied() {
                int type = keyBehaviorBean.type;
                if (type != 0 && type != 1 && type != 2) {
                    return true;
                }
                if (keyBehaviorBean.triggerTypes.contains(1) && KeyBehaviorTask.this.progress.chengyuLevelPassed < 1) {
                    Logger.debug("Ad_SDK_behavior", "成语未完成第一关");
                    return false;
                } else if (keyBehaviorBean.triggerTypes.contains(2) && KeyBehaviorTask.this.progress.wechatWithdrawCount < 1) {
                    Logger.debug("Ad_SDK_behavior", "成语-未满足微信提现到账");
                    return false;
                } else if (keyBehaviorBean.triggerTypes.contains(3) && !KeyBehaviorTask.this.progress.newUserRedPacketClaimed) {
                    Logger.debug("Ad_SDK_behavior", "成语新人红包未领取");
                    return false;
                } else {
                    return uploadCondition.isSatisfied();
                }
            }
        });
        final CacheTimeCondition cacheTimeCondition = new CacheTimeCondition(keyBehaviorBean);
        // When the retention time is not reached yet, schedule an alarm to check again later
        this.delayCondition = new Condition() {
            @Override
            public boolean isSatisfied() {
                if (cacheTimeCondition.isSatisfied()) {
                    return true;
                }
                long remainingDelay = cacheTimeCondition.getRemainingDelay();
                Logger.debug("Ad_SDK_behavior", (remainingDelay / 1000) + "秒后触发闹钟检测关键行为统计");
                // Cancelling first keeps a single pending alarm for this task id however often the
                // check runs.
                AlarmUtils.getAlarm(context).cancelAlarm(KeyBehaviorTask.this.taskId);
                AlarmUtils.getAlarm(context).setAlarm(KeyBehaviorTask.this.taskId, remainingDelay, true, new CustomAlarm.OnAlarmListener() {
                    @Override
                    public void onAlarm(int alarmId) {
                        // Alarms carrying another id are ignored; a matching alarm re-runs the
                        // whole check through init.
                        if (alarmId == KeyBehaviorTask.this.taskId) {
                            Logger.debug("Ad_SDK_behavior", "触发检测关键行为统计");
                            KeyBehaviorTask.this.init();
                        }
                    }
                });
                return false;
            }
        };
        // Assigned after delayCondition is created, which works because the condition reads taskId
        // only when isSatisfied runs, after construction.
        this.taskId = keyBehaviorBean.taskIdBase + 1000;
    }

    /**
     * Every task reads the one preferences instance held by BehaviorManager, so the keys in each
     * config keep the tasks' data apart.
     */
    protected static SharedPreferences getPreferences() {
        return BehaviorManager.getInstance(AdReporter.getContext()).getPreferences();
    }

    protected void insertCondition(int index, Condition condition) {
        this.conditions.add(index, condition);
    }

    protected void addCondition(Condition condition) {
        this.conditions.add(condition);
    }

    /**
     * Converts cents to units (250 becomes 2.5) and falls back to the configured ecpm for the
     * position when that is zero or less. It then drops the event if the ecpm lies outside a
     * positive floor or ceiling, or if the position, ad type or module is excluded. A passing
     * event may be added to the totals, and init always re-runs.
     */
    protected void recordRevenue(BehaviorKey behaviorKey, String adType, String module, String positionId, float ecpmCents) {
        SharedPreferences preferences = getPreferences();
        Logger.debug("Ad_SDK_behavior", "关键行为: 广告触发  当前配置:" + behaviorKey.toString() + "当前聚合底价(分):" + ecpmCents);
        float ecpm = ecpmCents / 100.0f;
        if (ecpm <= 0.0f) {
            EcpmConfig ecpmConfig = EcpmManager.getInstance(AdReporter.getContext()).getEcpmConfig();
            if (ecpmConfig != null) {
                ecpm = (float) ecpmConfig.getEcpm(positionId);
                Logger.debug("Ad_SDK_behavior", "关键行为: 查询的底价:" + ecpm);
            }
        }
        if (behaviorKey.getFloorPrice() > 0.0f && ecpm < behaviorKey.getFloorPrice()) {
            Logger.debug("Ad_SDK_behavior", "关键行为: 当前聚合ecmp:" + ecpm + " 低于ab配置的底价" + positionId);
            return;
        }
        if (behaviorKey.getCeilingPrice() > 0.0f && ecpm > behaviorKey.getCeilingPrice()) {
            Logger.debug("Ad_SDK_behavior", "关键行为: 当前聚合ecmp:" + ecpm + " 大于ab配置的最高价" + positionId);
            return;
        } else if (!behaviorKey.isAdPositionIncluded(positionId)) {
            Logger.debug("Ad_SDK_behavior", "关键行为: 不包括当前广告位" + positionId);
            return;
        } else if (!behaviorKey.isAdTypeIncluded(adType)) {
            Logger.debug("Ad_SDK_behavior", "关键行为: 不包括当前广告类型" + adType);
            return;
        } else if (!behaviorKey.isModuleIncluded(module)) {
            Logger.debug("Ad_SDK_behavior", "关键行为: 不包括当前广告模块" + module);
            return;
        } else {
            SharedPreferences.Editor edit = preferences.edit();
            String countKey = behaviorKey.countKey;
            String valueKey = behaviorKey.valueKey;
            String idsKey = behaviorKey.idsKey;
            int count = preferences.getInt(countKey, 0);
            float storedValue = preferences.getFloat(valueKey, 0.0f);
            String ids = preferences.getString(idsKey, "");
            float userCost = ClientParams.getUserCost(AdReporter.getContext());
            // With no positive user cost, roi equals the threshold, so the roi test below is false
            // and only count and value decide; with cost 2.0 and stored value 600, roi is 30.
            int roi = behaviorKey.getRoiThreshold();
            if (userCost > 0.0f) {
                roi = (int) ((storedValue / (userCost * 1000.0f)) * 100.0f);
            }
            // Revenue is only accumulated while some threshold is unmet. This compares the stored
            // total against minArpu. Position ids are joined with ':'.
            if (count < behaviorKey.getAdCount() || storedValue < behaviorKey.getMinArpu() || roi < behaviorKey.getRoiThreshold()) {
                // For example, count 2 and value 3.0 become count 3 and value 5.5 for an ecpm of
                // 2.5, and the position id is appended to the stored ids.
                edit.putFloat(valueKey, storedValue + ecpm);
                int newCount = count + 1;
                String newIds = !TextUtils.isEmpty(ids) ? ids + ":" + positionId : positionId;
                edit.putInt(countKey, newCount);
                edit.putString(idsKey, newIds);
                edit.apply();
            }
            init();
        }
    }

    @Override
    public void onVideoWatchTime(int watchTime) {
        // Every callback stores its value even when the type doesn't match, but re-checks only for
        // the matching type.
        this.videoWatchTime = watchTime;
        if (this.config.type == 11) {
            init();
        }
    }

    @Override
    public void onRedPacketStatus(RedPacketStatus redPacketStatus) {
        // Merges the new status into the kept progress instead of replacing the object.
        this.progress.update(redPacketStatus);
        int type = this.config.type;
        if (type == 0 || type == 1 || type == 2) {
            init();
        }
    }

    @Override
    public void onQuizCount(int count) {
        this.quizCount = count;
        if (this.config.type == 9) {
            init();
        }
    }

    @Override
    public void onWithdrawCount(int count) {
        this.withdrawCount = count;
        if (this.config.type == 7) {
            init();
        }
    }

    @Override
    public void onAdEventType2(String adType, String module, String positionId, float ecpmCents) {
        KeyBehaviorBean keyBehaviorBean = this.config;
        // Only a type 2 config records revenue here; the two callbacks below route types 1 and 0
        // the same way.
        if (keyBehaviorBean.type == 2) {
            recordRevenue(keyBehaviorBean, adType, module, positionId, ecpmCents);
        }
    }

    @Override
    public void onAdEventType1(String adType, String module, String positionId, float ecpmCents) {
        KeyBehaviorBean keyBehaviorBean = this.config;
        if (keyBehaviorBean.type == 1) {
            recordRevenue(keyBehaviorBean, adType, module, positionId, ecpmCents);
        }
    }

    @Override
    public void onAdEventType0(String adType, String module, String positionId, float ecpmCents) {
        KeyBehaviorBean keyBehaviorBean = this.config;
        if (keyBehaviorBean.type == 0) {
            recordRevenue(keyBehaviorBean, adType, module, positionId, ecpmCents);
        }
    }

    @Override
    public void onLotteryCount(int count) {
        this.lotteryCount = count;
        if (this.config.type == 10) {
            init();
        }
    }

    @Override
    public void onVideoWatchCount(int count) {
        this.videoWatchCount = count;
        if (this.config.type == 8) {
            init();
        }
    }

    @Override
    public void init() {
        SharedPreferences preferences = getPreferences();
        // Once the completed flag is set, every later call returns here and does nothing.
        if (preferences.getBoolean(this.config.completedKey, false)) {
            return;
        }
        Logger.debug("Ad_SDK_behavior", "关键行为: 检查条件  当前配置:" + this.config.toString());
        Iterator<Condition> iterator = this.conditions.iterator();
        boolean allSatisfied;
        // The loop stops at the first failing condition, so later conditions, and their logging,
        // are not evaluated on that call.
        while (true) {
            if (!iterator.hasNext()) {
                allSatisfied = true;
                break;
            }
            Condition condition = iterator.next();
            if (!condition.isSatisfied()) {
                allSatisfied = false;
                break;
            }
        }
        boolean triggered = false;
        // The first check stores how many milliseconds had passed since install, and later calls
        // keep that value; apply updates the in-memory preferences at once, so the read in the
        // upload below sees it.
        if (!preferences.contains(this.config.startTimeKey)) {
            SharedPreferences.Editor edit = preferences.edit();
            String startTimeKey = this.config.startTimeKey;
            edit.putLong(startTimeKey, TimeUtils.now() - ClientParams.getInstallTime(this.context, AppInfoHelper.getFirstInstallTime(this.context, 0L))).apply();
        }
        // The && skips delayCondition, and so its alarm, unless every other condition passed.
        if (allSatisfied && this.delayCondition.isSatisfied()) {
            triggered = true;
        }
        if (triggered) {
            Logger.debug("Ad_SDK_behavior", "关键行为满足所有条件");
            SharedPreferences.Editor edit = preferences.edit();
            // rewardedKey gates the upload. Types 7 to 11 send a named behavior event without
            // setting rewardedKey; every other type sets rewardedKey and uploads the stored ids,
            // value and start time, with delayMillis as the default for the read.
            if (!preferences.getBoolean(this.config.rewardedKey, false)) {
                String eventName = null;
                KeyBehaviorBean keyBehaviorBean = this.config;
                int type = keyBehaviorBean.type;
                if (type == 7) {
                    eventName = "withdrawal_applied";
                } else if (type == 8) {
                    eventName = "video_nums";
                } else if (type == 9) {
                    eventName = "quiz_nums";
                } else if (type == 10) {
                    eventName = "lottery_nums";
                } else if (type == 11) {
                    eventName = "video_time";
                }
                if (eventName != null) {
                    BehaviorStatistic.uploadBehaviorEvent(this.context, keyBehaviorBean, eventName);
                } else {
                    Logger.debug("Ad_SDK_behavior", "关键行为:  统计2683");
                    edit.putBoolean(this.config.rewardedKey, true);
                    BehaviorKey behaviorKey = this.config;
                    String valueKey = behaviorKey.valueKey;
                    String idsKey = behaviorKey.idsKey;
                    float value = preferences.getFloat(valueKey, 0.0f);
                    String ids = preferences.getString(idsKey, "");
                    BehaviorStatistic.uploadKeyBehavior(this.context, ids, value, preferences.getLong(this.config.startTimeKey, this.config.getDelayMillis()), this.config);
                }
            }
            // The completed flag is written in the same single apply below as rewardedKey; from
            // then on, init returns at its first check.
            if (!preferences.getBoolean(this.config.completedKey, false)) {
                edit.putBoolean(this.config.completedKey, true);
                onSatisfied();
            }
            edit.apply();
        }
    }
}
