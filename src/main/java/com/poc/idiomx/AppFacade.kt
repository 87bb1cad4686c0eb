package com.poc.idiomx

/**
 * AppHolder.getFacade returns the instance passed to AppHolder.init.
 */
interface AppFacade {
    fun getChannelId() : String
    fun getVersionName() : String
}
