/*
 * Declares background and foreground callbacks plus a boolean state flag.
 */
package com.galvotra.insdk

import androidx.annotation.Keep

@Keep
interface IAppLifecycle {
    val currentState: Boolean

    fun onAppBackgrounded()

    fun onAppForegrounded()
}
