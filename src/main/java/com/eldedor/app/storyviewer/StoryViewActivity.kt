/*
 * Plays one user's stories in order, showing images with Glide and videos with ExoPlayer under a
 * segmented progress bar that moves the story forward. The progress view calls onNext, onPrev and
 * onComplete, which change counter and call showCurrentStory; for a video that builds a fresh
 * player whose loading callback sets the segment's duration and restarts progress. Touches on the
 * previous and next areas pause playback on press and resume it on release. A three-second timer,
 * set only while isHolding is false, pauses playback and opens an options dialog. The flags
 * isResumed, isPrepared and isHolding decide when playback may start.
 */
package com.eldedor.app.storyviewer

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.MotionEvent
import android.view.View

import story.StoryTouchListener
import story.StoryUser
import story.hide
import story.show

import com.bumptech.glide.Glide
import com.eldedor.app.view.activities.BaseActivity
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import databinding.StoryViewBinding
import dialog.StoryOptionsDialog

import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class StoryViewActivity : BaseActivity(), StoriesProgressView.StoriesListener {

    /**
     * Replaced by each call to initializePlayer and released in onComplete and onDestroy.
     */
    private var player: SimpleExoPlayer? = null
    private var dataSourceFactory: DataSource.Factory? = null

    /**
     * Index into stories of the story on screen; onNext and onPrev keep it between 0 and
     * stories.size - 1.
     */
    private var counter = 0
    /**
     * Set on press, on video loading and when a timer fires; ACTION_UP compares it with holdDelay
     * to tell a hold from a tap.
     */
    private var lastTouchTime: Long = 0
    private var holdDelay: Long = 500
    /**
     * Set in onResume; until then resumePlayback and initializePlayer leave the player paused.
     */
    private var isResumed = false
    /**
     * Becomes true once a video stops loading; onResume uses it to wait for a video that is not
     * ready yet.
     */
    private var isPrepared = false
    /**
     * While true no three-second timer is scheduled, and onTap only skips stories while it is
     * true.
     */
    private var isHolding = false
    private var pauseDialog: StoryOptionsDialog? = null

    /**
     * The cast fails if the intent has no EXTRA_STORY_USER, so callers must always supply it.
     */
    private val storyUser by lazy { intent?.getSerializableExtra(EXTRA_STORY_USER) as StoryUser }
    private val stories by lazy { storyUser.stories }
    /**
     * Only usable between inflation in onCreate and onDestroy; the timer coroutine checks _binding
     * directly for that reason.
     */
    private val binding get() = _binding!!
    private var _binding: StoryViewBinding? = null

    /**
     * Fades only from full opacity, so repeated long presses do not restart the animation.
     */
    private fun hideOverlay() {
        if (binding.overlay.alpha == 1f) {
            binding.overlay.animate().setDuration(200).alpha(0f).start()
        }
    }

    /**
     * Always ends with a new player for stories[counter].url: any previous one is released first,
     * then the player is prepared, attached to the view and given a listener.
     */
    private fun initializePlayer() {
        if (player == null) {
            player = SimpleExoPlayer.Builder(this).build()
        } else {
            player?.release()
            player = null

            player = SimpleExoPlayer.Builder(this).build()
        }

        dataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(
                this,
                "mediaPlayerSample"
            )
        )
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory!!)
            .createMediaSource(Uri.parse(stories[counter].url))

        player?.prepare(mediaSource, false, false)

        // Before onResume has run, the player is prepared but not started.
        if (isResumed)
            player?.setPlayWhenReady(true)

        binding.reaportsfkstoryDisplayVideo.setShutterBackgroundColor(Color.BLACK)
        binding.reaportsfkstoryDisplayVideo.player = player
        player?.addListener(object : Player.EventListener {
            override fun onLoadingChanged(isLoading: Boolean) {
                super.onLoadingChanged(isLoading)
                // While buffering, both video and progress pause so the bar does not run ahead of
                // the video.
                if (isLoading) {
                    binding.reaportsfkstoryDisplayVideoProgress.show()
                    lastTouchTime = System.currentTimeMillis()
                    pausePlayback()
                } else {
                    binding.reaportsfkstoryDisplayVideoProgress.hide()
                    val progressBar = binding.storiesProgress.getProgressBar(counter)
                    // The segment gets the video's own length; 8000 ms is used only when player is
                    // null.
                    progressBar.duration = player?.duration ?: 8000L
                    isPrepared = true
                    resumePlayback()
                    if (!isHolding) {
                        // The task runs on the Timer thread, so the pause and dialog are launched
                        // on the main thread, and only if the activity and binding still exist.
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                if (!isFinishing && !isDestroyed) {
                                    lastTouchTime = System.currentTimeMillis()
                                    MainScope().launch {
                                        if (_binding != null) {
                                            pausePlayback()
                                            showOptionsDialog()
                                        }
                                    }
                                }
                            }
                        }, 3000)
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                binding.reaportsfkstoryDisplayVideoProgress.hide()
                // A failed video skips ahead unless it is the last story, where the viewer stays
                // on it.
                if (counter != stories.size - 1) {
                    binding.storiesProgress.skipNext()
                }
            }
        })
    }

    private fun onCloseClicked(v: View) {
        finish()
    }

    private fun setupViews() {
        // One listener serves both tap areas; onTap tells them apart by the view it receives.
        val touchListener = object : StoryTouchListener(this@StoryViewActivity) {
            override fun onTap(view: View) {
                if (isHolding) {
                    if (view == binding.nextArea) {
                        if (counter != stories.size - 1)
                            binding.storiesProgress.skipNext()
                    } else if (view == binding.prevArea) {
                        if (counter != 0)
                            binding.storiesProgress.skipPrev()
                    }
                }
            }

            override fun onSwipeLeft() {
            }

            override fun onSwipeRight() {
            }

            override fun onLongPress() {
                hideOverlay()
            }

            override fun handleTouch(
                view: View,
                event: MotionEvent
            ): Boolean {
                // On press, playback pauses; on release, it resumes and the overlay shows again.
                super.handleTouch(view, event)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastTouchTime = System.currentTimeMillis()
                        pausePlayback()
                        return false
                    }
                    MotionEvent.ACTION_UP -> {
                        showOverlay()
                        resumePlayback()
                        // Example: press at 1000 ms and release at 1600 ms gives 600 > 500, so the
                        // release is reported as handled and not as a tap.
                        if (holdDelay < (System.currentTimeMillis() - lastTouchTime)) {
                            return true
                        }
                        return false
                    }
                }
                return false
            }
        }

        binding.prevArea.setOnTouchListener(touchListener)
        binding.nextArea.setOnTouchListener(touchListener)

        // A missing position extra is passed as -1.
        binding.storiesProgress.setStories(
            stories.size,
            intent?.getIntExtra(EXTRA_POSITION, -1) ?: -1
        )
        // 4000 ms applies to image stories; a video overwrites its own segment once loaded.
        binding.storiesProgress.setAllStoryDuration(4000L)
        binding.storiesProgress.setStoriesListener(this)
        Glide.with(this@StoryViewActivity).load(storyUser.profilePicUrl)
            .circleCrop()
            .into(binding.avatarView)
        binding.usernameView.text = storyUser.username
    }

    /**
     * The dialog is built once and reused; choice 1 or 2 sets isHolding and resumes, and choice 0
     * closes the viewer through onBackPressed.
     */
    private fun showOptionsDialog() {
        if (pauseDialog == null) {
            pauseDialog = StoryOptionsDialog.newInstance {
                // 0 closes the viewer, 1 and 2 keep it open
                when (it) {
                    1, 2 -> {
                        isHolding = true
                        pauseDialog?.dismiss()
                        resumePlayback()
                    }
                    0 -> {
                        pauseDialog?.dismiss()
                        onBackPressed()
                    }
                }
            }
        }

        try {
            pauseDialog?.show(supportFragmentManager, "dialog")
        } catch (e: Exception) {
        }
    }

    private fun showOverlay() {
        if (binding.overlay.alpha == 0f) {
            binding.overlay.animate().setDuration(100).alpha(1f).start()
        }
    }

    private fun showCurrentStory() {
        // Stops any playing video before switching, including when the new story is an image.
        player?.stop()
        if (stories[counter].isVideo) {
            binding.reaportsfkstoryDisplayVideo.show()
            binding.reaportsfkstoryDisplayImage.hide()
            binding.reaportsfkstoryDisplayVideoProgress.show()
            initializePlayer()
        } else {
            binding.reaportsfkstoryDisplayVideo.hide()
            binding.reaportsfkstoryDisplayVideoProgress.hide()
            binding.reaportsfkstoryDisplayImage.show()

            Glide.with(this).load(stories[counter].url)
                .into(binding.reaportsfkstoryDisplayImage)
            // Image stories have no loading callback, so the options timer is set here.
            if (!isHolding) {
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        lastTouchTime = System.currentTimeMillis()
                        MainScope().launch {
                            pausePlayback()
                            showOptionsDialog()
                        }
                    }
                }, 3000)
            }
        }
        // storyDate is taken as epoch milliseconds and shown in month-day-year, 24-hour form.
        val cal: Calendar = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = stories[counter].storyDate
        val date: String = DateFormat.format("MM-dd-yyyy HH:mm:ss", cal).toString()
        binding.dateView.text = date
    }

    /**
     * Lets other classes reach the shared dialog, which is null until the first showOptionsDialog
     * call.
     */
    fun getPauseDialog() = pauseDialog
    /**
     * With no player, only the progress bar pauses.
     */
    fun pausePlayback() {
        player?.setPlayWhenReady(false)
        binding.storiesProgress.pauseProgress()
    }

    /**
     * Does nothing before onResume, so calls from callbacks during setup cannot start playback
     * early.
     */
    fun resumePlayback() {
        if (isResumed) {
            player?.setPlayWhenReady(true)
            showOverlay()
            binding.storiesProgress.resumeProgress()
        }
    }

    /**
     * Releases the player after the last segment but leaves the activity open.
     */
    override fun onComplete() {
        player?.release()
    }

    override fun onNext() {
        // Example: with 3 stories and counter at 2, 3 <= 3 returns without change.
        if (stories.size <= counter + 1) {
            return
        }
        ++counter
        showCurrentStory()
    }

    override fun onPrev() {
        if (counter - 1 < 0) return
        --counter
        showCurrentStory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before showCurrentStory so the first story schedules no options timer.
        isHolding = true

        _binding = StoryViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.reaportsfkstoryDisplayVideo.setUseController(false)

        // Runs before setupViews, so the first video may start loading before the progress bar has
        // its stories.
        showCurrentStory()
        setupViews()

        binding.closeButton.setOnClickListener(this::onCloseClicked)
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        // Cleared after release so late timer coroutines find _binding null and skip their UI
        // work.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        player?.setPlayWhenReady(false)
        // Pauses every segment, not only the current one as pausePlayback does.
        binding.storiesProgress.pauseAll()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true

        // An unready video stays paused; its loading callback resumes both player and progress
        // once it is ready.
        if (stories[counter].isVideo && !isPrepared) {
            player?.setPlayWhenReady(false)
            return
        }

        // Seeks to 5 ms and restarts the progress from counter, so the bar matches the story on
        // screen.
        player?.seekTo(5)
        player?.setPlayWhenReady(true)
        if (counter == 0) {
            binding.storiesProgress.start()
        } else {
            binding.storiesProgress.startFrom(counter)
        }
    }

    companion object {
        const val EXTRA_STORY_USER = "EXTRA_STORY_USER"
        const val EXTRA_POSITION = "EXTRA_POSITION"
    }
}
