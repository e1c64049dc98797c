/*
 * Stand-in for Play Core's in-app update and in-app review (see AppUpdate.kt and Review.kt),
 * whose services live in the store app that this host lacks. This is Play Core's own completed
 * Task.
 */
package com.google.android.play.core.tasks

class Task<T>(private val value: T?) {
    val isSuccessful get() = true
    @Suppress("UNCHECKED_CAST")
    val result: T get() = value as T

    /**
     * Runs the listener at once, inside this call; Play Core runs it later on the main thread.
     */
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = apply { listener(result) }

    fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> = apply { listener(this) }
}
