/*
 * Exposes the shared data repository and the app's local database to the UI as one view model,
 * mostly by passing calls straight through to the repository. Methods scoped to the signed-in
 * account read the userId from the AppUserModel passed to the constructor, and pass null for it
 * when no user was given. Results reach callers as LiveData: some come from the repository as they
 * are, and others are built here by a coroutine in GlobalScope that does the work off the main
 * thread and then posts on Dispatchers.Main.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import core.AppPreferences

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

class MainViewModel(private val user: AppUserModel?) : ViewModel() {

    /**
     * Obtained once per view model from the SDK; every repository-backed method below goes through
     * this instance.
     */
    private val repository = EldeDorSDK.getRepository()

    fun getCurrentUser() = repository.getCurrentUser()

    fun getDashboardStats() = repository.getDashboardStats()
    fun getUserStats() = repository.getUserStats()

    /**
     * Stores the cookie in preferences, hands it to the repository, and only then asks for the
     * current user, so that request is made after the repository has the new cookie.
     */
    fun updateCookie(cookie: String): LiveData<UserResponseModel> {
        AppPreferences.get().putString("instaCookie", cookie)
        repository.refreshCookie(cookie)
        return repository.getCurrentUser()
    }

    /**
     * Runs in GlobalScope rather than a ViewModel-bound scope, so the update is not cancelled when
     * this view model is cleared, and callers get no signal when it finishes.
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

    /**
     * Returns null without touching the repository when the model is null; otherwise returns
     * whatever repository.updateAppUser returns.
     */
    fun updateAppUser(model: AppUserModel?) = model?.let(repository::updateAppUser)

    fun getUserStoriesById(userId: Long?) = repository.getUserStories(userId)

    fun getLostUsers() = repository.getLostUsers()
    fun getGainedUsers() = repository.getGainedUsers()
    fun getNotFollowedLeastViewedCount() = repository.getNotFolloweLeastViewedCount()
    fun getFollowerLeastViewedCount() = repository.getFollowerLeastViewedCount()
    fun getFollowerMostViewedCount() = repository.getFollowerMostViewedCount()
    /**
     * Uses the constructor's user, so a view model built with a null user asks the repository for
     * stories of a null userId.
     */
    fun getUserStories() = repository.getUserStories(user?.userId)
    fun getStoriesList() = repository.getStoryUserList()
    fun getStoryArchieve(storyId: String? = null) = repository.getStoryArchieve(storyId)
    fun getArchivedStories() = repository.getArchivedStories()
    fun getUserHighlights(userId: Long?) = repository.getUserHighlights(userId)
    /**
     * A null highlightId becomes an empty string, since the repository call takes a non-null
     * value; the same orEmpty conversion is used for the other String parameters below.
     */
    fun getUserHightlightedStories(highlightId: String?) = repository.getUserHightlightedStories(highlightId.orEmpty())
    fun getUserActiveStories() = repository.getUserActiveStories()

    fun getUserDetails(userId: Long?) = repository.getUserDetails(userId)
    fun getUserPosts(userId: Long?, maxId: String?) = repository.getUserPosts(userId, maxId)
    fun getUserIgtvs(userId: Long?, maxId: String?) = repository.getUserIgtvs(userId, maxId.orEmpty())

    fun getTagYouUsers() = repository.getTagYouUsers()
    fun getMostEngagedUsers() = repository.getMostEngagedUsers()
    fun getLeastEngagedUsers() = repository.getLeastEngagedUsers()
    fun getMostCommentUsers() = repository.getMostCommentUsers()
    fun getLeastCommentUsers() = repository.getLeastCommentUsers()
    fun getMostLikeUsers() = repository.getMostLikeUsers()
    fun getLeastLikeUsers() = repository.getLeastLikeUsers()
    fun getLikeOrCommentButNoFollowUsers() = repository.getLikeOrCommentButNoFollowUsers()
    fun getNoLikeOrCommentUsers() = repository.getNoLikeOrCommentUsers()
    fun getYouLikedButNoFollowUsers() = repository.getYouLikedButNoFollowUsers()
    fun getYouMostLikedUsers() = repository.getYouMostLikedUsers()
    fun getBlockMeUsers() = repository.getBlockMeUsers()
    fun getYourBesties() = repository.getYourBesties()
    fun getClosedAccounts() = repository.getClosedAccounts()
    fun getFollowersYouFollow() = repository.getFollowersYouFollow()
    fun getFollowersYouNotFollow() = repository.getFollowersYouNotFollow()
    fun getFollowingsNotFollowYou() = repository.getFollowingsNotFollowYou()
    fun updatefollowingStateDb(engagedUser: EngagedUserModel) {
        repository.updatefollowingStateDb(engagedUser)
    }

    fun getMostPopularMedias() = repository.getMostPopularMedias()
    fun getLeastPopularMedias() = repository.getLeastPopularMedias()
    fun getMostViewedMedias() = repository.getMostViewedMedias()
    fun getLeastViewedMedias() = repository.getLeastViewedMedias()
    fun getMostViewedStories() = repository.getMostViewedStories()
    fun getLeastViewedStories() = repository.getLeastViewedStories()
    fun getMostLikedMedias() = repository.getMostLikedMedias()
    fun getLeastLikedMedias() = repository.getLeastLikedMedias()
    fun getMostCommentedMedias() = repository.getMostCommentedMedias()
    fun getLeastCommentedMedias() = repository.getLeastCommentedMedias()
    fun getUsersDeleteComment() = repository.getUsersDeleteComment()
    fun getUsersDeleteLike() = repository.getUsersDeleteLike()

    fun getStoryViewers(storyId: String?) = repository.getStoryViewers(storyId.orEmpty())
    fun getFavUsers() = repository.getFavUsers()
    /**
     * Scoped to the constructor's user like getUserStories, not to a caller-supplied id.
     */
    fun getMostPostsInTimeline() = repository.getMostPostsInTimeline(user?.userId)
    fun getPostDetail(shortCode: String?) = repository.getPostDetail(shortCode.orEmpty())
    fun getPostDetailSync(shortCode: String?) = repository.getPostDetailSync(shortCode.orEmpty())
    fun getFriendDetail(userId: Long?) = repository.getFriendDetail(userId)
    fun getStoryArchieveMedias(ids: ArrayList<String>) = repository.getStoryArchieveMedias(ids)
    fun getIgtvDetail(code: String?) = repository.getIgtvDetail(code.orEmpty())
    fun getIgtvDetailSync(code: String?) = repository.getIgtvDetailSync(code.orEmpty())
    /**
     * Returns an empty MutableLiveData at once and fills it later from the background coroutine.
     */
    fun getStalkersList(): LiveData<List<StalkerCandidateWithMetadataModel>> {
        val stalkers = MutableLiveData<List<StalkerCandidateWithMetadataModel>>()
        GlobalScope.launch {
            // Starts as an empty list, so that if getStalkerCandidates throws, observers still
            // receive an empty list rather than no value.
            var profileStalkers: List<StalkerCandidateWithMetadataModel> = ArrayList()
            try {
                profileStalkers = repository.getStalkerCandidates()
            } catch (e: Exception) {
                // The failure is only reported to Crashlytics; it is not rethrown and does not
                // reach the caller.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // LiveData.value may only be set on the main thread, and GlobalScope.launch without a
            // dispatcher runs on Dispatchers.Default, so the result is posted from a switch to
            // Main.
            withContext(Dispatchers.Main) {
                stalkers.value = profileStalkers
            }
        }
        return stalkers
    }
    /**
     * The id, even when null, is passed unchanged to the download DAO, and observers receive
     * whatever that query returns.
     */
    fun getDownloadedPost(id: Int?): LiveData<PostWithDownloadsEntityModel> {
        val post = MutableLiveData<PostWithDownloadsEntityModel>()
        GlobalScope.launch {
            val postTemp = AppPreferences.db().downloadDao().getPostWithDownloads(id)
            withContext(Dispatchers.Main) {
                post.value = postTemp
            }
        }
        return post
    }

    /**
     * Fire-and-forget insert on a background coroutine; callers cannot tell when the row is
     * written, so a history read made right after may not include it yet.
     */
    fun saveUserSearchHistory(historyEntity: SearchHistoryEntityModel) {
        GlobalScope.launch {
            AppPreferences.db().searchHistoryDao().insert(historyEntity)
        }
    }

    /**
     * Reads the history for the constructor's user on a background coroutine and posts it on Main,
     * the same pattern as getDownloadedPost.
     */
    fun getSearchHistoryList(): LiveData<List<SearchHistoryEntityModel>> {
        val result = MutableLiveData<List<SearchHistoryEntityModel>>()
        GlobalScope.launch {
            val data = AppPreferences.db().searchHistoryDao().getHistoryByOwner(user?.userId)
            withContext(Dispatchers.Main) { result.value = data }
        }
        return result
    }
    /**
     * The ids list is passed to the repository as given; this method does not copy it or remove
     * duplicates.
     */
    fun getFriendStatusMany(userIds: ArrayList<Long>) = repository.getFriendStatusMany(userIds)
    fun friendshipShowAsync(userId: Long?) = repository.friendshipShowAsync(userId)
    fun searchUsers(data: String?) = repository.searchUsers(data.orEmpty())
}
