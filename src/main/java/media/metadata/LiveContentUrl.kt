/*
 * ContentUrlMapper's output for live-resolved input; adds nothing to ContentUrl.
 */
package media.metadata

import uk.co.quarator.smpan.ContentUrl

class LiveContentUrl(contentUrl: String?, subTitleUrl: String?) : ContentUrl(contentUrl, subTitleUrl) {
}
