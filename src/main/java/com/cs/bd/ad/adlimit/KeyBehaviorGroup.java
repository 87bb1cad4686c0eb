/*
 * Combines one KeyBehaviorBean with its ActionDerivative list into a single BehaviorKey. The
 * constructor reads each derivative's type code and stores its value in one of five metrics, which
 * the getters expose. Behavior matching, validity and enabled checks all go to the
 * KeyBehaviorBean.
 */
package com.cs.bd.ad.adlimit;

import java.util.List;

/**
 * 头条关键行为衍生组，由一个关键行为配置和它的多个关键行为衍生组成。
 */
public class KeyBehaviorGroup extends BehaviorKey {
    public final ActionDerivative leadBean;//第一个关键行为衍生

    public final KeyBehaviorBean keyBehaviorBean;

    public final List<ActionDerivative> keyRetentionBeans;//配置的多个关键行为衍生，和KeyBehaviorBean是所属关系

    private int adCount;//广告数量，单位个
    private float baseEcpm;//预估eCPM

    private int rewardCount;//激励广告数量，单位个
    private float arpuEpum;//用户平均收入

    private int roi;//投资回报率

    public KeyBehaviorGroup(KeyBehaviorBean keyBehaviorBean, List<ActionDerivative> keyRetentionBeans) {
        // The list must be non-empty, since get(0) throws otherwise. The key joins the behavior
        // name, the lead's name and its tag, e.g. "A" + "3" + "_t_" gives "A3_t_".
        super(keyBehaviorBean.name + keyRetentionBeans.get(0).name + "_" + keyRetentionBeans.get(0).tag + "_");
        leadBean = keyRetentionBeans.get(0);
        //根据行为类型，初始化该衍生内容
        for (ActionDerivative action : keyRetentionBeans) {
            int ty = action.type;
            if (1 == ty)//广告数量单位个
            {
                adCount = (int) action.value;
            } else if (2 == ty) {
                baseEcpm = action.value;
            } else if (3 == ty)//激励广告数量单位个
            {
                rewardCount = (int) action.value;
            } else if (4 == ty) {
                arpuEpum = action.value;//用户平均收入
            } else if (5 == ty)//投资回报率
            {
                roi = (int) action.value;
            }
        }
        this.keyRetentionBeans = keyRetentionBeans;
        this.keyBehaviorBean = keyBehaviorBean;
    }

    @Override
    public int getRoi() {
        return roi;
    }

    @Override
    public float getArpuEpum() {
        // The stored value is scaled by 1000, e.g. 0.05 becomes 50.
        return arpuEpum * 1000;
    }

    @Override
    public float getBaseEcpm() {
        return baseEcpm;
    }

    @Override
    public boolean matchesBehavior(String behavior) {
        return keyBehaviorBean.matchesBehavior(behavior);
    }

    @Override
    public boolean isBehaviorValid(String behavior) {
        return keyBehaviorBean.isBehaviorValid(behavior);
    }

    @Override
    public int getAdCount() {
        // Reports the larger of the two counts, e.g. adCount 3 and rewardCount 5 give 5.
        return Math.max(adCount, rewardCount);
    }

    @Override
    public boolean isBehaviorEnabled(String behavior) {
        return keyBehaviorBean.isBehaviorEnabled(behavior);
    }

    /**
     * 是否存在触发性的bean
     */
    public boolean hasTriggerBean() {
        // Returns true as soon as any derivative has flag 1; an empty list gives false.
        boolean exist = false;
        for (ActionDerivative bean : keyRetentionBeans) {
            exist = 1 == bean.triggerFlag;
            if (exist) {
                break;
            }
        }
        return exist;
    }

    @Override
    public String toString() {
        return "KeyDerivationGroupBean (头条关键行为衍生)" +
                "{keyRetaintionBeans=" + keyRetentionBeans +
                ", adCount=" + adCount +
                ", baseEcpm=" + baseEcpm +
                ", rewardCount=" + rewardCount +
                ", arpuEpum=" + arpuEpum +
                ", roi=" + roi +
                ", keyBehaviorBean=" + keyBehaviorBean +
                '}';
    }


    /**
     * Both delay and weight are fixed at 0 for this key type.
     */
    @Override
    public long getDelay() {
        return 0;
    }

    @Override
    public float getWeight() {
        return 0;
    }
}
