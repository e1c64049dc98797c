/*
 * Turns a loosely typed friendship-status response into a list of models for the ids in idList and
 * posts that list to the LiveData. The body is turned back into JSON with Gson and read as a
 * JSONObject. For each id, the entry keyed by that id's string under "friendship_statuses" is
 * parsed into a FriendshipStatus. Any parse error leaves the list partial or empty, yet every
 * response still posts a list.
 */
package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.models.FriendshipShowManyItemModel
import com.galvotra.insdk.models.queryhashmodels.FriendshipStatus
import com.google.gson.Gson
import retrofit2.Callback
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class FriendshipCallback(
    val idList: ArrayList<Long>, val liveData: MutableLiveData<List<FriendshipShowManyItemModel>>
) : Callback<Any> {

    /**
     * A failed request is only logged, so nothing is posted and observers keep their previous
     * value.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val list = ArrayList<FriendshipShowManyItemModel>()
        try {
            val obj = JSONObject(Gson().toJson(response.body()))
            idList.forEach {
                val id = it.toLong()
                val model = FriendshipShowManyItemModel()
                try {
                    // Ids with no entry are skipped, so the posted list can be shorter than
                    // idList, while keeping idList's order.
                    if (obj.getJSONObject("friendship_statuses").has(id.toString())) {
                        val json = obj.getJSONObject("friendship_statuses").getJSONObject(
                            id.toString()
                        ).toString()
                        model.id = id
                        model.friendship = Gson().fromJson(json, FriendshipStatus::class.java)
                        list.add(model)
                    }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
        liveData.postValue(list)
    }
}
