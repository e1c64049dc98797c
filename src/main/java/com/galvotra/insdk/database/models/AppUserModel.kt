/*
 * Describes one account signed into the app: its numeric id, session cookie, profile fields and
 * two flags.
 */
package com.galvotra.insdk.database.models

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
@Keep
class AppUserModel {
    /**
     * Left at 0, uid is assigned on insert, so nothing stops two rows from sharing a userId.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0

    @ColumnInfo(name = "userId")
    var userId: Long? = null

    @ColumnInfo(name = "cookie")
    var cookie: String? = null

    @ColumnInfo(name = "userName")
    var userName: String? = null

    @ColumnInfo(name = "fullName")
    var fullName: String? = null

    @ColumnInfo(name = "profilePictureUrl")
    var profilePictureUrl: String? = null

    @ColumnInfo(name = "email")
    var email: String? = null

    @ColumnInfo(name = "isDataInit")
    var isDataInit: Boolean = false

    @ColumnInfo(name = "isDefault")
    var isDefault: Boolean = false
}
