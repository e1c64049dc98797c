/* Stand-in for Firebase Crashlytics (see Firebase.kt): reports go to the log. */
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        Log.w("Crashlytics", throwable)
    }

    fun log(message: String) {
        Log.i("Crashlytics", message)
    }

    companion object {
        private val instance = FirebaseCrashlytics()
        @JvmStatic
        fun getInstance() = instance
    }
}
