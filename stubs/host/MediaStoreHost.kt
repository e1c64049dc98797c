/*
 * The device's media store, as the host provides it: Robolectric has none. It takes the rows that
 * the app inserts for its downloads, keeps each one's file in the app's external files, and opens
 * that file for the downloader to write and for others to read. Registered under the "media"
 * authority by the hosts (StartApp and the tests).
 */
package host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

class MediaStoreHost : ContentProvider() {
    private val files = HashMap<Long, File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = (files.keys.maxOrNull() ?: 0L) + 1
        val name = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "media$id"
        files[id] = File(context!!.getExternalFilesDir("media"), "${id}_$name")
        return ContentUris.withAppendedId(uri, id)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = files.getValue(ContentUris.parseId(uri))
        if (!file.exists()) file.createNewFile()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA))
        files[ContentUris.parseId(uri)]?.let { cursor.addRow(arrayOf(ContentUris.parseId(uri), it.path)) }
        return cursor
    }

    /**
     * Reports the row as updated but keeps none of the values.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        if (files.containsKey(ContentUris.parseId(uri))) 1 else 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        if (files.remove(ContentUris.parseId(uri))?.delete() == true) 1 else 0

    override fun getType(uri: Uri): String? = null

    /** The file behind a media row. */
    fun fileOf(uri: Uri): File? = files[ContentUris.parseId(uri)]

    companion object {
        fun install(): MediaStoreHost = Robolectric.buildContentProvider(MediaStoreHost::class.java).create(MediaStore.AUTHORITY).get()
    }
}
