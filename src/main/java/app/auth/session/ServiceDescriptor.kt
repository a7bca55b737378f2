package app.auth.session

/**
 * What the app tells the sign-in library about itself: where sign-in redirects back to, its client
 * id and user origin, the flagpole to check, its sign-in context and whether it is a hybrid app.
 */
interface ServiceDescriptor {
    val redirectUrl: String
    val clientId: String
    val userOrigin: String
    val flagpoleUrl: String
    val context: String
    val isHybrid: Boolean
}
