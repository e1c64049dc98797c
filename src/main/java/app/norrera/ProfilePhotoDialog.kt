/*
 * Full-screen dialog that shows a friend's profile photo and lets the user download or share it
 * through the hosting BaseActivity. onCreateView picks a photo URL, loads it, and wraps it in a
 * FeedNodeModel, the type the activity's download and share calls accept. A download first asks
 * the activity whether the URL is already saved. If not, saveMedia obtains storage permission
 * where the API level needs it, and onRequestPermissionsResult completes the download after a
 * grant. The friend is stored in the arguments as well as a field, so it survives recreation.
 */
package app.norrera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.story.loadImage
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.models.FeedNodeModel
import com.galvotra.insdk.models.FriendModel
import android.widget.ImageView

private val View.followgofkapp_imgview get() = findViewById<ImageView>(R.id.followgofkapp_imgview)
private val View.downloadButton get() = findViewById<View>(R.id.downloadButton)
private val View.shareButton get() = findViewById<View>(R.id.shareButton)
private val View.secondActionButton get() = findViewById<View>(R.id.secondActionButton)

class ProfilePhotoDialog : DialogFragment() {

    // Matched in onRequestPermissionsResult to recognise the storage permission request made by
    // saveMedia.
    private val permissionRequestCode = 100

    private var friend: FriendModel? = null
    private var feedNode: FeedNodeModel? = null

    companion object Factory {
        fun newInstance(
            friend: FriendModel?
        ): DialogFragment {
            val dialog = ProfilePhotoDialog()
            dialog.setFriend(friend)
            return dialog
        }
    }

    fun setFriend(friend: FriendModel?) {
        this.friend = friend
        // Kept in the arguments too, so a recreated dialog shows the same photo.
        arguments = Bundle().apply { putSerializable("friend", friend) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key yields null and falls back to the field. The cast requires any stored
        // value to be a FriendModel.
        friend = arguments?.getSerializable("friend") as FriendModel? ?: friend
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.followgofkapp_fragment_show_profile_photo_dialog, container, false)

        // If hd_profile_pic_url_info is non-null, its url is used even when that url is null.
        // Otherwise the last hd_profile_pic_versions entry is used, so versions [a, b] give b.url,
        // and an empty or null list gives null.
        val photoPath = if (friend?.hd_profile_pic_url_info != null) friend?.hd_profile_pic_url_info?.url else friend?.hd_profile_pic_versions?.let { it.lastOrNull() }?.url

        rootView.followgofkapp_imgview.loadImage(photoPath)

        // The node is rebuilt on each onCreateView. Its type is fixed to GraphImage and its id to
        // 0, while the name, user id, user name and pictures are copied from the friend.
        feedNode = FeedNodeModel()
        feedNode?.__typename = ("GraphImage")
        feedNode?.fullName =(friend?.full_name)
        feedNode?.id =("0")
        feedNode?.sourceUrl =(photoPath)
        feedNode?.thumbnailUrl =(friend?.profile_pic_url)
        feedNode?.userId =(friend?.pk)
        feedNode?.userName =(friend?.username)
        feedNode?.userProfilePicture = friend?.profile_pic_url

        rootView.downloadButton.setOnClickListener{
            onDownloadClick(it)
        }

        rootView.shareButton.setOnClickListener{
            // Both share buttons pass the root view rather than the tapped button and differ only
            // in the boolean flag.
            onActionClick(rootView)
        }

        rootView.secondActionButton.setOnClickListener{
            onSecondActionClick(rootView)
        }

        return rootView
    }

    // Every activity cast assumes the host is a BaseActivity and throws ClassCastException
    // otherwise. The already-downloaded answer arrives through the callback.
    private fun onDownloadClick(view: View){
        (activity as BaseActivity).checkUrlDownloaded(feedNode?.sourceUrl){isDownloaded ->
            if(!isDownloaded){
                saveMedia()
            } else {
                Toast.makeText(context,getString(R.string.followgofkapp_file_already_downloaded_warning),Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onActionClick(view: View){
        (activity as BaseActivity).shareMedia(feedNode,true,0,view)
    }

    private fun onSecondActionClick(view: View){
        (activity as BaseActivity).shareMedia(feedNode,false,0,view)
    }

    // Initiate saving process
    private fun saveMedia() {
        // Above API 28 the download goes ahead without WRITE_EXTERNAL_STORAGE. From API 23 to 28
        // the runtime permission is checked and requested if missing. Below 23 it is granted at
        // install, so the download runs directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            (activity as BaseActivity).downloadFile(
                feedNode,view
            )
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // The fragment's own requestPermissions routes the answer to this dialog's
                    // onRequestPermissionsResult with code 100.
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        permissionRequestCode
                    )
                } else {
                    (activity as BaseActivity).downloadFile(
                        feedNode,view
                    )
                }
            } else {
                (activity as BaseActivity).downloadFile(
                    feedNode,view
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A denial, another request code, or an empty result array (as when the request is
        // interrupted) shows the warning. view is the dialog's current root and is null once the
        // view has been destroyed.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            (activity as BaseActivity).downloadFile(
                feedNode,
                view
            )
        } else {
            Toast.makeText(context, getString(R.string.followgofkapp_permission_denied_warning), Toast.LENGTH_LONG).show()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so stretching it here makes the dialog fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

}
