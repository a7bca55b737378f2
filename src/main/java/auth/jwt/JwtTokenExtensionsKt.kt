/*
 * Exposes a token definition's raw token string through an extension function.
 */
package auth.jwt

import com.quarator.sounds.rms.serialisation.jwt.JWTTokenDefinition

fun JWTTokenDefinition.toTokenString() = this.token
