/*
 * Copies the recommendation algorithm value between the legacy and new recommendation types, in
 * both directions; it is the only field either conversion touches.
 */
package app.legacymetadata.adapters

import app.broadcast.PlayableMetadataRecommendation as PlayableMetadataRecommendation2
import com.quarator.sounds.legacymetadata.PlayableMetadataRecommendation

object PlayableMetadataRecommendationMapper {
    fun fromLegacy(recommendation: PlayableMetadataRecommendation) = PlayableMetadataRecommendation2(algorithm = recommendation.algorithm)

    fun toLegacy(playableMetadataRecommendation: PlayableMetadataRecommendation2) =
        PlayableMetadataRecommendation(algorithm = playableMetadataRecommendation.algorithm)
}
