/*
 * Declares a suspending source that delivers its values into a given collector.
 */
package flow

public interface Flow<T> {

    public suspend fun collect(collector: FlowCollector<T>)
}
