/*
 * Supplies share content for an item as a flow of load states.
 */
package app.download8

import app.playable.LoadState
import app.share2.ShareContentItem
import kotlinx.coroutines.flow.Flow

interface ShareMetadataObservable {

    val shareMetadata: Flow<LoadState<ShareContentItem>>
}
