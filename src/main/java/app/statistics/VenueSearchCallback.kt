package app.statistics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import location.Venue
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback

/**
 * Every response, including an unparsable one, ends in exactly one result.postValue call with a list. A
 * missing or malformed "venues" array yields an empty list.
 */
class VenueSearchCallback(private val result: MutableLiveData<ArrayList<Venue>>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val venues = ArrayList<Venue>()
        try {
            val gson = com.google.gson.Gson()
            // The body is re-serialised with Gson so that org.json can walk it by key.
            val venuesJsonArray: JSONArray = JSONObject(gson.toJson(response.body())).getJSONArray("venues")
            var i = 0
            var x = venuesJsonArray.length()
            // The do-while only runs on a non-empty array. An empty array skips the loop.
            if (x > 0) {
                do {
                    val venue = Venue()
                    venue.name = venuesJsonArray.getJSONObject(i).getString("name")
                    // External id and coordinates are optional: a venue missing any of them is
                    // still added, keeping its name and whatever fields were set first.
                    try {
                        venue.externalId = venuesJsonArray.getJSONObject(i).getLong("external_id").toString()
                        venue.lat = venuesJsonArray.getJSONObject(i).getDouble("lat")
                        venue.lng = venuesJsonArray.getJSONObject(i).getDouble("lng")
                    } catch (e: Exception) {

                    }
                    venues.add(venue)
                    i++
                } while (i < x)
            }
        } catch (e: Exception) {

        }
        result.postValue(venues)
    }

    /**
     * A failed call still calls result.postValue, with an empty list.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("userDetail", t.localizedMessage)
        t.printStackTrace()
        result.postValue(ArrayList<Venue>())
    }
}
