package com.galvotra.insdk.models.queryhashmodels

import androidx.annotation.Keep
import com.galvotra.insdk.models.PageInfo

/**
 * One page of a user's medias, as the graphql query gives it.
 */
@Keep
class MediaListResponseModel {
    /**
     * Medias are read from data.user.edge_owner_to_timeline_media, one MediaNodeModel per edge.
     */
    var data: Data? = null

    @Keep
    class Data {
        var user: User? = null
    }

    @Keep
    class User {
        var edge_owner_to_timeline_media: Medias? = null
    }

    @Keep
    class Medias {
        var count: Int? = null
        var page_info: PageInfo? = null
        var edges: List<Edge>? = null
    }

    @Keep
    class Edge {
        var node: MediaNodeModel? = null
    }
}
