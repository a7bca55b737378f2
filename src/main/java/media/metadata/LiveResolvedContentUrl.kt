/*
 * KeyValue subtype that ContentUrlMapper turns into a LiveContentUrl.
 */
package media.metadata

class LiveResolvedContentUrl(contentUrl: String?, subTitleUrl: String?) :
    KeyValue(contentUrl, subTitleUrl)
