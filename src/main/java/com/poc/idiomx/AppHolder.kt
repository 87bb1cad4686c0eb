/*
 * Keeps the process-wide Application and AppFacade, which init must set before any getter is read,
 * and a weak reference to the main activity.
 */
package com.poc.idiomx

import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

/**
 * Holds the application, its facade and a weak reference to the main activity.
 * */
object AppHolder {
    private lateinit var app: Application
    private lateinit var facade: AppFacade

    /**
     * Weak so a destroyed activity can still be collected; getActivity yields null before
     * setActivity or after collection.
     */
    private var activityRef: WeakReference<MainActivity>? = null

    @JvmStatic
    fun getApp(): Application = app

    @JvmStatic
    fun getContext() : Context = app.applicationContext

    fun getFacade(): AppFacade = facade

    fun init(app: Application, facade: AppFacade) {
        this.app = app
        this.facade = facade
    }

    fun setActivity(activity: MainActivity) {
        activityRef = WeakReference(activity)
    }

    fun getActivity(): MainActivity? {
        return activityRef?.get()
    }
}
