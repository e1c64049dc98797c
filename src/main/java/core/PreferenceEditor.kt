/*
 * Wraps one private SharedPreferences file, app_preferences, opened from the application context,
 * with typed getters and setters. Each put uses a fresh editor and calls apply, so later reads see
 * the value at once while the disk write finishes in the background. Objects are stored as their
 * Gson JSON and parsed back against a given class, and get and put are aliases for that object
 * form.
 */
package core

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Typed reads and writes of the app's preferences; objects are kept as their Gson form.
 */
open class PreferenceEditor(context: Context) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun edit(): SharedPreferences.Editor = preferences.edit()

    fun getString(key: String, defaultValue: String? = null): String? = preferences.getString(key, defaultValue)
    fun putString(key: String, value: String?) = edit().putString(key, value).apply()
    fun getInt(key: String, defaultValue: Int = 0): Int = preferences.getInt(key, defaultValue)
    fun putInt(key: String, value: Int) = edit().putInt(key, value).apply()
    fun getLong(key: String, defaultValue: Long = 0L): Long = preferences.getLong(key, defaultValue)
    fun putLong(key: String, value: Long) = edit().putLong(key, value).apply()
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = preferences.getBoolean(key, defaultValue)
    fun putBoolean(key: String, value: Boolean) = edit().putBoolean(key, value).apply()
    fun remove(key: String) = edit().remove(key).apply()

    /**
     * A missing key or a stored JSON null gives defaultValue. A string that is not valid JSON for
     * type makes Gson throw.
     */
    fun <T> getObject(key: String, type: Class<T>, defaultValue: T?): T? =
        preferences.getString(key, null)?.let { gson.fromJson(it, type) } ?: defaultValue

    fun putObject(key: String, value: Any?) = putString(key, gson.toJson(value))

    fun <T> get(key: String, type: Class<T>, defaultValue: T?): T? = getObject(key, type, defaultValue)
    fun put(key: String, value: Any?) = putObject(key, value)
}
