/*
 * Declares packing one file into a password-protected backup at a destination.
 */
package app.backup

import java.io.File

interface PasswordArchiver {

    fun createBackup(fileToAdd: File, destination: String, password: String) : String
}
