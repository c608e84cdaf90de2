/*
 * Copies the content behind a URI string into a cache-directory file named after the URI's display
 * name, returning null when the descriptor cannot be opened or the name resolves outside the
 * cache.
 */
package content

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileInputStream

internal class UriFileCopier : FileResolver {

    override fun copyToCache(context: Context, path: String): File? {

        val uri = Uri.parse(path)
        val parcelFileDescriptor =
            context.contentResolver.openFileDescriptor(uri, "r", null)

        return if (parcelFileDescriptor != null) parcelFileDescriptor.use {
            val inputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)
            val target = File(
                context.cacheDir,
                File(context.contentResolver.getDisplayName(uri)).name
            )
            if (!isInsideDirectory(target, context.cacheDir)) return null
            target.apply { copyStream(inputStream) }
        } else null
    }

    private fun isInsideDirectory(file: File, directory: File): Boolean {
        val base = directory.canonicalFile.toPath()
        return file.canonicalFile.toPath().startsWith(base)
    }

}
