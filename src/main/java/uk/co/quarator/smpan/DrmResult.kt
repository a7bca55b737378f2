package uk.co.quarator.smpan

sealed class DrmResult {
    class Failure(val message: String, val cause: Describable) : DrmResult() {
        /**
         * The cause's description becomes the message.
         */
        constructor(cause: Describable) : this(cause.description, cause)

        // Failures match on message and on the type of their cause.
        override fun equals(other: Any?): Boolean =
            other is Failure && message == other.message && cause::class.java == other.cause::class.java

        override fun hashCode(): Int = message.hashCode() * 31 + cause::class.java.hashCode()
    }

    /**
     * Equality is by identity, so two results with equal bytes are not equal.
     */
    class Success(val bytes: ByteArray) : DrmResult()
}
