/*
 * Shows downloaded posts in a RecyclerView, one row per post with thumbnail, avatar, username,
 * caption and a media-type badge. Taps on the row go to onClickItem. The delete, repost and share
 * icons and the matching overflow-menu entries all go to onAction with a PostAction, so the owning
 * screen does the actual work. The holder itself only copies the caption or its hashtags to the
 * clipboard and opens the author's profile. items is the caller's own list object, and removeItem
 * edits it in place, so the caller and the adapter share one list.
 */
package app.view.adapters

import actions.PostAction
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.recyclerview.widget.RecyclerView
import app.story.inflateView
import app.story.loadImage
import com.eldedor.app.R
import com.eldedor.app.models.DownloadedPostEntityModel
import de.hdodenhof.circleimageview.CircleImageView
import java.util.regex.Pattern

/**
 * A null items list shows no rows. The same list object is read on every bind and shrunk by
 * removeItem.
 */
class DownloadedPostAdapter(
    val items: ArrayList<DownloadedPostEntityModel>?,
    val onClickItem: (DownloadedPostEntityModel?) -> Unit,
    val onAction: (DownloadedPostEntityModel?, PostAction) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each of these handlers forwards the model captured at bind time, which may be null, straight
     * to the caller. Delete, repost and share each map to their matching PostAction.
     */
    private fun onItemClick(model: DownloadedPostEntityModel?, view: View) {
        onClickItem.invoke(model)
    }

    private fun onDeleteClick(model: DownloadedPostEntityModel?, view: View) {
        onAction.invoke(model, PostAction.DELETE)
    }

    private fun onRepostClick(model: DownloadedPostEntityModel?, view: View) {
        onAction.invoke(model, PostAction.REPOST)
    }

    private fun onShareClick(model: DownloadedPostEntityModel?, view: View) {
        onAction.invoke(model, PostAction.SHARE)
    }

    /**
     * Finds the model with indexOf, which compares by equals, removes that first match, and tells
     * RecyclerView that only that one position went away, so other rows are not rebound. A model
     * not in the list gives -1 and nothing changes. Example: removing the third of five posts
     * removes index 2, and four rows remain.
     */
    fun removeItem(model: DownloadedPostEntityModel) {
        var intValue = items?.indexOf(model)!!
        if (intValue > -1) {
            items?.removeAt(intValue)
            notifyItemRemoved(intValue)
        }
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Bind only runs for positions below getItemCount, so get stays in range. Listeners are set
     * again on each bind because holders are reused. Each lambda captures this bind's model, so a
     * recycled row never acts on a post it showed earlier.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {

        var model = items?.get(i)

        holder.itemView.setOnClickListener {
            onItemClick(model, it)
        }
        (holder.itemView.findViewById<ImageView>(R.id.delete)).setOnClickListener {
            onDeleteClick(model, it)
        }
        (holder.itemView.findViewById<ImageView>(R.id.repost)).setOnClickListener {
            onRepostClick(model, it)
        }
        (holder.itemView.findViewById<ImageView>(R.id.share)).setOnClickListener {
            onShareClick(model, it)
        }

        (holder as DownloadedPostHolder).bind(model)
    }

    /**
     * Every row uses one layout, so the view type i is not read. The holder receives onAction so
     * its overflow menu can raise the same actions as the row icons.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        var view =
            parent.inflateView(
                R.layout.followgofkapp_item_download_list,
                false
            )
        return DownloadedPostHolder(view, onAction)
    }

    /**
     * Fills one row from a model and owns that row's overflow menu. v is the inflated row, and
     * every view lookup is made inside it.
     */
    class DownloadedPostHolder(
        private var v: View,
        val onAction: (DownloadedPostEntityModel?, PostAction) -> Unit
    ) : RecyclerView.ViewHolder(v) {

        /**
         * Tries the profile link with the Instagram app package first. If no activity handles that
         * intent, it falls back to a plain ACTION_VIEW of the web profile. A null username is
         * written into the link as the text null.
         */
        private fun openProfile(
            s: String?,
            context: Context
        ) {
            val uri = Uri.parse("http://instagram.com/_u/$s")
            val likeIng = Intent(Intent.ACTION_VIEW, uri)

            // setPackage restricts the intent to that one app, so when the app is missing,
            // startActivity throws instead of offering other handlers.
            likeIng.setPackage("com.instagram.android")

            try {
                context.startActivity(likeIng)
            } catch (e: ActivityNotFoundException) {
                // This fallback call is outside the try, so if nothing can open a web link, its
                // exception reaches the caller.
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/$s")
                    )
                )
            }
        }


        /**
         * Every field is written on each bind, so no text or image from a reused row survives. A
         * null model sets both texts to empty.
         */
        fun bind(model: DownloadedPostEntityModel?) {
            val view = v.findViewById(R.id.followgofkapp_imgview) as ImageView
            view.loadImage(model?.thumbnailPath)
            val view1 = v.findViewById(R.id.followgofkapp_img_item_feed_head) as CircleImageView
            view1.loadImage(model?.profilePicture)
            (v.findViewById(R.id.username) as TextView).text = model?.username
            (v.findViewById(R.id.description) as TextView).text = model?.text


            // Video and story-video types show a camera badge, and a sidecar shows a multi-item
            // badge. Any other type, or a null model, hides the badge with GONE. Every branch sets
            // visibility, so a recycled row never keeps an old badge.
            if (model?.type == "GraphVideo" || model?.type == "GraphStoryVideo") {
                v.findViewById<ImageView>(R.id.typeIcon).visibility = View.VISIBLE
                v.findViewById<ImageView>(R.id.typeIcon)
                    .setImageResource(R.drawable.followgofkapp_ic_videocam_black_24dp)
            } else if (model?.type == "GraphSidecar") {
                v.findViewById<ImageView>(R.id.typeIcon).visibility = View.VISIBLE
                v.findViewById<ImageView>(R.id.typeIcon)
                    .setImageResource(R.drawable.followgofkapp_ic_post_list_white_24dp)
            } else {
                v.findViewById<ImageView>(R.id.typeIcon).visibility = View.GONE
            }

            // Set per bind so the menu always opens for the model this row shows now.
            v.findViewById<ImageView>(R.id.extra).setOnClickListener {
                showPopupMenu(model, it)
            }
        }

        /**
         * Builds the menu by hand from a MenuBuilder and MenuPopupHelper so that setForceShowIcon
         * can show icons next to the entries. The callback is attached before inflation. Handled
         * items and unknown ids alike return true, so no selection is passed on further.
         */
        private fun showPopupMenu(model: DownloadedPostEntityModel?, view: View) {
            val popupMenu = MenuBuilder(v.context)
            popupMenu.setCallback(object :
                MenuBuilder.Callback { //set your listener in the menuBuilder
                override fun onMenuModeChange(menu: MenuBuilder) {}
                override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                    // Copies the whole caption as plain text under the label insta-downloader,
                    // then confirms with a long toast.
                    if (item.itemId == R.id.followgofkapp_menu_copyall) {
                        val value = model?.text
                        val clipboard =
                            menu.context
                                ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("insta-downloader", value)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(
                            menu.context,
                            menu.context
                                .getString(R.string.followgofkapp_copy_clipboard_message),
                            Toast.LENGTH_LONG
                        )
                            .show()
                        return true
                    } else if (item.itemId == R.id.followgofkapp_menu_copytags) {
                        // A post without text copies an empty tag list.
                        val value = model?.text.orEmpty()
                        // Each match of # followed by word characters is kept in order, duplicates
                        // included, and the matches are joined with single spaces. Example:
                        // "Sunset #beach at #sea #beach!" gives "#beach #sea #beach", since \w
                        // stops at the exclamation mark.
                        val hashtags = ArrayList<String>()
                        val p = Pattern.compile("(#\\w+)")//static pattern
                        val m = p.matcher(value)
                        while (m.find()) {
                            m.group(1)?.let { hashtags.add(it) }
                        }
                        val finalHashtag = hashtags.joinToString(separator = " ")

                        val clipboard =
                            menu.context
                                ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("insta-downloader", finalHashtag)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(
                            menu.context,
                            menu.context
                                .getString(R.string.followgofkapp_copy_clipboard_message),
                            Toast.LENGTH_LONG
                        )
                            .show()
                        return true
                    } else if (item.itemId == R.id.followgofkapp_menu_open_insta) {
                        // Uses the holder's context, so the profile opens through openProfile with
                        // its web fallback.
                        openProfile(model?.username, v.context)
                        return true
                    } else if (item.itemId == R.id.followgofkapp_menu_repost) {
                        // These three menu entries raise the same PostAction values as the row
                        // icons, so the caller handles both paths alike.
                        onAction.invoke(model, PostAction.REPOST)
                        return true
                    } else if (item.itemId == R.id.followgofkapp_menu_share) {
                        onAction.invoke(model, PostAction.SHARE)
                        return true
                    } else if (item.itemId == R.id.followgofkapp_menu_delete) {
                        onAction.invoke(model, PostAction.DELETE)
                        return true
                    }
                    return true
                }
            })
            val menuInflater2 = MenuInflater(v.context)
            // A postId equal to "0" selects the profile-item menu resource, and every other value,
            // null included, selects the normal one.
            val downloadedItemId =
                if (model?.postId == "0") R.menu.followgofkapp_menu_downloaded_profile_item else R.menu.followgofkapp_menu_downloaded_item
            menuInflater2.inflate(downloadedItemId, popupMenu)
            // Anchored to the tapped extra icon that bind passed in.
            val menuPopup = MenuPopupHelper(v.context, popupMenu, view)
            menuPopup.setForceShowIcon(true)
            menuPopup.show()
        }
    }
}
