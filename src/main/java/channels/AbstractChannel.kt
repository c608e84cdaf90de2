package channels

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal val OFFER_SUCCESS = Any()
internal val OFFER_FAILED = Any()

/**
 * Ends the queue of a closed channel, carrying the cause that it was closed with.
 */
internal class ClosedNode(@JvmField val cause: Throwable?)

abstract class AbstractChannel<E>(
    private val onUndeliveredElement: ((E) -> Unit)?
) {

    private class Receiver(val continuation: Continuation<Any?>)

    private val lock = Any()

    // Buffered elements or suspended receivers, never both; a ClosedNode at the end once closed.
    private val queue = ArrayDeque<Any?>()

    private val closedNode: ClosedNode? get() = queue.lastOrNull() as? ClosedNode

    // A subclass without a buffer of its own leaves its elements waiting in the queue.
    protected abstract val isBufferAlwaysEmpty: Boolean
    protected abstract val isBufferEmpty: Boolean

    // OFFER_SUCCESS once a suspended receiver has the element, or OFFER_FAILED when none waits.
    protected open fun offerInternal(element: E): Any {
        val receiver = synchronized(lock) {
            closedNode?.let { return it }
            if (queue.firstOrNull() !is Receiver) return OFFER_FAILED
            queue.removeFirst() as Receiver
        }
        receiver.continuation.resume(element)
        return OFFER_SUCCESS
    }

    // Null once queued; a receiver that waits, so that the caller offers again.
    protected fun sendBuffered(element: E): Any? = synchronized(lock) {
        closedNode ?: queue.firstOrNull() as? Receiver ?: queue.addLast(element).let { null }
    }

    fun trySend(element: E): Any? {
        val result = offerInternal(element)
        if (result !is ClosedNode) return ChannelResult.success(Unit)
        onUndeliveredElement?.invoke(element)
        return ChannelResult.closed<Unit>(result.cause)
    }

    fun tryReceive(): Any? = synchronized(lock) {
        val first = queue.firstOrNull()
        when {
            queue.isEmpty() || first is Receiver -> ChannelResult.failure<E>()
            first is ClosedNode -> ChannelResult.closed<E>(first.cause)
            else -> ChannelResult.success(queue.removeFirst())
        }
    }

    suspend fun receive(): E {
        val result = suspendCoroutine { continuation ->
            val result = synchronized(lock) {
                if (queue.isEmpty() || queue.first() is Receiver) {
                    queue.addLast(Receiver(continuation))
                    return@suspendCoroutine
                }
                tryReceive()
            }
            continuation.resume(result)
        }
        if (result is ChannelResult.Closed) throw result.cause ?: NoSuchElementException("Channel was closed")
        @Suppress("UNCHECKED_CAST")
        return result as E
    }

    // Elements already sent can still be received.
    fun close(cause: Throwable? = null): Boolean {
        val receivers = synchronized(lock) {
            if (closedNode != null) return false
            queue.filterIsInstance<Receiver>().also { queue.removeAll(it); queue.addLast(ClosedNode(cause)) }
        }
        receivers.forEach { it.continuation.resume(ChannelResult.closed<E>(cause)) }
        return true
    }
}
