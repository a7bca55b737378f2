package app.auth.session

/**
 * The auth client's view of the app's service descriptor. The sign-in service's config document
 * is the one the descriptor names as its flagpole; the service redirects back to the app's own
 * redirect URL; packageName is the app's package, as other apps list it for auto sign-in.
 */
class InternalAuthConfig(
    private val descriptor: ServiceDescriptor,
    override val packageName: String,
) : AuthConfig {
    override val clientId: String
        get() = descriptor.clientId
    override val redirectUrl: String
        get() = descriptor.redirectUrl
    override val thirdPartyRedirectUri: String
        get() = descriptor.redirectUrl
    override val userOrigin: String
        get() = descriptor.userOrigin
    override val isHybrid: Boolean
        get() = descriptor.isHybrid
    override val brimenoConfigUrl: String
        get() = descriptor.flagpoleUrl

    override fun getContext(): String = descriptor.context
}
