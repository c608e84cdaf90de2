/*
 * Demonstrates the pieces from the command line, taking a file path, a password and then any
 * number of words. It backs up and restores the file, then pushes the words through a channel and
 * a flow. Finally it round-trips them through the JSON codec.
 */
package example

import app.backup.PasswordArchiver
import app.backup.ZipBackupArchiver
import channels.UnlimitedChannel
import content.JsonMapCodec
import flow.AbstractFlow
import flow.FlowCollector
import java.io.File
import java.nio.file.Files
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

fun main(args: Array<String>) {
    val file = File(args[0])
    val password = args[1]
    val words = args.drop(2)

    val archiver = ZipBackupArchiver()
    val passwordArchiver: PasswordArchiver = archiver
    val backup = passwordArchiver.createBackup(file, Files.createTempDirectory("backup").toString(), password)
    // Backup and restore use separate temp directories, so the comparison below reads a freshly
    // extracted copy.
    val restored = Files.createTempDirectory("restored").toFile()
    archiver.extractBackup(File(backup), restored.path, password)
    println("backup: $backup")
    println("restored bytes equal: ${File(restored, file.name).readBytes().contentEquals(file.readBytes())}")

    val channel = UnlimitedChannel<String>(null)
    // All words are buffered before any receive, so the receives below take them back in sending
    // order.
    words.forEach { channel.trySend(it) }
    val flow = object : AbstractFlow<String>() {
        override suspend fun collectTo(collector: FlowCollector<String>) = words.forEach { collector.emit(it) }
    }
    // startCoroutine runs this block on the current thread up to any suspension; the completion
    // rethrows any failure.
    suspend {
        println("channel: ${words.map { channel.receive() }}")
        flow.collect { println("flow: $it") }
    }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })

    val codec = JsonMapCodec()
    println("json: ${codec.decode(codec.encode(words.map { mapOf("word" to it) }))}")
}
