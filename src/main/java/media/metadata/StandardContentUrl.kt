/*
 * ContentUrl subtype ContentUrlMapper produces for every non-live resolved URL.
 */
package media.metadata

import uk.co.quarator.smpan.ContentUrl

class StandardContentUrl(contentUrl: String?, subTitleUrl: String?) :
    ContentUrl(contentUrl, subTitleUrl) {
}
