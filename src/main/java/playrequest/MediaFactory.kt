/*
 * Lets a lambda map a vpid, user agent and failover rule to a content identity.
 */
package playrequest

import uk.co.quarator.smpan.CompletionSource
import uk.co.quarator.smpan.media.model.ContentIdentity

fun interface MediaFactory {
    fun createMedia(vpid: String, userAgent: UserAgent, failoverRule: CompletionSource): ContentIdentity
}
