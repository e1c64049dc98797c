/*
 * One downloaded file of a post, with its source, local path, type and fetch request; uid defaults
 * to 0.
 */
package com.eldedor.app.models

import androidx.annotation.Keep

@Keep
data class DownloadEntity(

    var postId: Long?,

    val sourceUrl: String?,

    val sourcePath: String?,

    val type: String?,

    val fetchRequestId: Int?,

    val uid: Int = 0
)
