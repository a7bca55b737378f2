/*
 * Pairs a product name with a version; two agents are equal only when both parts match.
 */
package playrequest

class UserAgent(val productName: NameValue, val productVersion: VersionValue) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAgent) return false

        if (productName != other.productName) return false
        if (productVersion != other.productVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productName.hashCode()
        // Combines both hashes with the usual 31 multiplier, so equal agents hash alike, as equals
        // requires.
        result = 31 * result + productVersion.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserAgent(productName=$productName, productVersion=$productVersion)"
    }
}
