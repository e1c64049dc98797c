package com.galvotra.insdk

/**
 * Build settings of the SDK.
 */
object BuildConfig {
    /** The schema version of InstaLibDatabase, as its generated _Impl opens it. */
    const val IDBVersion = 1
}
