/*
 * Shows one downloaded post in detail and offers actions on it. onCreateView reads the post id
 * from the arguments and observes it through the view model; each emitted post is stored by
 * onPostLoaded and handed to bindPostViews. bindPostViews picks a display by post type: a local
 * video in an ExoPlayer view, a multi-item post in a ViewPager of DownloadMediaFragment pages, or
 * otherwise an image. It then wires the action buttons. The share and open actions use
 * currentIndex, which the pager listener keeps equal to the visible page, so they act on the item
 * on screen. The player follows the fragment's pause, resume and destroy callbacks.
 */
package com.eldedor.app.view.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import app.norrera.BaseFragment
import app.norrera.DownloadMediaFragment
import app.story.loadImage

import com.eldedor.app.R
import com.eldedor.app.models.PostWithDownloadsEntityModel
import com.eldedor.app.view.activities.BaseActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import core.AppPreferences

import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadFileDetailFragment : BaseFragment() {
    /**
     * Null until the first emission from the view model, so every read goes through safe calls.
     * Each later emission replaces it and binds the views again.
     */
    private var post: PostWithDownloadsEntityModel? = null

    /**
     * Created only for single-video posts; multi-item pages play through their own
     * DownloadMediaFragment instances.
     */
    private var player: SimpleExoPlayer? = null
    private var dataSourceFactory: DataSource.Factory? = null

    /**
     * Index of the visible pager page, starting at 0. It is read by the share and open actions and
     * by the page listener, which uses the old value before overwriting it.
     */
    var currentIndex = 0
    /**
     * Filled by the adapter's getItem, keyed by page position. A page created again overwrites its
     * entry, so the map holds the latest instance for each position.
     */
    val pageFragments: HashMap<Int, DownloadMediaFragment> = HashMap()

    /**
     * Cleared by the first getItem call and never set back to true. Only the first multi-item page
     * ever built by this fragment instance is told to play on resume.
     */
    var autoPlay = true

    // On Android 10 and later the file is not checked and is taken as present.
    private fun isLocalFileAvailable(file: String): Boolean {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return true
        }

        return java.io.File(file).exists()
    }

    private fun setupPlayer(exoPlayerView: PlayerView?, videoPath: String) {
        // A post loaded again replaces the player, so the earlier one is released first.
        releasePlayer()
        // The player starts preparing at once and plays when ready. onPause and onStop later turn
        // that flag off, and onResume turns it back on.
        this.player = SimpleExoPlayer.Builder(requireContext()).build()

        this.dataSourceFactory = DefaultDataSourceFactory(
            requireContext(), Util.getUserAgent(
                requireContext(), "mediaPlayerSample"
            )
        )

        // The path is parsed as a Uri and read progressively, so a file path or content Uri string
        // goes through the same data source factory.
        val mediaSource: ProgressiveMediaSource =
            ProgressiveMediaSource.Factory(
                this.dataSourceFactory!!
            ).createMediaSource(Uri.parse(videoPath))

        // Prepared with both reset flags false, so the new source keeps the player's current
        // position and state.
        this.player!!.prepare(mediaSource, false, false)
        this.player!!.playWhenReady = true

        exoPlayerView?.setShutterBackgroundColor(Color.TRANSPARENT)
        exoPlayerView?.player = player
        exoPlayerView?.requestFocus()
    }

    private fun bindPostViews(v: View?) {
        val type = post?.post?.type
        // Both video types use the first download only; a post with an empty download list would
        // fail at get(0).
        if (type == "GraphVideo" || type == "GraphStoryVideo") {
            val localVideoPath = post?.downloads?.get(0)?.sourcePath
            // The player is built only when the file check passes. Otherwise the user gets a toast
            // and the player view keeps its layout visibility.
            if (localVideoPath?.let { this.isLocalFileAvailable(it) } == true) {
                val exoPlayerView = v?.findViewById<PlayerView>(R.id.followgofkapp_playerView)
                if (localVideoPath != null) setupPlayer(exoPlayerView, localVideoPath)
                exoPlayerView?.visibility = View.VISIBLE
            } else {
                Toast.makeText(context, getString(R.string.followgofkapp_download_item_deleted), Toast.LENGTH_SHORT).show()
            }
        } else if (type == "GraphSidecar") {
            val textView = v?.findViewById<AppCompatTextView>(R.id.followgofkapp_txt_counter)
            // The counter starts at the first page. With three downloads it reads "1/3" until
            // onPageSelected updates it.
            textView?.text = "1/${post?.downloads?.size}"

            val vp = v?.findViewById<ViewPager>(R.id.followgofkapp_viewPager)
            vp?.adapter = object : FragmentStatePagerAdapter(
                childFragmentManager,
                -2
            ) {
                override fun getCount(): Int {
                    return post?.downloads?.size ?: 0
                }

                // The pager calls this lazily as pages come into range, so pageFragments only
                // holds pages that have been built.
                override fun getItem(position: Int): Fragment {
                    val data = post?.downloads?.get(position)
                    val fragment: DownloadMediaFragment = DownloadMediaFragment.newInstance(data)
                    pageFragments[position] = fragment

                    // Only the first page created starts playing by itself
                    if (autoPlay) {
                        fragment.setPlayOnResume(true)
                        autoPlay = false
                    }

                    return fragment
                }
            }
            vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}

                // currentIndex still holds the previous page here. Moving from page 0 to page 2 of
                // 3 pauses page 0 if its type is "GraphVideo", sets the index to 2, shows "3/3",
                // and starts playback on page 2 if it has been built.
                override fun onPageSelected(position: Int) {
                    val data = post?.downloads?.get(currentIndex)
                    if (data?.type == "GraphVideo") {
                        this@DownloadFileDetailFragment.pageFragments[currentIndex]?.onPause()
                    }
                    currentIndex = position
                    val textView = v?.findViewById<AppCompatTextView>(R.id.followgofkapp_txt_counter)
                    textView?.text = "${currentIndex + 1}/${post?.downloads?.size}"
                    this@DownloadFileDetailFragment.pageFragments[position]?.startPlayback()
                }
            })
            vp?.visibility = View.VISIBLE
        } else {
            // The image branch covers every type other than the video and multi-item types. It
            // loads the first download's path whether or not the file check passes.
            val localImagePath = post?.downloads?.get(0)?.sourcePath
            if (localImagePath?.let { this.isLocalFileAvailable(it) } == true) {
            }
            val imageView = v?.findViewById<ImageView>(R.id.followgofkapp_imgview)
            if (imageView != null) {
                imageView.loadImage(post?.downloads?.get(0)?.sourcePath)
            }
            imageView?.visibility = View.VISIBLE
            // The caption and hashtag buttons are made visible only for a post whose id is the
            // string "0". Their click listeners are attached below in every case.
            if (this.post?.post?.postId == "0") {
                v?.findViewById<ImageView>(R.id.followgofkapp_share_caption)?.visibility = View.VISIBLE
                v?.findViewById<ImageView>(R.id.followgofkapp_share_hashtags)?.visibility = View.VISIBLE
            }
        }
        val deleteDownloadCTA =
            v?.findViewById<ImageView>(R.id.followgofkapp_delete_download_cta)
        deleteDownloadCTA?.setOnClickListener {
            this.deleteDownloads(
                it
            )
        }
        val shareCTA = v?.findViewById<ImageView>(R.id.followgofkapp_share_cta)
        shareCTA?.setOnClickListener { this.shareMedia(it) }
        val openCTA = v?.findViewById<ImageView>(R.id.followgofkapp_open_cta)
        openCTA?.setOnClickListener { this.openMedia(it) }
        val openProfileCTA = v?.findViewById<ImageView>(R.id.followgofkapp_open_profile_cta)
        openProfileCTA?.setOnClickListener { this.openProfile(it) }
        val copyCaptionCTA = v?.findViewById<ImageView>(R.id.followgofkapp_share_caption)
        copyCaptionCTA?.setOnClickListener { this.copyCaption(it) }
        val copyHashtagsCTA = v?.findViewById<ImageView>(R.id.followgofkapp_share_hashtags)
        copyHashtagsCTA?.setOnClickListener { this.copyHashtags(it) }
    }

    /**
     * Returns null when the post, the item or its path is null. An index beyond the download list
     * makes get throw instead.
     */
    private fun sourceUri(index: Int): Uri? {
        return post?.downloads?.get(index)?.sourcePath?.let {
            Uri.parse(
                it
            )
        }
    }

    private fun openMedia(view: View?) {
        val baseActivity = activity as BaseActivity
        val type = post?.post?.type
        val caption = post?.post?.text
        when {
            // Passing false rather than true is the only difference from shareMedia's calls to the
            // same BaseActivity methods.
            type == "GraphVideo" || type == "GraphStoryVideo" -> baseActivity.shareVideo(sourceUri(0), false, caption)
            type == "GraphSidecar" -> {
                // Here a multi-item entry counts as video when its type contains "Video".
                // shareMedia requires the exact type "GraphVideo" instead.
                if (post?.downloads?.get(currentIndex)?.type?.contains("Video")!!) {
                    baseActivity.shareVideo(sourceUri(currentIndex), false, caption)
                } else {
                    baseActivity.shareImage(sourceUri(currentIndex), false, caption)
                }
            }
            else -> baseActivity.shareImage(sourceUri(0), false, caption)
        }
    }

    private fun openProfile(view: View?) {
        val username = post?.post?.username

        // Only the empty string skips the call; a null username is passed on to
        // openInstagramProfile.
        if (username != "") {
            this.openInstagramProfile(username)
        }
    }

    private fun copyCaption(view: View?) {
        // Any exception from the clipboard lookup or the toast is caught and ignored, so a failed
        // copy shows no message.
        try {
            val text = post?.post?.text
            val clipboard: ClipboardManager =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("insta-downloader", text)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(
                context, getString(R.string.followgofkapp_copy_clipboard_message), Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {

        }
    }

    private fun copyHashtags(view: View?) {
        try {
            // With no caption the method returns before touching the clipboard.
            val text = post?.post?.text ?: return

            val hashtags: MutableList<String?> = ArrayList<String?>()
            // \w covers letters, digits and underscore. For "Sunny #day_1! #beach-time", the
            // matches are "#day_1" and "#beach", joined by a space.
            val hashtagMatcher = Pattern.compile("(#\\w+)").matcher(text)
            while (hashtagMatcher.find()) {
                val group = hashtagMatcher.group(1) ?: continue

                hashtags.add(group)
            }

            // A caption without hashtags yields an empty string, which is still copied and still
            // triggers the toast.
            val hashtagsStr = hashtags.joinToString(" ")
            val clipboard: ClipboardManager =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("insta-downloader", hashtagsStr)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(
                context, getString(R.string.followgofkapp_copy_clipboard_message), Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {

        }
    }

    // Removes the fetch requests and stored rows of this post, then closes the screen
    private fun deleteDownloads(view: View?) {
        // The coroutine runs off the main thread, so the database deletes do not block the UI.
        // Only the back navigation is switched to the main dispatcher.
        GlobalScope.launch {
            // A null download list makes !! throw inside the coroutine, and the following deletes
            // and the back navigation do not run. A missing fetch id has no download to remove.
            for (i in 0 until post?.downloads?.size!!) {
                post?.downloads?.get(i)?.fetchRequestId?.let { getFetchManager()?.delete(it) }
            }
            post?.post?.thumbnailFetchId?.let { getFetchManager()?.delete(it) }
            // The download rows are deleted before the post row. The fetch entries are removed
            // first, so both stores are cleared before the screen closes.
            AppPreferences.db().downloadDao().deleteDownloads(post?.downloads)
            AppPreferences.db().downloadDao().deletePost(post?.post)
            withContext(Dispatchers.Main) {
                activity?.onBackPressed()
            }
        }
    }

    private fun shareMedia(view: View?) {
        val baseActivity = activity as BaseActivity
        val type = post?.post?.type
        val caption = post?.post?.text
        when {
            type == "GraphVideo" || type == "GraphStoryVideo" -> baseActivity.shareVideo(sourceUri(0), true, caption)
            type == "GraphSidecar" -> {
                if (post?.downloads?.get(currentIndex)?.type == "GraphVideo") {
                    baseActivity.shareVideo(sourceUri(currentIndex), true, caption)
                } else {
                    baseActivity.shareImage(sourceUri(currentIndex), true, caption)
                }
            }
            else -> baseActivity.shareImage(sourceUri(0), true, caption)
        }
    }

    /**
     * Runs on every LiveData emission, so a changed post rebinds the views and adds listeners
     * again to the same view instances.
     */
    private fun onPostLoaded(v: View, downloadedPost: PostWithDownloadsEntityModel?) {
        this.post = downloadedPost
        this.bindPostViews(v)
    }

    private fun releasePlayer() {
        // Release is not followed by setting the field to null, so a later call on the same
        // fragment calls release on the same instance again.
        player?.release()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(
            R.layout.followgofkapp_fragment_download_file_detail, container, false
        )

        // A missing argument bundle skips loading entirely. A bundle without the key loads id 0.
        arguments?.getInt("downloadedPostId", 0)?.let { downloadedPostId ->
            this.viewModel.getDownloadedPost(downloadedPostId)
                .observe(viewLifecycleOwner) { downloadedPost ->
                    onPostLoaded(
                        view, downloadedPost
                    )
                }
        }

        return view
    }

    override fun refreshContent() {}

    override fun onDestroy() {
        super.onDestroy()

        // The player is released in onDestroy, or when a new one replaces it; pausing happens in
        // onPause and onStop, so returning to the screen can resume the same player.
        this.releasePlayer()
    }

    override fun onStop() {
        super.onStop()

        // onPause already turns playback off; doing it again here keeps the player paused on paths
        // where only onStop runs.
        player?.playWhenReady = false
    }

    override fun onPause() {
        super.onPause()

        player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()

        // Has no effect until setupPlayer has created a player. After that, the player resumes
        // when the fragment comes back to the front.
        player?.playWhenReady = true
    }
}
