package app.legacy.metadata

/**
 * Enum representing the types of the container URNs.
 */
enum class ContainerUrnType(val identifier: String) {
    /**
     * Each identifier appears between colons inside a container URN, as in ":series:".
     */
    SERIES("series"),
    BRAND("brand"),
    COLLECTION("collection"),
    CURATION("curation"),
    CATEGORY("category"),
    TAG("tag"),
    PODCASTS("podcasts")
}
