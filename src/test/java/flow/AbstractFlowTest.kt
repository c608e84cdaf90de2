/*
 * Checks that a flow delivers values to its collector in order, and that a collector kept past the
 * end of collection refuses to emit.
 */
package flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AbstractFlowTest {

    @Test
    fun collectsValuesInOrderAndRefusesEmissionAfterCollection() {
        var kept: FlowCollector<Int>? = null
        val flow = object : AbstractFlow<Int>() {
            override suspend fun collectTo(collector: FlowCollector<Int>) {
                // Keeping the collector lets a second coroutine try an emission after collect has
                // returned.
                kept = collector
                listOf(1, 2, 3).forEach { collector.emit(it) }
            }
        }
        val collected = mutableListOf<Int>()
        var late: Result<Unit>? = null
        suspend { flow.collect { collected.add(it) } }
            .startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
        // This completion stores the result instead of throwing, so the expected
        // IllegalStateException can be asserted.
        suspend { kept!!.emit(4) }.startCoroutine(Continuation(EmptyCoroutineContext) { late = it })

        assertEquals(listOf(1, 2, 3), collected)
        assertTrue(late!!.exceptionOrNull() is IllegalStateException)
    }
}
