package useragent

/**
 * Builds a user agent from products in the order they were added, separated by single spaces.
 */
class UserAgentStringBuilder {
    private val products = mutableListOf<ProductToken>()

    fun addProduct(productToken: ProductToken) {
        products.add(productToken)
    }

    fun build(): String = products.joinToString(separator = " ")
}
