package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.storage.AppPreferences

import com.eldedor.app.models.PostWithDownloadsEntityModel
import com.eldedor.app.models.SearchHistoryEntityModel
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.AppUserModel
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.StalkerCandidateWithMetadataModel
import com.galvotra.insdk.models.UserResponseModel
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * user may be null. Calls that read user?.userId then pass a null id to the repository rather than
 * failing here.
 */
class MainViewModel(private val user: AppUserModel?) : ViewModel() {

    private val repository = EldeDorSDK.getRepository()

    fun getCurrentUser() = repository.getCurrentUser()

    fun getDashboardStats() = repository.getDashboardStats()
    fun getUserStats() = repository.getUserStats()

    /**
     * The cookie is persisted before the repository is refreshed, so a restart after this call
     * still sees the new value. The returned LiveData is the repository's current-user source and
     * reflects the refreshed session only as far as the repository reloads it.
     */
    fun updateCookie(cookie: String): LiveData<UserResponseModel?> {
        AppPreferences.preferences().putString("instaCookie", cookie)
        repository.refreshCookie(cookie)
        return repository.getCurrentUser()
    }

    /**
     * Fire-and-forget: the coroutine is not tied to this ViewModel and its failures are not
     * reported back to the caller.
     */
    fun updateStalkersSeen() {
        GlobalScope.launch {
            repository.updateAllSeen()
        }
    }

    fun followUser(userId: Long?) = repository.followUser(userId)
    fun followUserSync(userId: Long?) = repository.followUserSync(userId)
    fun unfollowUser(userId: Long?) = repository.unfollowUser(userId)
    fun unfollowUserSync(userId: Long?) = repository.unfollowUserSync(userId)

    fun updateAppUser(model: AppUserModel?) = repository.updateAppUser(model)

    fun getUserStoriesById(userId: Long?) = repository.getUserStories(userId)

    fun getLostUsers() = repository.getLostUsers()
    fun getGainedUsers() = repository.getGainedUsers()
    fun getNotFollowedLeastViewedCount() = repository.getNotFolloweLeastViewedCount()
    fun getFollowerLeastViewedCount() = repository.getFollowerLeastViewedCount()
    fun getFollowerMostViewedCount() = repository.getFollowerMostViewedCount()
    /**
     * Unlike getUserStoriesById, this always uses the constructor's user, not a caller-supplied
     * id.
     */
    fun getUserStories() = repository.getUserStories(user?.userId)
    fun getStoriesList() = repository.storyUserList
    fun getStoryArchieve(storyId: String? = null) = repository.getStoryArchieve(storyId)
    fun getArchivedStories() = repository.getArchivedStories()
    fun getUserHighlights(userId: Long?) = repository.getUserHighlights(userId)
    fun getUserHightlightedStories(highlightId: String?) = repository.getUserHightlightedStories(highlightId)
    fun getUserActiveStories() = repository.userActiveStories

    fun getUserDetails(userId: Long?) = repository.getUserDetails(userId)
    fun getUserPosts(userId: Long?, maxId: String?) = repository.getUserPosts(userId, maxId)
    fun getUserIgtvs(userId: Long?, maxId: String?) = repository.getUserIgtvs(userId, maxId)

    fun getTagYouUsers() = repository.tagYouUsers
    fun getMostEngagedUsers() = repository.mostEngagedUsers
    fun getLeastEngagedUsers() = repository.leastEngagedUsers
    fun getMostCommentUsers() = repository.mostCommentUsers
    fun getLeastCommentUsers() = repository.leastCommentUsers
    fun getMostLikeUsers() = repository.mostLikeUsers
    fun getLeastLikeUsers() = repository.leastLikeUsers
    fun getLikeOrCommentButNoFollowUsers() = repository.likeOrCommentButNoFollowUsers
    fun getNoLikeOrCommentUsers() = repository.noLikeOrCommentUsers
    fun getYouLikedButNoFollowUsers() = repository.youLikedButNoFollowUsers
    fun getYouMostLikedUsers() = repository.youMostLikedUsers
    fun getBlockMeUsers() = repository.blockMeUsers
    fun getYourBesties() = repository.yourBesties
    fun getClosedAccounts() = repository.closedAccounts
    fun getFollowersYouFollow() = repository.followersYouFollow
    fun getFollowersYouNotFollow() = repository.followersYouNotFollow
    fun getFollowingsNotFollowYou() = repository.followingsNotFollowYou
    fun updatefollowingStateDb(engagedUser: EngagedUserModel) {
        repository.updatefollowingStateDb(engagedUser)
    }

    fun getMostPopularMedias() = repository.mostPopularMedias
    fun getLeastPopularMedias() = repository.leastPopularMedias
    fun getMostViewedMedias() = repository.mostViewedMedias
    fun getLeastViewedMedias() = repository.leastViewedMedias
    fun getMostViewedStories() = repository.mostViewedStories
    fun getLeastViewedStories() = repository.leastViewedStories
    fun getMostLikedMedias() = repository.mostLikedMedias
    fun getLeastLikedMedias() = repository.leastLikedMedias
    fun getMostCommentedMedias() = repository.mostCommentedMedias
    fun getLeastCommentedMedias() = repository.leastCommentedMedias
    fun getUsersDeleteComment() = repository.usersDeleteComment
    fun getUsersDeleteLike() = repository.usersDeleteLike

    fun getStoryViewers(storyId: String?) = repository.getStoryViewers(storyId)
    fun getFavUsers() = repository.favUsers
    /**
     * Scoped to the constructor's user; a null user passes a null id.
     */
    fun getMostPostsInTimeline() = repository.getMostPostsInTimeline(user?.userId)
    fun getPostDetail(shortCode: String?) = repository.getPostDetail(shortCode)
    fun getPostDetailSync(shortCode: String?) = repository.getPostDetailSync(shortCode)
    fun getFriendDetail(userId: Long?) = repository.getFriendDetail(userId)
    fun getStoryArchieveMedias(ids: ArrayList<String>) = repository.getStoryArchieveMedias(ids)
    fun getIgtvDetail(code: String?) = repository.getIgtvDetail(code)
    fun getIgtvDetailSync(code: String?) = repository.getIgtvDetailSync(code)
    /**
     * Returns immediately with an empty LiveData that is filled once, on the main thread, after
     * the background read finishes. A failing read is recorded to Crashlytics and observers
     * receive an empty list instead of no value, so the UI can always leave a loading state.
     */
    fun getStalkersList(): LiveData<List<StalkerCandidateWithMetadataModel>> {
        val stalkers = MutableLiveData<List<StalkerCandidateWithMetadataModel>>()
        // GlobalScope is not cancelled when this ViewModel is cleared, so the read and the final
        // assignment still run after the screen is gone.
        GlobalScope.launch {
            var profileStalkers: List<StalkerCandidateWithMetadataModel> = ArrayList()
            try {
                profileStalkers = repository.stalkerCandidates
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // LiveData.value may only be set on the main thread, so the result is switched there
            // rather than posted from the background coroutine.
            withContext(Dispatchers.Main) {
                stalkers.value = profileStalkers
            }
        }
        return stalkers
    }
    /**
     * A missing row or a null id yields a null value on the returned LiveData. Any exception from
     * the DAO is not caught here, unlike in getStalkersList.
     */
    fun getDownloadedPost(id: Int?): LiveData<PostWithDownloadsEntityModel> {
        val post = MutableLiveData<PostWithDownloadsEntityModel>()
        GlobalScope.launch {
            val postTemp = AppPreferences.database().downloadDao().getPostWithDownloads(id)
            withContext(Dispatchers.Main) {
                post.value = postTemp
            }
        }
        return post
    }

    /**
     * The insert runs on a GlobalScope coroutine, so callers get no completion signal and cannot
     * order a later getSearchHistoryList after it.
     */
    fun saveUserSearchHistory(historyEntity: SearchHistoryEntityModel) {
        GlobalScope.launch {
            AppPreferences.database().searchHistoryDao().insert(historyEntity)
        }
    }

    /**
     * History is filtered by the user passed to the constructor. With a null user, the DAO is
     * queried with a null id.
     */
    fun getSearchHistoryList(): LiveData<List<SearchHistoryEntityModel?>?>? {
        val result = MutableLiveData<List<SearchHistoryEntityModel?>?>()
        GlobalScope.launch {
            val data = AppPreferences.database().searchHistoryDao().getSearchHistory(user?.userId)
            withContext(Dispatchers.Main) { result.value = data }
        }
        return result
    }
    fun getFriendStatusMany(userIds: ArrayList<Long>) = repository.getFriendStatusMany(userIds)
    fun friendshipShowAsync(userId: Long?) = repository.friendshipShowAsync(userId)
    fun searchUsers(data: String?) = repository.searchUsers(data)
}
