/*
 * Turns a raw post-detail response into one FeedNodeModel and publishes it to LiveData. The
 * untyped body is re-serialized with Gson and reparsed with org.json. Owner, caption, counts,
 * media URLs and dimensions are then copied field by field, and for carousel posts each child node
 * becomes its own FeedNodeModel in the parent's list. The model is posted only after every read
 * succeeds: any exception posts null instead, while a network failure posts nothing.
 */
package app.statistics

import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.FeedNodeModel
import com.google.gson.Gson
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class PostDetailCallback(val liveData: MutableLiveData<FeedNodeModel>): Callback<Any> {

    /**
     * This only logs, so the LiveData keeps its previous value, unlike a parse error, which posts
     * null.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("getUserPostDetail", t.localizedMessage)
        t.printStackTrace()
    }

    /**
     * Any missing key or type mismatch throws, and null is posted in place of a partly filled
     * model.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {

        val parent = FeedNodeModel()
        try {
            // The body goes through Gson so that the generic object can be read with JSONObject. A
            // null body serializes to "null", which JSONObject rejects, so an HTTP error ends in
            // the catch and posts null.
            val result = JSONObject(Gson().toJson(response.body()))
            val data = result.getJSONObject("data").getJSONObject("shortcode_media")

            parent.fullName = data.getJSONObject("owner").getString("full_name")
            parent.userName = data.getJSONObject("owner").getString("username")
            parent.userProfilePicture = data.getJSONObject("owner").getString("profile_pic_url")
            parent.userId = data.getJSONObject("owner").getLong("id")
            parent.__typename = data.getString("__typename")

            parent.id = data.getString("id")
            parent.isVideo = data.getBoolean("is_video")

            val edges =
                data.getJSONObject("edge_media_to_caption").getJSONArray("edges")
            // Only the first caption edge is read; with no edges, text keeps whatever default
            // FeedNodeModel gives it.
            if (edges.length() > 0) {
                val node = edges.getJSONObject(0).getJSONObject("node")
                parent.text = node.getString("text")
            }

            parent.shortcode = data.getString("shortcode")
            parent.liked = data.getBoolean("viewer_has_liked")
            parent.saved = data.getBoolean("viewer_has_saved")

            parent.likeCount =
                data.getJSONObject("edge_media_preview_like").getInt("count")
            parent.commentCount =
                data.getJSONObject("edge_media_preview_comment").getInt("count")


            // Videos take video_url. Images take the first display_resources entry below API 23
            // and display_url otherwise.
            if (parent.isVideo == true) {
                parent.sourceUrl = data.getString("video_url")
            } else {
                // if Android lower than 6.0
                if (Build.VERSION.SDK_INT < 23) {
                    parent.sourceUrl =
                        data.getJSONArray("display_resources").getJSONObject(0)
                            .getString("src")
                } else {
                    parent.sourceUrl = data.getString("display_url")
                }
            }

            // The thumbnail is display_url regardless of media type or API level.
            parent.thumbnailUrl = data.getString("display_url")

            parent.dimenHeight = data.getJSONObject("dimensions")
                .getInt("height")
            parent.dimenWidth =
                data.getJSONObject("dimensions").getInt("width")

            // This is set to an empty list for every post, so non-carousel posts still have a
            // non-null child list.
            parent.feedNodeModel = ArrayList<FeedNodeModel>()

            if (parent.__typename == "GraphSidecar") {
                val edges_second =
                    data.getJSONObject("edge_sidecar_to_children")
                        .getJSONArray("edges")
                val childCount = edges_second.length()
                // This check keeps the do-while from reading index 0 of an empty edges array; with
                // three children, i runs 0, 1, 2.
                if (childCount > 0) {
                    var i = 0
                    do {
                        val feedNodeModel = FeedNodeModel()
                        val node =
                            edges_second.getJSONObject(i).getJSONObject("node")

                        feedNodeModel.__typename = node.getString("__typename")

                        feedNodeModel.id = node.getString("id")
                        feedNodeModel.isVideo = node.getBoolean("is_video")

                        feedNodeModel.dimenHeight = node.getJSONObject("dimensions")
                            .getInt("height")
                        feedNodeModel.dimenWidth =
                            node.getJSONObject("dimensions").getInt("width")

                        if (feedNodeModel.isVideo == true) {
                            feedNodeModel.sourceUrl = node.getString("video_url")
                        } else {
                            // if Android lower than 6.0
                            if (Build.VERSION.SDK_INT < 23 && node.has("display_resources")) {
                                feedNodeModel.sourceUrl =
                                    node.getJSONArray("display_resources")
                                        .getJSONObject(0).getString("src")
                            } else {
                                feedNodeModel.sourceUrl = node.getString("display_url")
                            }
                        }

                        feedNodeModel.thumbnailUrl =
                            node.getJSONArray("display_resources")
                                .getJSONObject(0).getString("src")

                        parent.feedNodeModel?.add(feedNodeModel)
                        ++i
                    } while (i < childCount)
                }
            }

        } catch (e: Exception) { println(e); liveData.value = null; return }

        liveData.value = parent

    }

}
