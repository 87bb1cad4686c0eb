/*
 * A KeyBehaviorTask that adds an ActivationCondition at construction. When onSatisfied runs, it
 * hands the config's behavior event to a ResultCallback.
 */
package com.cs.bd.ad.adlimit;

import android.content.Context;

public class ResultTask extends KeyBehaviorTask {

    private ResultCallback callback;

    public ResultTask(Context context, KeyBehaviorBean config, ResultCallback callback) {
        super(context, config);
        this.callback = callback;
        addCondition(new ActivationCondition());
    }

    @Override
    void onSatisfied() {
        // Precondition: the callback passed to the constructor must be non-null, since it is
        // called without a check.
        callback.onResult(config.getBehaviorEvent());
    }

    interface ResultCallback {
        void onResult(BehaviorEvent event);
    }
}
