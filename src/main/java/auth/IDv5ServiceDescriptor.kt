package auth

import app.auth.session.ServiceDescriptor

/**
 * The service descriptor built from the remote config's ID v5 section and the app's redirect URL.
 */
data class IDv5ServiceDescriptor(
    override val redirectUrl: String,
    override val clientId: String,
    override val userOrigin: String,
    override val flagpoleUrl: String,
    override val context: String,
    override val isHybrid: Boolean,
) : ServiceDescriptor
