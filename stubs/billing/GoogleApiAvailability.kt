/*
 * Stand-in for the Play services availability check, whose services this host lacks. The app
 * asks it before it talks to the billing stand-in, so it answers that they are there.
 */
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {
    /**
     * Always SUCCESS, whatever the device has.
     */
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    companion object {
        private val instance = GoogleApiAvailability()
        @JvmStatic
        fun getInstance() = instance
    }
}
