/*
 * Packs one file into a password-protected, AES-256 encrypted zip archive named after that file,
 * and unpacks such an archive into a directory using the same password.
 */
package app.backup

import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod

class ZipBackupArchiver : PasswordArchiver {

    @Throws(ZipException::class)
    override fun createBackup(fileToAdd: File, destination: String, password: String) : String {
        // AES settings only apply when encryption is switched on for the entry.
        val zipParameters = ZipParameters().apply {
            isEncryptFiles = true
            encryptionMethod = EncryptionMethod.AES
            aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
        }

        // Destination "/backups" with file "vault.db" gives "/backups/backup_vault.db.passkeep",
        // which is returned to the caller.
        val backupName = destination + "/backup_" + fileToAdd.name + ".passkeep"
        val zipFile = ZipFile(backupName, password.toCharArray())
        zipFile.addFile(fileToAdd, zipParameters)

        return backupName
    }

    @Throws(ZipException::class)
    fun extractBackup(zipFile: File, destination: String, password: String) {
        val file = ZipFile(zipFile, password.toCharArray())
        // A wrong password makes zip4j throw ZipException here.
        file.extractAll(destination)
    }
}
