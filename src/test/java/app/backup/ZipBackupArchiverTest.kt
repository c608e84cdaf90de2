/*
 * Checks three things about a backup made through the PasswordArchiver interface: it lands under a
 * fixed name, it holds one AES-encrypted entry, and it can be extracted only with the password it
 * was made with.
 */
package app.backup

import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ZipBackupArchiverTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun backupIsEncryptedAndRestoresOnlyWithItsPassword() {
        val file = folder.newFile("keys.db").apply { writeText("secret") }
        val destination = folder.newFolder("backups").path
        val archiver = ZipBackupArchiver()
        val passwordArchiver: PasswordArchiver = archiver

        val backup = passwordArchiver.createBackup(file, destination, "password")
        // The path is the destination joined with backup_, the file name and .passkeep, so keys.db
        // becomes backup_keys.db.passkeep.
        assertEquals("$destination/backup_keys.db.passkeep", backup)
        assertEquals(EncryptionMethod.AES, ZipFile(backup).fileHeaders.single().encryptionMethod)

        val restored = folder.newFolder("restored")
        archiver.extractBackup(File(backup), restored.path, "password")
        assertEquals("secret", File(restored, "keys.db").readText())
        // A wrong password must make extraction throw zip4j's ZipException; a fresh folder keeps
        // it apart from the first restore.
        assertThrows(ZipException::class.java) {
            archiver.extractBackup(File(backup), folder.newFolder().path, "wrong")
        }
    }
}
