/*
 * Stand-in for the OneSignal push service, which needs its push servers. It holds the two calls
 * that the app makes at start-up and keeps what they were given.
 */
package com.onesignal

import android.content.Context

object OneSignal {
    var appId: String? = null
        private set

    /**
     * Does nothing, unlike OneSignal, which sets up its SDK here.
     */
    fun initWithContext(context: Context) {}

    fun setAppId(appId: String) {
        this.appId = appId
    }
}
