/*
 * Implements every activity lifecycle callback with an empty body, so a subclass or anonymous
 * object overrides only the events it cares about and the rest do nothing.
 */
package com.poc.idiomx

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class ActivityCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
