/*
 * Shows one downloaded item, either an image in a zoomable PhotoView or a video in an ExoPlayer
 * PlayerView, chosen once in onCreateView by the entity's type string. The entity and the
 * playOnResume flag must be set before the view is created, and they are kept only in fields, not
 * in the fragment arguments. onCreateView never starts a video. Playback begins when a caller
 * invokes startPlayback, or in onResume when playOnResume is set. The player lives from
 * preparePlayer until the next onPause, onStop or onDestroy, each of which releases it, so
 * playback must be started again after every pause.
 */
package app.norrera

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.story.loadImage
import com.eldedor.app.R
import com.eldedor.app.models.DownloadEntity
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.io.File

class DownloadMediaFragment : BaseFragment() {

    private var player: SimpleExoPlayer?=null
    private var dataSourceFactory: DataSource.Factory?=null
    /**
     * A null entity, or a type other than the two handled strings, leaves the inflated layout with
     * its default visibility and no content.
     */
    private var downloadEntity: DownloadEntity?=null
    private var playOnResume = false

    companion object Factory {
        fun newInstance(
            downloadEntity: DownloadEntity?
        ): DownloadMediaFragment {
            val fragment =
                DownloadMediaFragment()
            fragment.setDownloadEntity(downloadEntity)
            return fragment
        }
    }

    fun setDownloadEntity(entity: DownloadEntity?){
        this.downloadEntity = entity
    }

    fun setPlayOnResume(playOnResume: Boolean){
        this.playOnResume = playOnResume
    }

    /**
     * Above Android 9 (API 28) the path is not checked and counts as present. On API 28 and below,
     * a missing file makes onCreateView show the deleted-item toast instead of the media.
     */
    private fun isFileAvailable(filePath: String): Boolean {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            return true
        return File(filePath).exists()
    }

    private fun preparePlayer(
        playerView: PlayerView?,
        sourcePath: String?
    ){
        player = SimpleExoPlayer.Builder(requireContext()).build()

        // The default factory handles plain file paths as well as content and network URIs, so
        // sourcePath can be a local path with no scheme.
        dataSourceFactory = DefaultDataSourceFactory(
            requireContext(),
            Util.getUserAgent(
                requireContext(),
                "mediaPlayerSample"
            )
        )
        val videoSource: MediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory!!)
                .createMediaSource(
                    Uri.parse(sourcePath)
                )

        // Both false flags leave position and state unreset. With playWhenReady set, playback
        // begins as soon as enough data is buffered.
        player?.prepare(videoSource, false, false)
        player?.playWhenReady = true

        // A transparent shutter lets whatever lies behind the PlayerView show until the first
        // video frame is drawn.
        playerView?.setShutterBackgroundColor(
            Color.TRANSPARENT
        )
        playerView?.player = player
        playerView?.requestFocus()
    }

    private fun releasePlayer(){
        player?.release()
        // Clearing the field makes later release calls do nothing, since onPause, onStop and
        // onDestroy may each run in turn.
        player = null
    }

    /**
     * Needs the view from onCreateView. Before that, the PlayerView lookup yields null and the
     * player is built but attached to no view. The entity type is not checked here.
     */
    fun startPlayback() {
        val playerView: PlayerView? = view?.findViewById(R.id.followgofkapp_player_view)
        preparePlayer(playerView,downloadEntity?.sourcePath)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.followgofkapp_fragment_sidecar_pager, container, false)

        when {
            downloadEntity?.type == "GraphImage" -> {
                // A null sourcePath or a missing file skips the view setup entirely and only shows
                // the toast.
                if(downloadEntity?.sourcePath?.let { isFileAvailable(it) } == true){
                    rootView.findViewById<PhotoView?>(R.id.followgofkapp_photo_view)?.let {
                        it.loadImage(
                            downloadEntity?.sourcePath)
                    }
                    rootView.findViewById<PhotoView?>(R.id.followgofkapp_photo_view)?.visibility = View.VISIBLE
                    rootView.findViewById<PlayerView?>(R.id.followgofkapp_player_view)?.visibility = View.GONE
                }
                else{
                    Toast.makeText(context,getString(R.string.followgofkapp_download_item_deleted),Toast.LENGTH_SHORT).show()
                }
            }
            // Only visibility is switched here. The video is loaded later by startPlayback or
            // onResume.
            downloadEntity?.type == "GraphVideo" -> {
                if(downloadEntity?.sourcePath?.let{isFileAvailable(it)} == true){
                    rootView.findViewById<PhotoView?>(R.id.followgofkapp_photo_view)?.visibility = View.GONE
                    rootView.findViewById<PlayerView?>(R.id.followgofkapp_player_view)?.visibility = View.VISIBLE

                }
                else{
                    Toast.makeText(context,getString(R.string.followgofkapp_download_item_deleted),Toast.LENGTH_SHORT).show()
                }
            }
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Because the player is released on pause, a fragment that comes back to the foreground
        // replays only if playOnResume is true.
        releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        // The restart happens only for a video entity with the flag set, and it does not repeat
        // the file check from onCreateView.
        if(playOnResume){
            if(downloadEntity?.type == "GraphVideo"){
                val playerView: PlayerView? = view?.findViewById(R.id.followgofkapp_player_view)
                preparePlayer(playerView, downloadEntity?.sourcePath)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    override fun refreshContent() {

    }
}
