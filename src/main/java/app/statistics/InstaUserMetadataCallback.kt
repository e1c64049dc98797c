/*
 * Reads the owner's full name, username, picture URL and id from a response body and posts them as
 * an InstaUserMetadataModel. Observers get null both when the request fails and when any owner
 * field is missing or malformed. A non-null value therefore always has all four fields set.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.google.gson.Gson
import retrofit2.Callback
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class InstaUserMetadataCallback(private val liveData: MutableLiveData<InstaUserMetadataModel>) :
    Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
        // Null here means the request failed, as it does for an answer that could not be parsed.
        liveData.postValue(null)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val data = InstaUserMetadataModel()
        try {
            val obj = JSONObject(Gson().toJson(response.body()))
            data.fullName = obj.getJSONObject("owner").getString("full_name")
            data.userName = obj.getJSONObject("owner").getString("username")
            data.profilePictureUrl = obj.getJSONObject("owner").getString("profile_pic_url")
            // The id is read as a string and then converted, so a non-numeric id throws and null
            // is posted.
            data.userId = obj.getJSONObject("owner").getString("id").toLong()
        } catch (e: Exception) {
            liveData.postValue(null)
            return
        }
        liveData.postValue(data)
    }
}
