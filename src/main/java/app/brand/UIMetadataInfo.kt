/*
 * Carries a nullable brand, a non-null episodeCount and a nullable minsAverage.
 */
package app.brand

data class UIMetadataInfo(
    val brand: String?,
    val episodeCount: Int,
    val minsAverage: Long?
)
