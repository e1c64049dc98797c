/*
 * Builds an IGTVModel from a response body by turning it back into JSON with Gson and reading
 * fields under graphql.shortcode_media. All fields are read in order inside one try, so the first
 * missing key stops parsing. The model is then posted with only the fields set before that key. A
 * model is posted for every response, even one that cannot be parsed, while a failed request posts
 * nothing.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.IGTVModel
import com.google.gson.Gson
import retrofit2.Callback
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class IgtvDetailCallback(private val liveData: MutableLiveData<IGTVModel>) : Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("getUserIgtvDetail", t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val model = IGTVModel()
        try {
            val obj = JSONObject(Gson().toJson(response.body())).getJSONObject("graphql")
                .getJSONObject("shortcode_media")
            model.fullName = obj.getJSONObject("owner").getString("full_name")
            model.userName = obj.getJSONObject("owner").getString("username")
            model.userProfilePicture = obj.getJSONObject("owner").getString("profile_pic_url")
            model.userId = obj.getJSONObject("owner").getLong("id")
            model.__typename = obj.getString("__typename")
            model.id = obj.getString("id")
            model.isVideo = obj.getBoolean("is_video")
            model.sourceUrl = obj.getString("display_url")
            model.thumbnailUrl = obj.getString("thumbnail_src")
            model.shortcode = obj.getString("shortcode")
            // sourceUrl, already set from display_url, is replaced by video_url when is_video is
            // true.
            if (model.isVideo!!) {
                model.sourceUrl = obj.getString("video_url")
            }else{
                model.sourceUrl = obj.getString("display_url")
            }
            val array = obj.getJSONObject("edge_media_to_caption").getJSONArray("edges")
            // Only the first caption edge is used, and with no edges the caption stays unset while
            // parsing goes on.
            if (array.length() > 0) {
                model.caption = array.getJSONObject(0).getJSONObject("node").getString("text")
            }
            // title is read before taken_at_timestamp, so a missing title also leaves timestamp
            // unset.
            model.text = obj.getString("title")
            model.timestamp = obj.getLong("taken_at_timestamp")
        } catch (ex: Exception) {
            println(ex)
        }
        liveData.postValue(model)
    }
}
