/*
 * Pairs one downloaded post with the list of its downloaded files.
 */
package com.eldedor.app.models

import androidx.annotation.Keep

@Keep
data class PostWithDownloadsEntityModel(
    val post: DownloadedPostEntityModel,

    val downloads: List<DownloadEntity>
)
