/*
 * Container kinds for sharing, each supplying the text that replaces {containerType} in share
 * URLs.
 */
package app.share3

enum class ShareContainerType(val identifier: String) {
    SERIES("series"),
    BRAND("brand"),
    CURATION("curation"),
    COLLECTION("collection"),
    CATEGORY("category"),
    TAG("tag"),
    PODCASTS("podcasts")
}
