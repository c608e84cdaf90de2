/*
 * Channel that reports an always-empty buffer and, when the base offer fails, buffers the element
 * and retries.
 */
package channels

open class UnlimitedChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {

    protected final override val isBufferAlwaysEmpty: Boolean get() = true
    protected final override val isBufferEmpty: Boolean get() = true

    protected override fun offerInternal(element: E): Any {
        var result: Any
        while (true) {
            // retry the base offer after buffering the element
            result = super.offerInternal(element)
            if (result === OFFER_SUCCESS) return OFFER_SUCCESS
            if (result !== OFFER_FAILED) break
            // Null from sendBuffered means success, a ClosedNode is returned, and anything else
            // repeats the loop.
            val send = sendBuffered(element) ?: return OFFER_SUCCESS
            if (send is ClosedNode) return send
        }
        // Only a base result that is neither success nor failure reaches here.
        check(result is ClosedNode) { "Invalid offerInternal result $result" }
        return result
    }
}
