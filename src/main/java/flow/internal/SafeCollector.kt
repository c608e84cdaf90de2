package flow.internal

import flow.FlowCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Hands each value on to [collector] while the collection that made it runs, and only from the
 * coroutine context that collection runs in.
 */
internal class SafeCollector<T>(
    collector: FlowCollector<T>,
    private val collectContext: CoroutineContext
) : FlowCollector<T> {

    // Null once released, so that an emission after collection has ended is refused.
    private var collector: FlowCollector<T>? = collector

    override suspend fun emit(value: T) {
        check(coroutineContext == collectContext) { "Flow emitted from another coroutine context" }
        val collector = checkNotNull(collector) { "Flow emitted after its collection ended" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        collector = null
    }
}
