package flow

import flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

/**
 * Base class for [Flow] implementations.
 */
public abstract class AbstractFlow<T> : Flow<T> {

    public override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            collectTo(safeCollector)
        } finally {
            // Runs in finally so the collector is released whether collection completes, throws or
            // is cancelled.
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Emits the values of this flow into [collector].
     * [collect] calls it with a [SafeCollector] wrapping the caller's collector.
     */
    public abstract suspend fun collectTo(collector: FlowCollector<T>)
}
