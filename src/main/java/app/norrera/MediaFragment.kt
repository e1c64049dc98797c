/*
 * Displays a single feed item: an image loaded into a PhotoView, or a video played by ExoPlayer in
 * a PlayerView, picked by the node's __typename. The node arrives through newInstance or
 * setFeedNode and is kept only in a field, so it must be set before onCreateView runs.
 * onCreateView only toggles the two views. A player is created by startPlayback, or by onResume
 * when playOnResume is true. Every onPause, onStop or onDestroy releases it.
 */
package app.norrera

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.story.loadImage
import com.eldedor.app.R
import com.galvotra.insdk.models.FeedNodeModel
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class MediaFragment : BaseFragment() {

    private var player: SimpleExoPlayer?=null
    private var dataSourceFactory: DataSource.Factory?=null
    /**
     * A null node, or any __typename other than GraphImage or GraphVideo, matches no branch, and
     * both views keep their layout defaults.
     */
    private var feedNode: FeedNodeModel?=null
    private var playOnResume = false

    companion object MediaFragmentFactory {
        fun newInstance(
            feedNode: FeedNodeModel
        ): MediaFragment {
            val fragment =
                MediaFragment()
            fragment.setFeedNode(feedNode)
            return fragment
        }
    }

    fun setFeedNode(node: FeedNodeModel?){
        this.feedNode = node
    }

    fun setPlayOnResume(playOnResume: Boolean){
        this.playOnResume = playOnResume
    }

    private fun preparePlayer(
        playerView: PlayerView?,
        sourcePath: String?
    ){
        player = SimpleExoPlayer.Builder(requireContext()).build()

        // sourceUrl goes straight into Uri.parse. The default data source factory covers http and
        // https as well as local and content URIs.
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

        // resetPosition and resetState are both false. playWhenReady then starts playback once the
        // source has buffered.
        player?.prepare(videoSource, false, false)
        player?.playWhenReady = true

        playerView?.setShutterBackgroundColor(
            Color.TRANSPARENT
        )
        playerView?.player = player
        playerView?.requestFocus()
    }

    private fun releasePlayer(){
        player?.release()
        // Nulling the field makes the repeated releases from onPause, onStop and onDestroy
        // harmless after the first.
        player = null
    }

    /**
     * The view lookup returns null if this is called before onCreateView or after the view is
     * destroyed, which leaves the new player unattached. The node type is not checked.
     */
    fun startPlayback() {
        val playerView: PlayerView? = view?.findViewById(R.id.followgofkapp_player_view)
        preparePlayer(playerView,feedNode?.sourceUrl)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.followgofkapp_fragment_sidecar_pager, container, false)

        when {
            // No existence check is made here; the URL is handed to loadImage as it is.
            feedNode?.__typename == "GraphImage" -> {
                rootView.findViewById<PhotoView?>(R.id.followgofkapp_photo_view)?.let {
                    it.loadImage(
                        feedNode?.sourceUrl)
                }
                rootView.findViewById<PhotoView?>(R.id.followgofkapp_photo_view)?.visibility = View.VISIBLE
                rootView.findViewById<PlayerView?>(R.id.followgofkapp_player_view)?.visibility = View.GONE
            }
            feedNode?.__typename == "GraphVideo" -> {
                rootView.findViewById<PhotoView?>(R.id.followgofkapp_photo_view)?.visibility = View.GONE

                rootView.findViewById<PlayerView?>(R.id.followgofkapp_player_view)?.visibility = View.VISIBLE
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
        releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Because onPause released the player, this is the only automatic restart. Without
        // playOnResume, a returning page stays stopped until startPlayback is called.
        if(playOnResume){
            if(feedNode?.__typename == "GraphVideo"){
                val playerView: PlayerView? = view?.findViewById(R.id.followgofkapp_player_view)
                preparePlayer(playerView, feedNode?.sourceUrl)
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
