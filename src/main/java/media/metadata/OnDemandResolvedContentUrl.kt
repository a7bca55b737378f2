/*
 * KeyValue subtype; ContentUrlMapper maps it to StandardContentUrl like any non-live value.
 */
package media.metadata

class OnDemandResolvedContentUrl(contentUrl: String?, subTitleUrl: String?) :
    KeyValue(contentUrl, subTitleUrl)
