/*
 * Represents channel outcomes as plain values: success is the value itself, failure is one shared
 * Failed instance, and closed is a Closed carrying its cause.
 */
package channels

class ChannelResult<out T> {

    companion object {
        private val FAILED = Failed()

        fun <E> closed(cause: Throwable?): Any? = box(Closed(cause))
        fun <E> success(value: E): Any? = box(value)
        fun <E> failure(): Any? = box(FAILED)
        private fun box(value: Any?): Any? = value

    }

    open class Failed {
        override fun toString(): String = "Failed"
    }

    class Closed(@JvmField val cause: Throwable?) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        /**
         * A null cause hashes to 0 through Kotlin's nullable hashCode extension.
         */
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }
}
