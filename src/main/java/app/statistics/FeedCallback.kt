/*
 * Turns a loosely typed response body into a FeedModel. The body is serialized back to a JSON
 * string with Gson and then walked with org.json through data.user.edge_owner_to_timeline_media,
 * reading the paging info and building one FeedNodeModel per edge. Whatever has been filled in
 * when parsing stops is posted to liveData, while a transport failure only logs and posts nothing.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.FeedModel
import com.galvotra.insdk.models.FeedNodeModel
import com.google.gson.Gson
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

class FeedCallback(private val liveData : MutableLiveData<FeedModel>) : Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {

        Log.d("userDetail",t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {

        val data = FeedModel()

        try {

            val gson = Gson().toJson(response.body())
            val timelineObj = JSONObject(gson)
            val dataJObj = timelineObj.getJSONObject("data")
            val userJObj = dataJObj.getJSONObject("user")
            val timelineJObj = userJObj.getJSONObject("edge_owner_to_timeline_media")

            val pageInf = timelineJObj.getJSONObject("page_info")
            data.hasNextPage = pageInf.getBoolean("has_next_page")
            // end_cursor is read only when has_next_page is true, so on the last page endCursor
            // keeps the FeedModel default.
            if(data.hasNextPage == true){
                data.endCursor = pageInf.getString("end_cursor")
            }
            // The list is created before edges are read, so a response with an empty edges array
            // still posts an empty feedItems list.
            data.feedItems = ArrayList()
            val edgesList = timelineJObj.getJSONArray("edges")
            val total = edgesList.length()

            if(total > 0){

                // The range is inclusive at both ends: with total 3 it visits indices 0, 1 and 2.
                for (i in 0..(total - 1)) {

                    val feedNodeObj = edgesList.getJSONObject(i).getJSONObject("node")

                    val feedNode = FeedNodeModel()
                    feedNode.__typename = feedNodeObj.getString("__typename")
                    feedNode.id = feedNodeObj.getString("id")
                    feedNode.isVideo = feedNodeObj.getBoolean("is_video")
                    feedNode.sourceUrl = feedNodeObj.getString("display_url")

                    var thumbnailUrl = ""

                    // The first thumbnail_resources entry wins. For example, a node with an empty
                    // thumbnail_resources array but a thumbnail_src field ends up with
                    // thumbnail_src.
                    if(feedNodeObj.has("thumbnail_resources")){

                        val thumbnailResourcesArr = feedNodeObj.getJSONArray("thumbnail_resources")

                        if(thumbnailResourcesArr.length() > 0){
                            val thumbnailResourcesObj = thumbnailResourcesArr.getJSONObject(0)

                            thumbnailUrl = thumbnailResourcesObj.getString("src")
                        }
                    }

                    // Fall back to thumbnail_src, then to the display url
                    if(thumbnailUrl.length == 0 && feedNodeObj.has("thumbnail_src")){
                        thumbnailUrl = feedNodeObj.getString("thumbnail_src")
                    }else if(thumbnailUrl.length == 0){
                        thumbnailUrl = feedNodeObj.getString("display_url")
                    }
                    feedNode.thumbnailUrl = thumbnailUrl
                    feedNode.shortcode = feedNodeObj.getString("shortcode")

                    val edgeMediaToCaptionObj = feedNodeObj.getJSONObject("edge_media_to_caption")
                    val edgesArr = edgeMediaToCaptionObj.getJSONArray("edges")

                    // Only the first caption edge is used, and with no caption edges text keeps
                    // its default.
                    if(edgesArr.length() > 0){
                        val edgesObj = edgesArr.getJSONObject(0)
                        val nodeObj = edgesObj.getJSONObject("node")

                        feedNode.text = nodeObj.getString("text")
                    }

                    feedNode.timestamp = feedNodeObj.getLong("taken_at_timestamp")
                    val edgeMediaToCommentObj = feedNodeObj.getJSONObject("edge_media_to_comment")
                    feedNode.commentCount = edgeMediaToCommentObj.getInt("count")
                    // A node is added only after every required get succeeds. A missing key
                    // throws, which ends the whole loop, so that node and all later edges are
                    // dropped.
                    data.feedItems?.add(feedNode)
                }
            }
        }catch (ex : Exception){
            // The exception is only printed, and control falls through so the partially built
            // model is still posted.
            println(ex)
        }

        liveData.postValue(data)
    }
}
