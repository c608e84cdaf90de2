/*
 * Tests two things. The first is copying provider content into the cache under its display name,
 * through a provider that Robolectric registers. The second is a JSON codec's round trip and how
 * it handles a malformed array.
 */
package content

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentTest {

    /** Serves one file under the display name that ends its Uri. */
    class Provider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers every query with one row whose display name is the Uri's last path segment, so
         * the Uri alone decides the copy's file name.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val file = File(context!!.filesDir, "served").apply { writeText("provider bytes") }
            // Keeping the descriptor in served lets the test check afterwards that the copier
            // closed what it opened.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).also { served = it }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    companion object { var served: ParcelFileDescriptor? = null }

    @Test
    fun copiesUnderTheDisplayNameAndRefusesANameOutsideTheCache() {
        Robolectric.setupContentProvider(Provider::class.java, "files")
        val context = RuntimeEnvironment.getApplication()
        val resolver: FileResolver = UriFileCopier()

        val copy = resolver.copyToCache(context, "content://files/notes.txt")
        assertEquals(File(context.cacheDir, "notes.txt"), copy)
        assertEquals("provider bytes", copy!!.readText())
        // An invalid descriptor shows the provider's file was closed after copying.
        assertFalse(served!!.fileDescriptor.valid())
        // Here the display name is .., which resolves to the cache dir's parent, so the copy must
        // be refused with null.
        assertNull(resolver.copyToCache(context, "content://files/.."))
    }

    @Test
    fun mapsComeBackInOrderAndMalformedBytesDecodeToAnEmptyList() {
        val codec = JsonMapCodec()
        // Non-ASCII characters check that text survives encoding and decoding unchanged.
        val maps = listOf(mapOf("name" to "Zoë Ångström"), mapOf("name" to "b", "key" to "value"))
        assertEquals(maps, codec.decode(codec.encode(maps)))
        // One element that is not an object makes the whole decode yield an empty list, not the
        // valid maps before it.
        assertEquals(emptyList<Map<String, String>>(), codec.decode("""[{"a": "b"}, 1]""".toByteArray()))
    }
}
