/*
 * Declares asynchronous resolution of a vpid string: callers pass a callback that receives either
 * a URI payload or a wrapped throwable.
 */
package app.downloads

import java.net.URI

interface VpidResolver {

    fun resolve(vpid: String, onResult: (ResolveResult) -> Unit)

    data class Error(
        val throwable: Throwable
    )

    sealed class ResolveResult {
        data class Success(
            val payload: URI
        ): ResolveResult()
        data class Failure(
            val error: Error
        ): ResolveResult()
    }
}
