/*
 * Stand-in for Play Core's in-app update: the store app that would know of updates is missing
 * here, so it always reports that no update is available.
 */
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.tasks.Task

class AppUpdateInfo {
    /** UpdateAvailability.UPDATE_NOT_AVAILABLE. */
    fun updateAvailability() = 1
    fun clientVersionStalenessDays(): Int? = null
    fun isUpdateTypeAllowed(type: Int) = false
    /** InstallStatus.UNKNOWN. */
    fun installStatus() = 0
}

class AppUpdateManager {
    fun getAppUpdateInfo() = Task(AppUpdateInfo())
    /**
     * The listener is dropped, so no install state ever reaches it, unlike Play Core, which
     * reports progress to it.
     */
    fun registerListener(listener: (InstallState) -> Unit) {}
    fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int) = false
    fun completeUpdate() = Task<Void>(null)
}

object AppUpdateManagerFactory {
    fun create(context: Context) = AppUpdateManager()
}
