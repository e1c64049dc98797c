/*
 * Runs under Robolectric so callbacks can post to LiveData through a main looper that the test
 * drives by hand. Each test builds a MutableLiveData and hands it to a callback or to the
 * followers paging function. It then feeds onResponse a Retrofit Response made from JSON, or
 * onFailure an IOException, and asserts on what was posted. Answers with no model class are parsed
 * into Gson's generic maps, lists and doubles, so those callbacks must build their own models from
 * them.
 */
package app.statistics

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.api.ApiService
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.models.FeedModel
import com.galvotra.insdk.models.FeedNodeModel
import com.galvotra.insdk.models.FriendshipShowManyItemModel
import com.galvotra.insdk.models.HighlightReelModel
import com.galvotra.insdk.models.HightlightItemModel
import com.galvotra.insdk.models.IGTVResposeModel
import com.galvotra.insdk.models.StoryArchiveResponseModel
import com.galvotra.insdk.models.StoryUserListResponseModel
import com.galvotra.insdk.models.UserFollowersResponseModel
import com.galvotra.insdk.models.UserResponseModel
import com.galvotra.insdk.models.UserStoryResponseModel
import com.galvotra.insdk.models.UserTopSearchResponseModel
import com.google.gson.Gson
import location.LocationMedia
import location.LocationMediaPage
import location.Venue
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

/** Each callback gets an answer in the shape the network sends, and its LiveData is read back. */
@RunWith(RobolectricTestRunner::class)
class CallbacksTest {
    // A real Call to hand the callbacks; it is never executed.
    private val call = Retrofit.Builder().baseUrl("http://localhost/").addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java).getCurrentUser()

    /**
     * Wraps the parsed JSON in a success Response. With no class given, the target is Any, so Gson
     * builds generic maps and lists, and the unchecked cast hands them over as whatever T the
     * callback expects.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> answer(json: String, type: Class<T> = Any::class.java as Class<T>): Response<T> =
        Response.success(Gson().fromJson(json, type))

    /**
     * Retypes the one shared call to fit each callback's generic signature. Because of type
     * erasure, the cast is never checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> callOf() = call as retrofit2.Call<T>

    /**
     * Runs every pending main-looper task first, so a value set with postValue has landed before
     * it is read. Tests that read value directly depend instead on the callback setting it at
     * once.
     */
    private fun <T> MutableLiveData<T>.read(): T? {
        shadowOf(Looper.getMainLooper()).idle()
        return value
    }

    @Test
    fun signedInUserAndFriendships() {
        val user = MutableLiveData<UserResponseModel>()
        UserDetailCallback(user).onResponse(callOf(), answer(
            """{"user":{"pk":1,"username":"ana","full_name":"Ana","follower_count":3,"following_count":2,"media_count":4}}""",
            UserResponseModel::class.java))
        // Checks the username, follower count and following count from the nested user together as
        // one list.
        assertEquals(listOf("ana", 3, 2), user.read()!!.user!!.let { listOf(it.username, it.follower_count, it.following_count) })

        // show_many answers by id; only the asked ids that it holds come back, in the asked order.
        val statuses = MutableLiveData<List<FriendshipShowManyItemModel>>()
        // The asked ids are 7, 9 and 8. The answer lists 8 before 7 and lacks 9, so the result
        // must be 7 then 8, with 9 dropped.
        FriendshipCallback(arrayListOf(7L, 9L, 8L), statuses).onResponse(callOf(), answer(
            """{"friendship_statuses":{"8":{"following":true},"7":{"following":false,"outgoing_request":true}}}"""))
        // Pairs each id with outgoing_request, reading a missing one as false: 7 has it set, while
        // 8 carries only following.
        assertEquals(listOf(7L to true, 8L to false), statuses.read()!!.map { it.id to (it.friendship?.outgoing_request ?: false) })
    }

    @Test
    fun followersComeWithTheCursorOfTheNextPage() {
        val page = MutableLiveData<UserFollowersResponseModel>()
        // The paging function takes the Response itself rather than acting as a Callback, and it
        // must keep next_max_id, here 50, alongside the users.
        postUserFollowersPaging(page, answer("""{"users":[{"pk":5,"username":"bo"}],"next_max_id":"50"}""", UserFollowersResponseModel::class.java))
        assertEquals("bo" to "50", page.read()!!.let { it.users!!.single().username to it.next_max_id })
    }

    @Test
    fun postsIgtvAndHighlights() {
        val feed = MutableLiveData<FeedModel>()
        // A timeline page with one image node that has a caption edge, two comments and no
        // thumbnail field.
        FeedCallback(feed).onResponse(callOf(), answer("""{"data":{"user":{"edge_owner_to_timeline_media":{
            "page_info":{"has_next_page":true,"end_cursor":"c2"},
            "edges":[{"node":{"__typename":"GraphImage","id":"m1","is_video":false,"display_url":"http://x/m1.jpg",
              "shortcode":"s1","taken_at_timestamp":100,"edge_media_to_comment":{"count":2},
              "edge_media_to_caption":{"edges":[{"node":{"text":"hello"}}]}}}]}}}}"""))
        val posts = feed.read()!!
        assertEquals("c2", posts.endCursor)
        // With no thumbnail of its own, the post shows its display picture.
        assertEquals(listOf("s1", "hello", "http://x/m1.jpg", 2), posts.feedItems!!.single().let { listOf(it.shortcode, it.text, it.thumbnailUrl, it.commentCount) })

        val igtv = MutableLiveData<IGTVResposeModel>()
        // The caption edges are empty, so the item's text, Trip, can only come from the node's
        // title.
        IgtvCallback(igtv).onResponse(callOf(), answer("""{"data":{"user":{"edge_felix_video_timeline":{
            "page_info":{"has_next_page":false,"end_cursor":""},
            "edges":[{"node":{"__typename":"GraphVideo","id":"v1","is_video":true,"display_url":"d","thumbnail_src":"t",
              "shortcode":"tv1","title":"Trip","taken_at_timestamp":5,"edge_media_to_comment":{"count":1},
              "edge_media_to_caption":{"edges":[]}}}]}}}}"""))
        assertEquals("Trip", igtv.read()!!.igtvItems!!.single().text)

        val reels = MutableLiveData<ArrayList<HighlightReelModel>>()
        // Highlight reels arrive as a flat list of the edge nodes, and each keeps its title.
        HighlightReelsCallback(reels).onResponse(callOf(), answer("""{"data":{"user":{"edge_highlight_reels":{"edges":[
            {"node":{"__typename":"GraphHighlightReel","id":"h1","title":"Summer","cover_media":{"thumbnail_src":"c"},
             "cover_media_cropped_thumbnail":{"url":"cc"}}}]}}}}"""))
        assertEquals("Summer", reels.read()!!.single().title)

        // A video item plays its last (largest) video resource.
        val items = MutableLiveData<ArrayList<HightlightItemModel>>()
        HighlightItemsCallback(items).onResponse(callOf(), answer("""{"data":{"reels_media":[{"items":[
            {"__typename":"GraphStoryVideo","id":"i1","display_url":"d","taken_at_timestamp":1,"expiring_at_timestamp":2,
             "is_video":true,"video_duration":4,"video_resources":[{"src":"small.mp4"},{"src":"big.mp4"}]}]}]}}"""))
        assertEquals("big.mp4", items.read()!!.single().sourceUrl)
    }

    @Test
    fun aSidecarPostKeepsItsPagesAndTheViewersLike() {
        val post = MutableLiveData<FeedNodeModel>()
        // The sidecar holds an image child and a video child. Each child's sourceUrl is its
        // display_url for an image and its video_url for a video, as the second assertion shows.
        PostDetailCallback(post).onResponse(callOf(), answer("""{"data":{"shortcode_media":{
            "owner":{"id":"1","username":"ana","full_name":"Ana","profile_pic_url":"p"},
            "__typename":"GraphSidecar","id":"m1","is_video":false,"shortcode":"s1",
            "edge_media_to_caption":{"edges":[{"node":{"text":"two pictures"}}]},
            "viewer_has_liked":true,"viewer_has_saved":false,
            "edge_media_preview_like":{"count":9},"edge_media_preview_comment":{"count":1},
            "display_url":"d","dimensions":{"height":10,"width":20},
            "edge_sidecar_to_children":{"edges":[
              {"node":{"__typename":"GraphImage","id":"c1","is_video":false,"display_url":"c1.jpg","dimensions":{"height":1,"width":1},"display_resources":[{"src":"c1s.jpg"}]}},
              {"node":{"__typename":"GraphVideo","id":"c2","is_video":true,"video_url":"c2.mp4","dimensions":{"height":1,"width":1},"display_resources":[{"src":"c2s.jpg"}]}}]}}}}"""))
        // This is read without idling the looper, so this callback must set its value directly
        // rather than post it.
        val detail = post.value!!
        // liked follows viewer_has_liked, likeCount takes the preview-like count of 9, and text
        // comes from the caption edge.
        assertEquals(listOf(true, 9, "two pictures"), listOf(detail.liked, detail.likeCount, detail.text))
        assertEquals(listOf("c1.jpg", "c2.mp4"), detail.feedNodeModel!!.map { it.sourceUrl })

        // A post that is gone gives no post, not an empty one.
        PostDetailCallback(post).onResponse(callOf(), Response.error(404, "{}".toResponseBody()))
        // The detail from the first answer was still held, so null here shows that the 404 answer
        // replaced it.
        assertEquals(null, post.value)
    }

    @Test
    fun storiesTrayAndArchive() {
        val stories = MutableLiveData<UserStoryResponseModel>()
        // The model is typed, so the story keeps its raw sizes, and the photo address is the
        // single candidate's url.
        UserStoryCallback(stories).onResponse(callOf(), answer(
            """{"items":[{"id":"st1","media_type":1,"taken_at":7,"image_versions2":{"candidates":[{"url":"a.jpg"}]}}]}""",
            UserStoryResponseModel::class.java))
        assertEquals("a.jpg", stories.read()!!.items!!.single().image_versions2!!.candidates!!.single().url)

        val tray = MutableLiveData<StoryUserListResponseModel>()
        StoryUserListCallback(tray).onResponse(callOf(), answer("""{"tray":[{"id":"5","user":{"pk":5,"username":"bo"}}]}""", StoryUserListResponseModel::class.java))
        // Like the post detail, the tray and the archive are read without idling, so their
        // callbacks also set values directly.
        assertEquals("bo", tray.value!!.tray!!.single().user!!.username)

        val archive = MutableLiveData<StoryArchiveResponseModel>()
        StoryArchiveCallback(archive).onResponse(callOf(), answer("""{"items":[{"id":"st0"}],"max_id":"m"}""", StoryArchiveResponseModel::class.java))
        assertEquals("st0", archive.value!!.items!!.single().id)
    }

    @Test
    fun searchFindsUsers() {
        val found = MutableLiveData<UserTopSearchResponseModel>()
        UserTopSearchCallback(found).onResponse(callOf(), answer("""{"users":[{"position":0,"user":{"pk":9,"username":"cy"}}]}""", UserTopSearchResponseModel::class.java))
        assertEquals("cy", found.read()!!.users!!.single().user!!.username)
    }

    @Test
    fun locationsKeepOneMediaPerOwnerAndAFailedSearchGivesNoVenue() {
        val page = MutableLiveData<LocationMediaPage>()
        // Owner 3 counts as already seen, so media by that owner must not come back.
        val known = arrayListOf(LocationMedia().apply { ownerId = "3" })
        LocationMediaCallback(null, known, page).onResponse(callOf(), answer("""{"data":{"location":{
            "edge_location_to_media":{"page_info":{"end_cursor":"e"},"edges":[
              {"node":{"shortcode":"a","owner":{"id":"1"}}},{"node":{"shortcode":"b","owner":{"id":"1"}}},{"node":{"shortcode":"c","owner":{"id":"3"}}}]},
            "edge_location_to_top_posts":{"edges":[{"node":{"shortcode":"t","owner":{"id":"2"}}}]}}}}"""))
        // Top posts come first, so t from owner 2 leads, followed by a, the first of owner 1's
        // two. b repeats owner 1 and c belongs to known owner 3, so both are dropped.
        assertEquals(listOf("t", "a"), page.read()!!.media!!.map { it.shortcode })

        val venues = MutableLiveData<ArrayList<Venue>>()
        // external_id is a JSON number, which Gson parses into a double, yet the venue must hold
        // it as the string 12.
        VenueSearchCallback(venues).onResponse(callOf(), answer("""{"venues":[{"name":"Park","external_id":12,"lat":1.5,"lng":2.5}]}"""))
        assertEquals("12", venues.read()!!.single().externalId)
        // A failed search posts an empty list, neither null nor the earlier venues.
        VenueSearchCallback(venues).onFailure(callOf(), IOException("offline"))
        assertEquals(0, venues.read()!!.size)
    }

    @Test
    fun anUnauthorisedAnswerGivesNoUser() {
        val owner = MutableLiveData<InstaUserMetadataModel>()
        // A failed request for the owner's metadata leaves no model in the LiveData.
        InstaUserMetadataCallback(owner).onFailure(callOf(), IOException("refused"))
        assertEquals(null, owner.read())

        val user = MutableLiveData<UserResponseModel>()
        // An error answer with status 401 likewise yields no user.
        UserDetailCallback(user).onResponse(callOf(), Response.error(401, "{}".toResponseBody()))
        assertEquals(null, user.read())
    }
}
