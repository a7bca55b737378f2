/*
 * Turns a stored JSON string into an object of the requested class, using the injected Gson
 * instance throughout. Five known classes go to their own parsers; every other class falls back to
 * plain Gson deserialization.
 */
package uk.co.quarator.iDAuth.v5.simplestore

import app.token.AccessToken
import app.token.AccessTokenParser
import app.token.IdToken
import app.token.IdTokenParser
import app.token.RefreshToken
import app.token.RefreshTokenParser
import analytics.AnalyticsPseudonym
import analytics.AnalyticsPseudonymParser
import com.google.gson.Gson
import uk.co.quarator.iDAuth.v5.usercore.UserCore
import uk.co.quarator.iDAuth.v5.usercore.UserCoreParser

class SimpleStoreHelpers(val gson: Gson) {
    fun <T> genericReturn(json: String, retrievalClass: Class<T>): T{
        // The match compares Class objects by equality, so a subclass of a listed type takes the
        // else branch.
        return when (retrievalClass){
            AccessToken::class.java -> {
                 AccessTokenParser().parseToken(json, gson) as T
            }
            RefreshToken::class.java -> {
                RefreshTokenParser().parseRefreshToken(json, gson) as T
            }
            UserCore::class.java -> {
                UserCoreParser().parseUserCore(json, gson) as T
            }
            IdToken::class.java -> {
                IdTokenParser().parseToken(json, gson) as T
            }
            AnalyticsPseudonym::class.java -> {
                AnalyticsPseudonymParser().parseToken(json, gson) as T
            }
            else -> gson.fromJson(json, retrievalClass)

        }

    }

}
