/*
 * Models a license as raw bytes, either with no expiry or paired with an expiry Date.
 */
package app.license

import java.util.Date

sealed class License {
    abstract val data: ByteArray

    /**
     * equals and hashCode are overridden because data-class equality on a ByteArray compares
     * references, so two licenses with identical bytes would otherwise be unequal.
     */
    data class NonExpiringLicense(override val data: ByteArray) : License() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as NonExpiringLicense
            if (!data.contentEquals(other.data)) return false
            return true
        }

        override fun hashCode(): Int = data.contentHashCode()
    }

    data class ExpiringLicense(override val data: ByteArray, val expiryDate: Date) : License() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ExpiringLicense
            if (!data.contentEquals(other.data)) return false
            if (expiryDate != other.expiryDate) return false
            return true
        }

        /**
         * Combines the content hash of the bytes with the date's hash, so equal licenses by equals
         * also hash alike.
         */
        override fun hashCode(): Int = data.contentHashCode() * 31 + expiryDate.hashCode()
    }
}
