/*
 * Builds analytics Identity values: one shared signed-out instance with every field null, or a
 * signed-in one copied from an AuthUser's fields.
 */
package app.echo.bridge

import analytics.Identity
import app.auth.session.AuthUser
import java.util.Date

private val EMPTY_STATE = Identity(false, null, null, null, null)

fun emptyAuthState(): Identity = EMPTY_STATE

fun authStateFrom(authSession: AuthUser): Identity = buildAuthState(authSession)

private fun buildAuthState(authSession: AuthUser): Identity = Identity(
    true,
    authSession.userId,
    authSession.personalisation.value,
    authSession.token.tokenValue,
    Date(authSession.expiry),
)
