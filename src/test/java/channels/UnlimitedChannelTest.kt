/*
 * Drives a channel through buffering, handing an element straight to a suspended receiver,
 * closing, and refusing a send after close.
 */
package channels

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UnlimitedChannelTest {

    @Test
    fun elementsComeInOrderReachWaitingReceiversAndCloseEndsTheChannel() {
        val undelivered = mutableListOf<String>()
        val channel = UnlimitedChannel<String> { undelivered.add(it) }
        val received = mutableListOf<String>()
        channel.trySend("a")
        channel.trySend("b")
        // The coroutine runs synchronously: it takes a and b, then suspends on its third receive
        // because the queue is empty.
        suspend { repeat(3) { received.add(channel.receive()) } }
            .startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
        assertEquals(listOf("a", "b"), received)

        // This send resumes that suspended receiver at once, so c is already in received when the
        // next line checks.
        channel.trySend("c")
        assertEquals(listOf("a", "b", "c"), received)

        channel.trySend("d")
        assertTrue(channel.close())
        assertFalse(channel.close())
        // Elements sent before closing stay receivable; once d is taken, the close marker heads
        // the queue and every later receive reports closed.
        assertEquals("d", channel.tryReceive())
        assertEquals(ChannelResult.Closed(null), channel.tryReceive())
        assertEquals(ChannelResult.Closed(null), channel.trySend("e"))
        // The refused element e reaches the undelivered handler.
        assertEquals(listOf("e"), undelivered)
    }
}
