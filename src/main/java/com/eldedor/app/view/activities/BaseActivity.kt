/*
 * Gives the app's screens shared helpers for queuing media downloads, sharing downloaded files,
 * logging out, choosing the UI locale, asking for a store review, showing dialogs and checking
 * purchases. onCreate builds the MainViewModel and a StoryDownloader. The downloader's completion
 * callback takes the first node from StoryDownloader.getFeedNodes() and calls shareMedia again. So
 * a share request for a file that is not downloaded yet is queued, downloaded through
 * downloadFile, and then shared. downloadFile turns a FeedNodeModel into one thumbnail request
 * plus one request per media item, tags them all with a shared guid and enqueues them, then saves
 * the post and item rows on a background coroutine. The companion holds the Firestore handle, the
 * current user read by the view-model factory, and two LiveData flags.
 */
package com.eldedor.app.view.activities

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.android.billingclient.api.Purchase
import com.eldedor.app.models.DownloadEntity
import com.eldedor.app.models.DownloadedPostEntityModel
import com.eldedor.app.R
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.AppUserModel
import com.galvotra.insdk.models.FeedNodeModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Extras
import com.tonyodev.fetch2core.MutableExtras
import app.story.StoryDownloader
import app.story.LocaleWrapper
import core.AppPreferences
import app.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * Open so that screens can extend it; every subclass gets this attachBaseContext locale handling
 * and the downloader setup in onCreate.
 */
open class BaseActivity : AppCompatActivity(){

    /**
     * Set in onCreate, or earlier by getViewModel if that runs first. The JvmName on the getter
     * keeps it from clashing on the JVM with the explicit getViewModel() function below.
     */
    @get:JvmName("viewModelField") lateinit var viewModel:MainViewModel
    /**
     * Null until onCreate runs, so calls made through it with ?. before then do nothing. Its
     * getter is renamed for the same clash reason, here with getDownloadHelper().
     */
    @get:JvmName("downloadHelperField") var downloadHelper: StoryDownloader? = null

    /**
     * Both fields are filled in attachBaseContext, which runs before onCreate.
     */
    private var preferences:SharedPreferences? = null
    private var language:String? = null

    fun setDownloadRequestView(view: View?) {

    }

    private fun matchExistingUrl(exist: (Boolean) -> Unit, s1: String?, list: List<Download>) {
        var exists = false
        for (packet in list) {
            // With no "?" in the URL, split returns the whole string as element 0.
            if (packet.url.split("?").get(0) == (s1?.split("?")?.get(0))) {
                exists = true
            }
        }
        exist(exists)
    }

    fun checkUrlDownloaded(
        s1: String?,
        exist: (Boolean) -> Unit
    ) {
        // The fetch manager answers asynchronously for group 2. If downloadHelper or its fetch
        // manager is null, exist is never called.
        this.downloadHelper?.getFetchManager()?.getDownloadsInGroup(2) { list -> matchExistingUrl(exist, s1, list) }
    }

    /**
     * Same prefix match as matchExistingUrl, but it also hands back the matching download. The
     * loop does not stop early, so with several matches the last one in the list is passed.
     */
    private fun findMatchingUrl(exist: (Boolean, Download?) -> Unit, s1: String?, list: List<Download>) {
        var exists = false
        var p:Download? = null
        for (packet in list) {
            if (packet.url.split("?").get(0) == (s1?.split("?")?.get(0))) {
                exists = true
                p = packet
            }
        }
        exist(exists, p)
    }

    private fun checkFileExists(
        s1: String?,
        exist: (Boolean, Download?) -> Unit
    ) {
        // Used by shareMedia to find a finished file. As with checkUrlDownloaded, the callback is
        // never called when the helper or fetch manager is null.
        this.downloadHelper?.getFetchManager()?.getDownloadsInGroup(2) { list -> findMatchingUrl(exist, s1, list) }
    }

    /**
     * Creates extra bundle for media
     */
    private fun buildExtras(
        feedNodeModel: FeedNodeModel?,
        isMainFile: Boolean
    ): Extras {
        // Each key is written only when its source field is non-null, so a missing field is absent
        // from the extras rather than stored; isMainFile is always written.
        val map = MutableExtras()
        feedNodeModel?.thumbnailUrl?.let { map.putString("thumbnailPath", it) }
        feedNodeModel?.__typename?.let { map.putString("storyType", it) }
        feedNodeModel?.userId?.let { map.putLong("userPk", it) }
        feedNodeModel?.userName?.let { map.putString("username", it) }
        feedNodeModel?.fullName?.let { map.putString("full_name", it) }
        feedNodeModel?.id?.let { map.putString("pk", it) }
        map.putBoolean("isMainFile", isMainFile)
        return map
    }

    /**
     * Keeps the name guessed from sourceUrl unless it is empty or contains "downloadfile". In that
     * case it makes a random UUID name ending in .mp4 when isVideo is true, and .jpg when isVideo
     * is false or null. A failed guess counts as empty; "" comes back only if the inner block
     * throws.
     */
    private fun fileNameForModel(feedNodeModel: FeedNodeModel?): String {
        val filename = try {
            URLUtil.guessFileName(feedNodeModel?.sourceUrl, null, null)
        } catch (e: Exception) {
            ""
        }
        try {
            if (filename.isNotEmpty() && !filename.contains("downloadfile")) {
                return filename
            } else {

                if (feedNodeModel?.isVideo != null) {
                    if (feedNodeModel.isVideo!!) {
                        return UUID.randomUUID().toString() + ".mp4"
                    }
                }
                return UUID.randomUUID().toString() + ".jpg"
            }
        } catch (e: Exception) {

        }
        return ""
    }

    /**
     * Same naming rule as fileNameForModel, but takes the URL and video flag directly, as the
     * sidecar loop needs for each child. Example: an empty guess with isVideo true gives
     * "<uuid>.mp4".
     */
    private fun generateFileName(url: String?, isVideo: Boolean): String {
        var filename = try {
            URLUtil.guessFileName(url, null, null)
        } catch (e: Exception) {
            ""
        }
        try {
            if (filename.isEmpty() || filename.contains("downloadfile") ) {
                if(isVideo){
                     filename = UUID.randomUUID().toString()+".mp4"
                }
                else{
                    filename = UUID.randomUUID().toString()+".jpg"
                }
            }
            return filename
        } catch (e: Exception) {

        }
        return ""
    }

    private fun insertImageUri(
        fileName: String,
        path: String
    ): Uri? {
        // VOLUME_EXTERNAL_PRIMARY exists from API 29, so older releases use VOLUME_EXTERNAL.
        val collectionName: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.VOLUME_EXTERNAL_PRIMARY
        } else {
            MediaStore.VOLUME_EXTERNAL
        }

        val contentResolver = applicationContext.contentResolver
        val uri = MediaStore.Images.Media.getContentUri(collectionName)
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)

        // On API 29 and up this inserts a MediaStore image row marked IS_PENDING, named fileName,
        // and returns its content URI (null if the insert fails). On API 28 and below it returns
        // the app-directory file path parsed as a Uri. That is why shareImage and shareVideo wrap
        // old-release URIs with FileProvider.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
            return contentResolver.insert(uri, contentValues)
        }
        else{
            return Uri.parse(path)
        }
    }

    /**
     * Mirror of insertImageUri for the video collection; the same per-release split decides
     * between a pending MediaStore row and a plain file path.
     */
    private fun insertVideoUri(
        fileName: String,
        path: String
    ): Uri? {
        val collectionName: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.VOLUME_EXTERNAL_PRIMARY
        } else {
            MediaStore.VOLUME_EXTERNAL
        }

        val contentResolver = applicationContext.contentResolver
        val uri = MediaStore.Video.Media.getContentUri(collectionName)
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
            return contentResolver.insert(uri, contentValues)
        }
        else{
            return Uri.parse(path)
        }
    }

    /**
     * Stops without queuing anything when the model is null or when either thumbnailUrl or
     * sourceUrl is null or empty. The guid is made first so every request of the batch can carry
     * the same value.
     */
    fun downloadFile(feedNodeModel: FeedNodeModel?, view: View? = null) {
        val guid = UUID.randomUUID()
        if (feedNodeModel == null) {
            return
        }

        if (feedNodeModel.thumbnailUrl == null || feedNodeModel.thumbnailUrl!!.isEmpty()) {
            return
        }

        if (feedNodeModel.sourceUrl == null || feedNodeModel.sourceUrl!!.isEmpty()) {
            return
        }

        // A UUID .jpg name is used only if guessFileName throws.
        val fileName = try {
            URLUtil.guessFileName(feedNodeModel.thumbnailUrl, null, null)
        } catch (e: Exception) {
            UUID.randomUUID().toString()+".jpg"
        }

        val packets = ArrayList<Request>()

        val relationModels = ArrayList<DownloadEntity>()

        // The thumbnail is saved as a plain file in the app's external downloads directory with a
        // "thumb_" prefix.
        val thumbPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path+"/instasaver_thumb/thumb_"+fileName

        // The thumbnail request is added first, so packets[0] is always the thumbnail; its id is
        // stored in dbPostModel below.
        val packet = Request(feedNodeModel.thumbnailUrl!!, thumbPath)
        packet.priority = Priority.HIGH
        packet.networkType = NetworkType.ALL
        packet.groupId = 1
        packets.add(packet)



        // Built now but written to the database only after the requests are enqueued.
        val dbPostModel = DownloadedPostEntityModel(feedNodeModel.userId, feedNodeModel.userName,
            feedNodeModel.fullName, feedNodeModel.userProfilePicture, feedNodeModel.id,
            feedNodeModel.thumbnailUrl, thumbPath, packet.id, feedNodeModel.text, feedNodeModel.__typename, feedNodeModel.shortcodeUrl )




                // For "GraphSidecar" each child in feedNodeModel.feedNodeModel becomes its own
                // request. A child with a null sourceUrl or an empty generated name is skipped,
                // and a null isVideo counts as an image. Example: three children with the second's
                // URL null give the thumbnail plus two media requests.
                if(feedNodeModel.__typename == "GraphSidecar"){
                    val count = feedNodeModel.feedNodeModel?.size ?: 0
                    if (count > 0) {
                        var i = 0
                        // A do-while is only safe because count > 0 was checked above.
                        do {
                            val url = feedNodeModel.feedNodeModel?.get(i)?.sourceUrl

                            if (url != null) {
                                val isVideo = feedNodeModel.feedNodeModel?.get(i)?.isVideo ?: false
                                val fileNme = generateFileName(url, isVideo)
                                if(fileNme.isNotEmpty()){
                                    var path:Uri? = null
                                    if(isVideo){
                                        val dirPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path+"/instasaver/"+fileNme
                                        path = insertVideoUri(fileNme, dirPath)
                                    }
                                    else{
                                        val dirPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path+"/instasaver/"+fileNme
                                        path = insertImageUri(fileNme, dirPath)
                                    }

                                    val packet1 = Request(url, path!!)
                                    packet1.priority = Priority.NORMAL
                                    packet1.networkType = NetworkType.ALL
                                    // Extras come from the child node, so each file records its
                                    // own type and id. The tag is the parent's id, which ties all
                                    // items of one post together.
                                    val extras = buildExtras(
                                        feedNodeModel.feedNodeModel?.get(i),
                                        true
                                    )
                                    packet1.extras = extras
                                    packet1.groupId = 0
                                    packet1.tag = feedNodeModel.id
                                    packets.add(packet1)

                                    // Queue child items
                                    relationModels.add(
                                        DownloadEntity(
                                            0L, url, path.toString(),
                                            feedNodeModel.feedNodeModel?.get(i)?.__typename, packet1.id
                                        )
                                    )
                                }
                            }
                        } while (++i < count)
                    }
                }
                else{
                    // For a single-media post the name comes from fileNameForModel, which reads
                    // isVideo from the node itself.
                    val url = feedNodeModel.sourceUrl

                    if (url != null) {
                        val fileNme = fileNameForModel(feedNodeModel)
                        if(fileNme.isNotEmpty()){
                            var path:Uri? = null
                            // A null isVideo is treated as an image, matching fileNameForModel's
                            // .jpg choice.
                            if(feedNodeModel.isVideo != null && feedNodeModel.isVideo!!){
                                val dirPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path+"/instasaver/"+fileNme
                                path = insertVideoUri(fileNme, dirPath)
                            }
                            else{
                                val dirPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path+"/instasaver/"+fileNme
                                path = insertImageUri(fileNme, dirPath)
                            }

                            val packet1 = Request(url, path!!)
                            packet1.priority = Priority.NORMAL
                            packet1.networkType = NetworkType.ALL
                            val extras = buildExtras(
                                feedNodeModel,
                                true
                            )
                            packet1.extras = extras
                            packet1.groupId = 0
                            packet1.tag = feedNodeModel.id
                            packets.add(packet1)

                            // Queue child items
                            relationModels.add(
                                DownloadEntity(
                                    0L, feedNodeModel.sourceUrl, path.toString(),
                                    feedNodeModel.__typename, packet1.id
                                )
                            )
                        }
                    }
                }

        if(packets.size>0){
            for (x in 0 until (packets.size)){
                // toMutableExtras copies the request's extras, so the copy with "guid" added must
                // be assigned back for the change to take effect.
                val mainExtras = packets[x].extras.toMutableExtras()
                mainExtras.putString("guid", guid.toString())
                packets[x].extras = mainExtras
            }

        }
        // The same guid string goes with the batch as in each request's extras.
        downloadHelper?.enqueue(packets, guid.toString())

        // Uses the given view, or else the nav host fragment view. If making the Snackbar throws,
        // for example when no view is found, a Toast shows the same text instead.
        try {
            if(view != null){
                Snackbar.make(
                    view,
                    "Download started",
                    Snackbar.LENGTH_LONG
                )
                    .show()
            }
            else{
                Snackbar.make(
                    this.findViewById(R.id.followgofkapp_nav_host_fragment),
                    "Download started",
                    Snackbar.LENGTH_LONG
                ).show()
            }

        } catch (exception: Exception) {
            Toast.makeText(
                this,
                "Download started",
                Toast.LENGTH_SHORT
            )
                .show()
        }

        // The post row must be inserted first because each item row needs its id as postId. The
        // coroutine is not tied to this activity's lifecycle.
        GlobalScope.launch {
            val insert = AppPreferences.db().downloadDao().insertPost(dbPostModel)
            for(relationModel in relationModels){
                relationModel.postId = insert
            }
            AppPreferences.db().downloadDao().insertDownloads(relationModels)
        }

    }

    /**
     * Returns null before onCreate.
     */
    fun getDownloadHelper(): StoryDownloader? {
        return downloadHelper
    }

    fun getViewModel(): MainViewModel {
        // Lets callers get the view model even before onCreate; ViewModelProvider returns the same
        // instance for this activity's store.
        if(!::viewModel.isInitialized){
            viewModel = ViewModelProvider(this, ViewModelFactory()).get(
                MainViewModel::class.java
            )
        }
        return viewModel
    }

    /**
     * Starts logout process
     */
    fun logout() {
        GlobalScope.launch {
            // A missing or non-numeric stored id becomes null through toLongOrNull before the
            // delete.
            val currentId = AppPreferences.get().getString("CurrentUserInstaId", "0")?.toLongOrNull()
            EldeDorSDK.repository.deleteByUserId(currentId)
            val allUsers = EldeDorSDK.repository.getAllUsers()
            // If accounts remain, the first one becomes the default, and its cookie, ids and name
            // are copied into preferences before MainActivity restarts in a cleared task.
            // Otherwise the cookies and user list are removed and SplashActivity opens.
            if(allUsers.isNotEmpty()){
                allUsers[0].isDefault = true
                allUsers[0].cookie?.let { AppPreferences.get().putString("InstaCookies", it); EldeDorSDK.repository.refreshCookie(it) }
                AppPreferences.get().putLong("CurrentUserId", allUsers[0].uid.toLong())
                AppPreferences.get().putString("CurrentUserInstaId", allUsers[0].userId.toString())
                allUsers[0].userName?.let { AppPreferences.get().putString("CurrentUserName", it) }
                EldeDorSDK.repository.updateUsers(allUsers)
                // currentUser is read by ViewModelFactory, so the restarted screen's view model is
                // built for this account.
                currentUser = allUsers[0]
                EldeDorSDK.repository.refreshCurrentUser()

                AppPreferences.get().remove("CurrentUserList")
                // Switches to the main thread before navigating, since this runs inside a
                // background coroutine.
                withContext(Dispatchers.Main){
                    val intent = Intent(this@BaseActivity, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
            else{
                AppPreferences.get().remove("CurrentUserList")
                AppPreferences.get().remove("InstaCookies")
                currentUser = null
                withContext(Dispatchers.Main){
                    val intent = Intent(this@BaseActivity, SplashActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
            }



        }
    }

    /**
     * Opens rate app page on google play store
     */
    fun rateApp() {
        val packageName = packageName
        // Tries the store app's market scheme first. When no activity handles it, the web URL is
        // opened; if that has no handler either, the exception propagates.
        try {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }


    }

    /**
     * Shares a downloaded image
     */
    fun shareImage(
        uri: Uri?,
        shareToInstagram: Boolean,
        text: String?
    ) {

        var mUri:Uri? = uri
        // On API 28 and below the stored URI is a plain file path (see insertImageUri). It is
        // wrapped as a FileProvider content URI under packageName + ".provider" so the receiving
        // app can read it. On newer releases it is already a MediaStore content URI.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            val path = mUri?.path
            if (path != null) {
                mUri = FileProvider.getUriForFile(
                    this,
                    packageName + ".provider", File(path)
                )
            }
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        intent.putExtra(Intent.EXTRA_STREAM, mUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Limits the share intent to one fixed package instead of any app that accepts images.
        if (shareToInstagram) {
            intent.setPackage("com.instagram.android")
        }
        startActivity(Intent.createChooser(intent, "Share to"))
    }

    /**
     * Shares a media item, downloading it first when it is not downloaded yet
     */
    fun shareMedia(
        feedNodeModel: FeedNodeModel?,
        shareToInstagram: Boolean = false,
        sidePosition: Int = 0,
        view: View? = null
    ){
        // For a sidecar the child at sidePosition is checked, so sidePosition must be a valid
        // index into the child list.
        var urlToCheck: String? = feedNodeModel?.sourceUrl
        if(feedNodeModel?.__typename == "GraphSidecar"){
            urlToCheck = feedNodeModel.feedNodeModel?.get(sidePosition)?.sourceUrl
        }

        // When no finished file matches, the node is added to StoryDownloader's pending list and
        // the whole post is downloaded. For a sidecar only the chosen child is added. onCreate's
        // completion callback then calls shareMedia with that node, false and position 0.
        checkFileExists(  urlToCheck, { e, pkt ->
            if (!e) {
                if (feedNodeModel?.__typename == "GraphSidecar") {
                    StoryDownloader.getFeedNodes().add(feedNodeModel.feedNodeModel?.get(sidePosition))
                } else {
                    StoryDownloader.getFeedNodes().add(feedNodeModel)
                }
                downloadFile(feedNodeModel, view)
            } else {
                // "GraphVideo" and "GraphStoryVideo" share as video; a sidecar uses the chosen
                // child's isVideo; every other type shares as an image.
                val  path = pkt?.fileUri
                if (feedNodeModel?.__typename == "GraphVideo" || feedNodeModel?.__typename == "GraphStoryVideo") {
                    this.shareVideo(path, shareToInstagram, feedNodeModel.text)
                } else if (feedNodeModel?.__typename == "GraphSidecar"){

                    if(feedNodeModel.feedNodeModel?.get(sidePosition)?.isVideo!!){
                        this.shareVideo(path, shareToInstagram, feedNodeModel.text)
                    }
                    else{
                        this.shareImage(path, shareToInstagram, feedNodeModel.text)
                    }
                } else {
                    this.shareImage(path, shareToInstagram, feedNodeModel?.text)
                }
            }
        })

    }

    /**
     * Attaches language change when base app starts
     */
    override fun attachBaseContext(newBase: Context?) {
        // Runs before onCreate. A stored "applanguage" other than "default" is applied through
        // LocaleWrapper. Otherwise English is forced only when the device language is missing from
        // R.array.language_values; a listed device language, or a null context, keeps the device
        // locale.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(newBase)
        this.language = this.preferences?.getString("applanguage", "default")

        val deflang = Locale.getDefault().language

        if (this.language != null && this.language != "default"){
            super.attachBaseContext(LocaleWrapper.wrap(newBase!!, this.language!!))
        }
        else{
            var shouldUseDefault = false
            if(newBase != null){
                val supportedLangs =   newBase.resources?.getStringArray(R.array.language_values)
                if(supportedLangs != null && !supportedLangs.contains(deflang)){
                    shouldUseDefault = true
                }
            }

            if(shouldUseDefault){
                super.attachBaseContext(LocaleWrapper.wrap(newBase!!, "en"))
            }
            else{
                super.attachBaseContext(newBase)
            }


        }


    }

    /**
     * Shares downloaded video
     */
    fun shareVideo(
        uri: Uri?,
        shareToInstagram: Boolean,
        text: String?
    ) {
        var mUri = uri
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if(mUri?.path != null){
                val path = mUri.path
                if (path != null) {
                    mUri =  FileProvider.getUriForFile(
                        this,
                        packageName + ".provider",
                        File(path)
                    )
                }
            }

        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        intent.putExtra(Intent.EXTRA_STREAM, mUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (shareToInstagram) {
            intent.setPackage("com.instagram.android")
        }
        startActivity(Intent.createChooser(intent, "Share to"))
    }

    /**
     * Shows dialog
     */
    fun showDialog(
        message: String,
        okButton: String,
        onPositive: ((DialogInterface) -> Unit)?,
        cancelButton: String?,
        onNegative: ((DialogInterface) -> Unit)?
    ) {
        // Not cancelable, so only the buttons close it. The negative button appears only for a
        // non-empty cancelButton, and a null callback leaves that button with no extra action.
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton(okButton) { dialogInterface, i -> onPositiveClick(onPositive, dialogInterface, i) }
        if (!(cancelButton == null || cancelButton.isEmpty())) {
            builder.setNegativeButton(cancelButton) { dialogInterface, i -> onNegativeClick(onNegative, dialogInterface, i) }
        }
        builder.show()
    }

    /**
     * Shared by every instance. Reading firestore before any onCreate has set firestoreDB throws,
     * because the property is lateinit. currentUser is read whenever ViewModelFactory builds a
     * view model.
     */
    companion object {
        lateinit var firestoreDB: FirebaseFirestore
        val firestore get() = firestoreDB

        var currentUser: AppUserModel? = null
        val loadingState = MutableLiveData<Boolean>(false)
        val viewPagerState  = MutableLiveData<String>("")
    }

    /** Called after a batch unfollow; the screens hear of it through the event bus. */
    open fun onUsersUnfollowed() {}

    /**
     * Both helpers invoke the callback right away on the calling thread and return after it
     * finishes.
     */
    fun runCallbackAsync(callback: () -> Unit) {
        callback.invoke()
    }

    fun runCallback(callback: () -> Unit) {
        callback.invoke()
    }

    /**
     * Requests the in-app review flow once
     */
    fun requestReview() {

        // The preference flag is set only after the review-flow request succeeds, so a failed
        // request lets a later call try again. The launch result is not used, and "LoginDate" is
        // cleared together with the flag.
        if(!AppPreferences.get().getBoolean("reviewShowed1.0.3", false)){
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We got the ReviewInfo object
                    val flow = manager.launchReviewFlow(this, task.result)
                    flow.addOnCompleteListener { r ->
                        ignoreReviewResult(r)
                    }
                    AppPreferences.get().putBoolean("reviewShowed1.0.3", true)
                    AppPreferences.get().remove("LoginDate")
                }
            }
        }
    }

    private fun ignoreReviewResult(r: Task<Void>){

    }

    /**
     * Confirms premium access; always granted
     */
    fun confirmPremium(callback: (Boolean) -> Unit){
        // Invokes the callback synchronously, before this function returns.
        return callback.invoke(true)
    }

    /**
     * The button index i is not forwarded; the callback gets only the dialog.
     */
    private fun onPositiveClick(
        onPositive: ((DialogInterface) -> Unit)?,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        onPositive?.invoke(dialogInterface)
    }

    private fun onNegativeClick(
        onNegative: ((DialogInterface) -> Unit)?,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        onNegative?.invoke(dialogInterface)
    }

    /**
     * Created when the activity instance is constructed and used only by verifyPurchase.
     */
    private val functions: FirebaseFunctions = Firebase.functions

    /**
     * Sends the purchase's SKU list, token and package name to the "verifySubscription" callable.
     * The result is true only when the response map's "status" prints as "200", so 200 as a number
     * or as a string both pass. A failed call, a non-map result or a missing status leads to
     * false.
     */
    fun verifyPurchase(purchase: Purchase, result: (Boolean) -> Unit){

        val packageName = this.packageName
        val data = mapOf(
            "sku_id" to purchase.skus.toList(),
            "purchase_token" to purchase.purchaseToken,
            "package_name" to packageName
        )

        functions
            .getHttpsCallable("verifySubscription")
            .call(data)
            .continueWith {
                try {
                    val dataResult = it.result?.data as HashMap<Any, Any>
                    val status = dataResult["status"]
                    if(status.toString() == "200"){
                        result.invoke(true)
                    }
                    else{
                        result.invoke(false)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                    result.invoke(false)
                }

            }
    }

    /**
     * Ignores modelClass and always builds MainViewModel with the companion currentUser as it is
     * at creation time; the cast to T is unchecked.
     */
    private class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MainViewModel(
                currentUser
            ) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the slide-in transition on every screen that extends this class.
        overridePendingTransition(R.anim.followgofkapp_slide_in_right, R.anim.followgofkapp_slide_out_left)
        BaseActivity.firestoreDB = Firebase.firestore
        this.viewModel = ViewModelProvider(this, ViewModelFactory()).get(MainViewModel::class.java)
        val helper = StoryDownloader()
        this.downloadHelper = helper
        // The completion callback shares only the first pending node, then clears the whole list,
        // so any later entries are dropped; the posts argument is not used.
        helper.init(this@BaseActivity, this.contentResolver, { posts ->
            val list = StoryDownloader.getFeedNodes()
            val count = list.size
            if(count > 0){
                shareMedia(list[0], false, 0)
                list.clear()
            }
        })

    }

    override fun onResume() {
        super.onResume()
    }
}
