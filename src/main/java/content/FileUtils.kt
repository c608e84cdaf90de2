/*
 * Helpers that copy a stream into a file and read a content URI's display name.
 */
package content

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

internal fun File.copyStream(inputStream: InputStream) {
    // Only the output stream is closed here; the input stream stays open.
    FileOutputStream(this).use { out ->
        inputStream.copyTo(out)
    }
}

internal fun ContentResolver.getDisplayName(
    fileUri: Uri
): String {

    // Returned unchanged when the query gives no cursor.
    var name = ""

    val cursor = query(fileUri, null, null, null, null)

    cursor?.use { it.run {

        val nameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)

        moveToFirst()

        name = getString(nameIndex)
    } }

    return name
}
