package com.cs.bd.ad.adlimit;

import android.content.Context;

/**
 *
 * 自定义激活 回调给客户端
 */
public class SelfActivationHandler extends KeyBehaviorTask {

    private final ActivationCallback callback;

    public SelfActivationHandler(Context context, KeyBehaviorBean config, ActivationCallback callback) {
        super(context, config);
        this.callback = callback;
    }

    /**
     * Runs when the base task's conditions are met. It reports the configured trigger event, not
     * the event that was just observed.
     */
    @Override
    void onSatisfied() {
        callback.onActivation(config.getTriggerEvent());
    }

    interface ActivationCallback {

        /**
         * 激活回调，告诉客户端是因为哪个类型的关键行为激活
         *
         * @param event 激活事件
         */
        void onActivation(BehaviorEvent event);
    }
}
