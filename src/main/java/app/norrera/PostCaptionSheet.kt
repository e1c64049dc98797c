/*
 * Shows a post's caption in a bottom sheet with two copy buttons. One button puts the whole
 * caption on the clipboard. The other collects every hashtag in the caption and copies them joined
 * by single spaces. Each successful copy shows a long toast; an exception in either handler is
 * caught and dropped, leaving no toast.
 */
package app.norrera

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.eldedor.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.regex.Pattern

class PostCaptionSheet : BottomSheetDialogFragment() {

    /**
     * Kept in the arguments, so a recreated sheet shows it too. Defaults to an empty string;
     * newInstance always sets a non-null caption.
     */
    var caption: String?
        get() = arguments?.getString("caption") ?: ""
        set(value) { arguments = Bundle().apply { putString("caption", value) } }

    companion object {
        /**
         * Goes through the caption setter, which replaces the whole arguments bundle with one
         * holding only the caption.
         */
        fun newInstance(caption: String): PostCaptionSheet {
            return PostCaptionSheet().apply { this.caption = caption }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val v = inflater.inflate(R.layout.followgofkapp_dialog_bottom_sheet_post_text, container, false)
        v.findViewById<TextView>(R.id.txt_bs_content).text = caption
        v.findViewById<TextView>(R.id.txt_btn_copy_caption).setOnClickListener {
            // A failure anywhere here, including a missing clipboard service, ends the handler
            // without a toast.
            try {
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Both buttons use the same clip label; only the copied text differs.
                val clip = ClipData.newPlainText("insta-downloader", caption)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    requireContext(),
                    getString(R.string.followgofkapp_copy_clipboard_message),
                    Toast.LENGTH_LONG
                )
                    .show()
            } catch (ignore: Exception) {
            }
        }

        v.findViewById<TextView>(R.id.txt_btn_copy_hashtags).setOnClickListener {
            try {
                if (caption != null) {
                    val hashtagsString = kotlin.run {
                        val tagsList = mutableListOf<String>()
                        // A tag is # followed by word characters, so "Sunset #beach
                        // #summer_vibes!" yields "#beach #summer_vibes", and a caption with no
                        // tags copies an empty string.
                        val pattern = Pattern.compile("(#\\w+)")
                        val matcher = pattern.matcher(caption as String)
                        while (matcher.find()) {
                            // Skips a match whose group is null instead of adding it.
                            tagsList.add(matcher.group(1) ?: continue)
                        }
                        return@run tagsList.joinToString(" ")
                    }

                    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("insta-downloader", hashtagsString)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.followgofkapp_copy_clipboard_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (ignore: Exception) {
            }

        }
        return v
    }
}
