package media.metadata

import uk.co.quarator.smpan.o0_2

/**
 * ContentUrlMapper builds this for every resolved URL that is not a LiveResolvedContentUrl.
 */
class StandardContentUrl(contentUrl: String?, subTitleUrl: String?) :
    o0_2(contentUrl, subTitleUrl) {
}
