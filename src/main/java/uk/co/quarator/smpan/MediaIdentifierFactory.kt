/*
 * Declares how to build a ContentIdentity from an existing one, given the default decoder factory
 * and a product name and version.
 */
package uk.co.quarator.smpan

import uk.co.quarator.smpan.media.model.ContentIdentity

interface MediaIdentifierFactory {
    fun createIdentifier(
        defaultAODMediaDecoderFactory: DefaultAodMediaDecoderFactory,
        mci: ContentIdentity,
        productName: String,
        productVersion: String
    ): ContentIdentity
}
