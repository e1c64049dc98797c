/*
 * A dialog fragment that lists close and then continue, and passes the tapped row's index to the
 * callback that newInstance sets.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.eldedor.app.R

/** Asks, while a story is paused, whether to close (0) or keep watching (1). */
class StoryOptionsDialog : DialogFragment() {
    /**
     * Starts as a no-op. The system recreates fragments through the no-argument constructor, and
     * such an instance keeps this default.
     */
    private var onChoice: (Int) -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.followgofkapp_label_close), getString(R.string.followgofkapp_label_continue))) { _, which ->
                onChoice(which)
            }
            .create()

    companion object {
        fun newInstance(onChoice: (Int) -> Unit) = StoryOptionsDialog().apply { this.onChoice = onChoice }
    }
}
