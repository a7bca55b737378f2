package app.pushconfig

/**
 * The client's user agent: name and version, then the product when one is set, for example
 * "sounds/1.2.3 push-product". Its toString() is the header value.
 */
class PushConfig(
    private val clientName: String,
    private val clientVersionName: String,
    private val product: String? = null,
) {

    /**
     * Returns a new config with the product set; this one is left unchanged.
     */
    fun withProduct(product: String): PushConfig = PushConfig(clientName, clientVersionName, product)

    override fun toString(): String =
        if (product.isNullOrEmpty()) "$clientName/$clientVersionName" else "$clientName/$clientVersionName $product"
}
