/* Stand-in for Play Core's install state (see AppUpdate.kt). */
package com.google.android.play.core.install

class InstallState(private val status: Int) {
    fun installStatus() = status
}
