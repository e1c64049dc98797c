/*
 * Declares two Retrofit GET calls with absolute URLs, so the builder's base URL is ignored. They
 * match the same-named ApiService methods in path, fixed query values, parameters and response
 * types.
 */
package app.api

import com.galvotra.insdk.models.AnonymousUserInfoResponseModel
import com.galvotra.insdk.models.UserTopSearchResponseModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** Public apis */
interface PublicApi {
    @GET("https://www.instagram.com/web/search/topsearch/?context=blended&rank_token=0.4030228165228227&include_reel=true")
    fun searchTopUsers(
            @Query("query") userName: String
    ): Call<UserTopSearchResponseModel>

    @GET("https://www.instagram.com/{user_name}/?__a=1")
    fun getAnonymousUserInfo(
        @Path("user_name") userName: String
    ): Call<AnonymousUserInfoResponseModel>
}
