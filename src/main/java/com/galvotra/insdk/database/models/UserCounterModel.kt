package com.galvotra.insdk.database.models

import androidx.annotation.Keep

/**
 * Query result: how many rows one user has, e.g. likes over the owner's medias.
 */
@Keep
class UserCounterModel {
    /**
     * Room fills these by column name, so the query must return columns named userId and count.
     */
    var userId: Long = 0
    var count: Long = 0
}
