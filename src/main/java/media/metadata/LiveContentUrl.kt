package media.metadata

import uk.co.quarator.smpan.o0_2

/**
 * ContentUrlMapper builds this only from a LiveResolvedContentUrl.
 */
class LiveContentUrl(contentUrl: String?, subTitleUrl: String?) : o0_2(contentUrl, subTitleUrl) {
}
