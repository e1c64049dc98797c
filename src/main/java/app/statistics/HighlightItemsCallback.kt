/*
 * Turns a highlight-reels response into a flat list of HightlightItemModel, one per item across
 * all reels, and posts it to result. The body is re-serialized with Gson and reread with org.json,
 * then data.reels_media is walked reel by reel and item by item. A missing key or wrong type
 * throws, and the catch drops the whole list, so observers get every item or nothing.
 */
package app.statistics

import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.HightlightItemModel
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

class HighlightItemsCallback(private val result: MutableLiveData<ArrayList<HightlightItemModel>>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val highlightItems = ArrayList<HightlightItemModel>()
        try {
            val gson = com.google.gson.Gson()
            // Gson turns the untyped body back into JSON text so org.json can navigate it; a null
            // body becomes "null", which JSONObject rejects, so it lands in the catch.
            val reelArray: JSONArray =
                    JSONObject(gson.toJson(response.body())).getJSONObject("data")
                            .getJSONArray("reels_media")
            var i = 0
            var x = reelArray.length()
            // A do-while runs its body before testing, so this length check keeps an empty
            // reels_media from indexing entry 0; with reels of 3 and 0 items, the inner check
            // skips the second reel and 3 items result.
            if (x > 0) {
                do {
                    val itemJSONArray: JSONArray = reelArray.getJSONObject(i).getJSONArray("items")
                    var j = 0
                    var z = itemJSONArray.length()
                    if (z > 0) {
                        do {
                            val itemJSONObject = itemJSONArray.getJSONObject(j)
                            val highlightItem = HightlightItemModel()
                            highlightItem.__typename = itemJSONObject.getString("__typename")
                            highlightItem.id = itemJSONObject.getString("id")
                            highlightItem.thumbnailUrl = itemJSONObject.getString("display_url")
                            highlightItem.timestamp = itemJSONObject.getLong("taken_at_timestamp")
                            highlightItem.expiryTimestamp =
                                    itemJSONObject.getLong("expiring_at_timestamp")
                            highlightItem.thumbnailUrl = itemJSONObject.getString("display_url")
                            highlightItem.isVideo = itemJSONObject.getBoolean("is_video")
                            // isVideo was just set by getBoolean, so the non-null assertion cannot
                            // fail here.
                            if (highlightItem.isVideo!!) {
                                var videoResourses = itemJSONObject.getJSONArray("video_resources")
                                // Takes the last entry in video_resources. An empty array makes
                                // getJSONObject(-1) throw, which ends all parsing and posts nothing.
                                highlightItem.sourceUrl =
                                        videoResourses.getJSONObject(videoResourses.length() - 1)
                                                .getString("src")
                                highlightItem.videoDuration =
                                        itemJSONObject.getDouble("video_duration").toFloat()
                            } else {
                                var videoResourses = itemJSONObject.getJSONArray("display_resources")
                                // Below API 23 (M) the first display_resources entry is used,
                                // otherwise the last; an empty array throws either way and ends
                                // all parsing.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                    highlightItem.sourceUrl =
                                            videoResourses.getJSONObject(0).getString("src")
                                else
                                    highlightItem.sourceUrl =
                                            videoResourses.getJSONObject(videoResourses.length() - 1)
                                                    .getString("src")
                            }
                            highlightItems.add(highlightItem)
                            j++
                        } while (j < z)
                    }
                    i++
                } while (i < x)
            }
            // Reached only when every reel and item parsed without an exception.
            result.postValue(highlightItems)
        } catch (e: Exception) {
            // Any parse error discards the partial list, and result receives no value for this
            // response.
            println(e)
        }
    }

    /**
     * A failure never calls result.postValue.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }
}
