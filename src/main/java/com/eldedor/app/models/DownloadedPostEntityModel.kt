/*
 * A downloaded post with its author details, thumbnail URL, path and fetch id, text, type and
 * entry URL; uid defaults to 0.
 */
package com.eldedor.app.models

import androidx.annotation.Keep

@Keep
data class DownloadedPostEntityModel(

    val userId: Long?,

    val username: String?,

    val fullName: String?,

    val profilePicture: String?,

    val postId: String?,

    val thumbnailUrl: String?,

    val thumbnailPath: String?,

    val thumbnailFetchId: Int?,

    val text: String?,

    val type: String?,

    val entryUrl: String?,

    val uid: Int = 0
)
