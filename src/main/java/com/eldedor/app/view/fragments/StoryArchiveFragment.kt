/*
 * Shows the archived stories in a list and refreshes their media links and viewer counts. Once the
 * archived stories arrive, an adapter is bound that opens a detail screen on tap, and the archive
 * response is then observed; up to its first 30 item ids are used to request media. In a
 * background coroutine, each reel item that exists in the local repository gets a new thumbnail, a
 * new source URL and a viewer count that never drops. The model is written back and the same
 * values are copied onto the matching entry in `stories`. Ids of stories with viewers that are not
 * yet refreshed after archive go to a unique worker that needs a network connection, and the list
 * is redrawn on the main thread.
 */
package com.eldedor.app.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.eldedor.app.R
import app.norrera.BaseFragment
import adapters.StoryArchiveAdapter
import com.eldedor.app.workmanager.EldeDorArchivedStoryViewersWorker
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.StoryModel
import com.galvotra.insdk.models.Reels
import com.galvotra.insdk.models.StoryArchiveItemModel
import com.galvotra.insdk.models.StoryArchiveResponseModel
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class StoryArchiveFragment : BaseFragment() {
    /**
     * Holds the last list from getArchivedStories; fetchViewers finds entries here by storyId and
     * edits them in place.
     */
    var stories: List<StoryModel>? = null
        override fun refreshContent() {
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View? {
            // A non-null rootView is returned as is, skipping inflation and observeArchive, so no
            // second archive observer is added.
            if (rootView != null) {
                return rootView
            }

            val view: View? =
                inflater.inflate(R.layout.followgofkapp_fragment_story_archive, container, false);


            observeArchive(view)

            return view
        }

        private fun observeArchive(
            view: View?,
        ) {
            // Observed against this fragment, which keeps its view, so the observer goes with it.
            viewModel.getArchivedStories().observe(this) { stories ->
                bindStories(this, view, stories)
            }

        }


        private fun bindStories(
            fragment: StoryArchiveFragment,
            view: View?,
            stories: List<StoryModel>,
        ) {
            fragment.stories = stories
            // The archive observer is registered inside this callback, so archive work starts only
            // after fragment.stories holds a list for fetchViewers to match against.
            fragment.viewModel.getStoryArchieve().observe(fragment, { archive ->
                onArchiveLoaded(fragment, archive)
            })
            val adapter = StoryArchiveAdapter(stories = stories) { item ->
                fragment.findNavController().navigate(
                    R.id.followgofkapp_action_storyArchiveFragment_to_storyArchiveDetailFragment,
                    bundleOf("storyItem" to item)
                )
            }
            view?.findViewById<RecyclerView>(R.id.kfm_rvStoryArchive)?.adapter = adapter
        }

        private fun onArchiveLoaded(fragment: StoryArchiveFragment, archive: StoryArchiveResponseModel?) {
            collectStoryIds(archive?.items)
        }

        private fun collectStoryIds(items: List<StoryArchiveItemModel>?) {
            val storyIds = arrayListOf<String>()
            // Only the first 30 archive items are read, and a null id skips that item by returning
            // from the lambda; for example, 30 items with one null id give 29 ids.
            items?.take(30)?.forEach { item ->
                storyIds.add(item.id?: return@forEach)
            }
            // With no ids, no media request, worker or redraw happens.
            if (storyIds.isEmpty()) return
            // Both lists are created once per collectStoryIds call and reused by every emission of
            // the media observer below.
            val storyIdsForViewerUpdate = arrayListOf<String>()
            val reels = arrayListOf<Reels>()
            viewModel.getStoryArchieveMedias(storyIds).observe(this, { data ->
                fetchViewers(storyIds, storyIdsForViewerUpdate, this, reels, data)
            })
        }

        private fun fetchViewers(
            storyIds: ArrayList<String>,
            storyIdsForViewerUpdate: ArrayList<String>,
            fragment: StoryArchiveFragment,
            reels: ArrayList<Reels>,
            data: Any,
        ) {
            // The response is turned into JSON text by Gson and then parsed as a JSONObject, so
            // each reel can be read by its story id key.
            val json = JSONObject(Gson().toJson(data))
            GlobalScope.launch {
                for (storyId in storyIds) {
                    // getJSONObject throws when "reels" is absent; an id with no entry is skipped.
                    val storyData = (json.getJSONObject("reels").optJSONObject(storyId) ?: continue).toString()
                    val reel = Gson().fromJson<Reels>(storyData, Reels::class.java)
                    if (reel != null) {
                        reels.add(reel)
                        // A reel with null items moves straight on to the next story id.
                        for (loop in reel.items ?: continue) {
                            // Items with no local record get a null model and are skipped by the
                            // check below; storyFound is looked up either way.
                            val model = EldeDorSDK.repository.getStoryById(loop.id)
                            val storyFound =
                                fragment.stories?.firstOrNull { it -> it.storyId == model?.storyId }
                            if (model != null) {
                                // The first image candidate becomes the thumbnail; for any type
                                // other than 2 the last candidate is the source, while type 2
                                // takes the first video version.
                                model.thumbnailUrl = loop.image_versions2?.candidates?.firstOrNull()?.url
                                if (model.type != 2) {
                                    model.sourceUrl =
                                        loop.image_versions2?.candidates?.lastOrNull()?.url
                                } else {
                                    model.sourceUrl = loop.video_versions?.firstOrNull()?.url
                                }
                                // The stored count only rises, with null read as 0: stored 12 and
                                // reported 9 keeps 12, while reported 15 stores 15.
                                if ((loop.viewer_count ?: 0) > model.viewCount) {
                                    model.viewCount = loop.viewer_count ?: 0
                                }
                                EldeDorSDK.repository.updateStory(model)
                                storyFound?.viewCount = model.viewCount
                                storyFound?.sourceUrl = model.sourceUrl
                                storyFound?.thumbnailUrl = model.thumbnailUrl
                                // A story is queued for the worker only when it has at least one
                                // viewer and isRefreshViewsAfterArchive is false.
                                if ((loop.viewer_count ?: 0) > 0 && !model.isRefreshViewsAfterArchive) {
                                    storyIdsForViewerUpdate.add(model.storyId)
                                }
                            }
                        }
                    }
                }
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                // Ids are joined with the default comma-and-space separator, for example "a, b".
                val inputData = Data.Builder()
                    .putString("storyIds", storyIdsForViewerUpdate.joinToString())
                    .build()
                val workRequest: OneTimeWorkRequest =
                    OneTimeWorkRequest.Builder(EldeDorArchivedStoryViewersWorker::class.java)
                        .setConstraints(constraints)
                        .setInputData(inputData)
                        .build()

                // Work is enqueued only while the fragment is attached, because requireContext
                // throws otherwise; KEEP drops this request if work with the same name is still
                // pending or running.
                if (fragment.isAdded && !fragment.isDetached) {
                    WorkManager.getInstance(fragment.requireContext()).enqueueUniqueWork(
                        "StoryArchiveViewersWorker",
                        ExistingWorkPolicy.KEEP,
                        workRequest
                    )
                }
                // The redraw switches to the main thread because RecyclerView may only be touched
                // there.
                withContext(Dispatchers.Main) {
                    fragment.view?.findViewById<RecyclerView>(R.id.kfm_rvStoryArchive)?.adapter?.notifyDataSetChanged()
                }
            }

        }

}
