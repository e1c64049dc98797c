/* Stand-in for Firebase Remote Config (see Firebase.kt): it answers the defaults that the app sets. */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfigValue(private val value: Any?) {
    fun asString(): String = value?.toString() ?: ""
    /**
     * Only "true" (any case) counts, where Firebase also takes 1, yes, on and the like.
     */
    fun asBoolean(): Boolean = value?.toString()?.toBoolean() ?: false
}

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, Any>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults.putAll(defaults)
        return Tasks.forResult(null)
    }

    /** No remote values can be fetched here, so nothing new is activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getValue(key: String) = FirebaseRemoteConfigValue(defaults[key])

    companion object {
        val instance = FirebaseRemoteConfig()
    }
}
