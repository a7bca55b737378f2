/*
 * Declares a suspending call that yields a variant in the form of an RmsRelativePath.
 */
package app.network3

import app.media.RmsRelativePath

interface LocationVariantProvider {
    suspend fun getVariant(): RmsRelativePath
}
