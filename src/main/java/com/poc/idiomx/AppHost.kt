package com.poc.idiomx

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

/**
 * Application-style hooks for creation, base-context attachment, resource lookup and configuration
 * changes, for an object to implement.
 */
interface AppHost {
    fun onCreate()
    fun getResources(): Resources
    fun attachBaseContext(base: Context)
    fun onConfigurationChanged(newConfig: Configuration)
}
