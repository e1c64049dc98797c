/*
 * Builds one page of a user's IGTV videos from data.user.edge_felix_video_timeline and posts it as
 * an IGTVResposeModel. Paging fields are read first, then each edge node becomes an IGTVModel
 * added to igtvItems. The model is posted even when parsing throws, so observers may get it
 * holding only what was set before the error.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.IGTVModel
import com.galvotra.insdk.models.IGTVResposeModel
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

class IgtvCallback(private val result: MutableLiveData<IGTVResposeModel>) :
        Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {

        val igtvResposeModel = IGTVResposeModel()
        try {
            val gson = com.google.gson.Gson()
            val jsonObject = JSONObject(gson.toJson(response.body()))
            val igtvJsonObject: JSONObject = jsonObject.getJSONObject("data").getJSONObject("user")
                    .getJSONObject("edge_felix_video_timeline")
            // If page_info or its keys are missing, the throw happens before igtvItems is assigned
            // here, so the posted model carries no item list from this response.
            igtvResposeModel.endCursor = igtvJsonObject.getJSONObject("page_info")
                    .getString("end_cursor")
            igtvResposeModel.hasNextPage = igtvJsonObject.getJSONObject("page_info")
                    .getBoolean("has_next_page")
            igtvResposeModel.igtvItems = ArrayList()
            val nodes: JSONArray = igtvJsonObject.getJSONArray("edges")
            var x = nodes.length()
            if(x > 0) {
                var i = 0
                do {
                    val igtvModel = IGTVModel()
                    // An exception on any required field stops the loop before this item is added,
                    // dropping it and every later node.
                    val igtvNode = nodes.getJSONObject(i).getJSONObject("node")

                        igtvModel.__typename = igtvNode.getString("__typename")
                        igtvModel.id = igtvNode.getString("id")
                        igtvModel.isVideo = igtvNode.getBoolean("is_video")
                        igtvModel.sourceUrl = igtvNode.getString("display_url")
                        igtvModel.thumbnailUrl = igtvNode.getString("thumbnail_src")
                        igtvModel.shortcode = igtvNode.getString("shortcode")
                        val edges :JSONArray = igtvNode.getJSONObject("edge_media_to_caption").getJSONArray("edges")
                        // Only the first caption edge is read; with no edges caption stays unset
                        // instead of throwing.
                        if(edges.length() >0){
                            igtvModel.caption = edges.getJSONObject(0).getJSONObject("node").getString("text")
                        }
                        igtvModel.text = igtvNode.getString("title")
                        igtvModel.timestamp = igtvNode.getLong("taken_at_timestamp")
                        igtvModel.commentCount = igtvNode.getJSONObject("edge_media_to_comment")
                            .getInt("count")

                    igtvResposeModel.igtvItems?.add(igtvModel)
                    i++
                } while (i < x)
            }
        } catch (e: Exception) {
            println(e)
        }

        // Posts after the catch, so a parse error still delivers the partly filled model rather
        // than nothing.
        result.postValue(igtvResposeModel)
    }

    /**
     * A failure never calls result.postValue.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }

}
