/*
 * Declares a lookup that turns a string id into a ContentIdentity.
 */
package uk.co.quarator.smpan

import uk.co.quarator.smpan.media.model.ContentIdentity

interface MediaIdentifierResolver {
    fun resolve(id: String): ContentIdentity
}
