/*
 * Carries the same profile columns as InstaUserMetadataModel plus a mediaId, so each row of a
 * query pairing users with a media item can map onto it.
 */
package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "mediaDeletedUsers")
@Keep
class MediaDeletedUserModel {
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

    /**
     * The only column beyond the metadata ones; its name must match the query's result column for
     * Room to fill it.
     */
    @ColumnInfo(name = "mediaId")
    var mediaId: String? = null

    @ColumnInfo(name = "isAccountDeletedOrDisabled")
    var isAccountDeletedOrDisabled: Boolean? = false
}
