/*
 * Collects one page of a location's posts as a LocationMediaPage, keeping at most one
 * LocationMedia per owner. On the first page, with no cursor, top posts are read before the
 * regular media. Each post is skipped if its owner already appears in this page or in
 * existingMedia. A parse error or failed call posts null, so observers must treat null as no page.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import location.LocationMedia
import location.LocationMediaPage
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

/**
 * cursor selects first-page handling; existingMedia holds entries whose owners are to be excluded
 * and may be null, in which case only this page's own list is checked.
 */
class LocationMediaCallback(private val cursor: String?, private val existingMedia: ArrayList<LocationMedia>?
,private val result: MutableLiveData<LocationMediaPage>) :
        Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {

      val mediaPage = LocationMediaPage()
        try {
            val gson = com.google.gson.Gson()
            val jsonObject = JSONObject(gson.toJson(response.body()))
            val locationJSONObject: JSONObject = jsonObject.getJSONObject("data").getJSONObject("location")
            val media: JSONArray = locationJSONObject.getJSONObject("edge_location_to_media").getJSONArray("edges")
            val topPosts: JSONArray = locationJSONObject.getJSONObject("edge_location_to_top_posts").getJSONArray("edges")
            // end_cursor is read before the media list is created. A missing key posts null, as a
            // failed call does.
            mediaPage.endCursor = locationJSONObject.getJSONObject("edge_location_to_media").getJSONObject("page_info")
                .getString("end_cursor")
            mediaPage.media = ArrayList<LocationMedia>()
            // Top posts are only taken on the first page; each owner is added once
            if (cursor.isNullOrEmpty()) {
                var x = topPosts.length()
                if (x > 0) {
                    var i = 0
                    do {
                        val mediaMeta = LocationMedia()
                        mediaMeta.ownerId = topPosts.getJSONObject(i).getJSONObject("node").getJSONObject("owner").getString("id")
                        mediaMeta.shortcode = topPosts.getJSONObject(i).getJSONObject("node").getString("shortcode")
                        // Owner lookup is a linear scan of the page built so far, so n posts cost
                        // on the order of n squared comparisons.
                        val cachedMedias :ArrayList<LocationMedia>? = mediaPage.media?.filter { x -> x.ownerId == mediaMeta.ownerId }
                                ?.toCollection(ArrayList<LocationMedia>())
                        var isPersisted = false
                        if (existingMedia != null) {
                            isPersisted = existingMedia.filter { x -> x.ownerId == mediaMeta.ownerId }
                                    .toCollection(ArrayList<LocationMedia>()).isNotEmpty()
                        }
                        // Example: owners A, B, A with existingMedia holding B: the first A is
                        // added, B is skipped as persisted, the second A is skipped as cached,
                        // giving [A].
                        if (cachedMedias != null && cachedMedias.size == 0 && !isPersisted ) {
                            mediaPage.media?.add(mediaMeta)
                        }
                        i++
                    } while (i < x)
                }
            }
            // Regular media are checked against the page that may already hold top posts, so an
            // owner seen among top posts is not repeated here.
            var x = media.length()
            if(x > 0) {
                var i = 0
                do {
                    val mediaMeta = LocationMedia()
                    mediaMeta.ownerId = media.getJSONObject(i).getJSONObject("node").getJSONObject("owner").getString("id")
                    mediaMeta.shortcode = media.getJSONObject(i).getJSONObject("node").getString("shortcode")
                    val cachedMedias :ArrayList<LocationMedia>? = mediaPage.media?.filter { x -> x.ownerId == mediaMeta.ownerId }
                            ?.toCollection(ArrayList<LocationMedia>())
                    var isPersisted = false
                    if (existingMedia != null) {
                        isPersisted = existingMedia.filter { x -> x.ownerId == mediaMeta.ownerId }
                            .toCollection(ArrayList<LocationMedia>()).isNotEmpty()
                    }
                    if (cachedMedias != null && cachedMedias.size == 0 && !isPersisted) {
                        mediaPage.media?.add(mediaMeta)
                    }
                    i++
                } while (i < x)
            }
        } catch (e: Exception) {
            // Any exception discards the partial page; the return keeps the success post below
            // from also running.
            result.postValue(null)
            return
        }
        result.postValue(mediaPage)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
        // Posts null just as a parse error does, so observers cannot tell a network failure from a
        // malformed body.
        result.postValue(null)
    }

}
