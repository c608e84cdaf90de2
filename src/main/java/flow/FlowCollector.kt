/*
 * Declares the suspending receiving end, one emit per value; lambdas fit it.
 */
package flow

public fun interface FlowCollector<T> {

    public suspend fun emit(value: T)
}
