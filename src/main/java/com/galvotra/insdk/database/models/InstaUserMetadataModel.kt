/*
 * Caches one profile per user, with name fields, picture link and account-state flags, which the
 * engagement and bookmark result types join through userId.
 */
package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
@Keep
class InstaUserMetadataModel: Serializable {
    /**
     * The table has no owner column, so each user has one metadata row however many accounts track
     * them.
     */
    @PrimaryKey
    @ColumnInfo(name = "userId")
    var userId: Long? = null

    @ColumnInfo(name = "userName")
    var userName: String? = null

    @ColumnInfo(name = "fullName")
    var fullName: String? = null

    @ColumnInfo(name = "profilePictureUrl")
    var profilePictureUrl: String? = null

    @ColumnInfo(name = "isPrivate")
    var isPrivate: Boolean? = false

    @ColumnInfo(name = "isVerified")
    var isVerified: Boolean? = false

    @ColumnInfo(name = "isAccountDeletedOrDisabled")
    var isAccountDeletedOrDisabled: Boolean? = false
}
