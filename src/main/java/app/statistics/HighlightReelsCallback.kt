/*
 * Parses a user's highlight reels from data.user.edge_highlight_reels.edges into one
 * HighlightReelModel per edge node and posts the list. The body goes through Gson back to JSON
 * text and is read with org.json. If the path down to edges is missing, the list stays empty and
 * is still posted.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.HighlightReelModel
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

/**
 * A parse error at any level stops the loop. Reels parsed before the error are still passed to
 * result.postValue.
 */
class HighlightReelsCallback(private val result: MutableLiveData<ArrayList<HighlightReelModel>>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val highlightReels = ArrayList<HighlightReelModel>()
        try {
            val gson = com.google.gson.Gson()
            val edgesJsonArray: JSONArray =
                    JSONObject(gson.toJson(response.body())).getJSONObject("data").getJSONObject("user")
                            .getJSONObject("edge_highlight_reels").getJSONArray("edges")
            var i = 0
            var x = edgesJsonArray.length()
            // Guards the do-while, which would otherwise call getJSONObject(0) on an empty edges
            // array and throw.
            if (x > 0) {
                do {
                    // Every field below is required; one missing key drops this reel and all later
                    // ones.
                    val nodeJSONObject = edgesJsonArray.getJSONObject(i).getJSONObject("node")
                    val highlightReel = HighlightReelModel()
                    highlightReel.__typename = nodeJSONObject.getString("__typename")
                    highlightReel.id = nodeJSONObject.getString("id")
                    highlightReel.thumbnailUrl = nodeJSONObject.getJSONObject("cover_media")
                            .getString("thumbnail_src")
                    highlightReel.croppedThumbnailUrl =
                            nodeJSONObject.getJSONObject("cover_media_cropped_thumbnail")
                                    .getString("url")
                    highlightReel.title = nodeJSONObject.getString("title")
                    highlightReels.add(highlightReel)
                    i++
                } while (i < x)
            }
        } catch (e: Exception) {
            println(e)
        }
        // Outside the try, so this post runs whether or not parsing threw.
        result.postValue(highlightReels)
    }

    /**
     * Unlike onResponse, this never calls result.postValue, so observers see no value on network failure.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }
}
