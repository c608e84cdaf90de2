/*
 * Declares copying the content behind a path string into a File, or null.
 */
package content

import android.content.Context

import java.io.File

internal interface FileResolver {

    fun copyToCache(context: Context, path: String): File?
}
