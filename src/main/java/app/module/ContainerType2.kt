/*
 * Enumerates container kinds, each carrying a lowercase string as its urn.
 */
package app.module

enum class ContainerType2(val urn: String) {
    SERIES("series"),
    BRAND("brand"),
    COLLECTION("collection"),
    CATEGORY("category"),
    TAG("tag"),
    PODCASTS("podcasts"),
    CURATION("curation"),
}
