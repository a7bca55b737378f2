/*
 * Turns an RMS context definition into a SoundsExperimentParseResult. Tracking entries become
 * SoundsExperimentTracking records. The JSON experiment definitions are decoded with the injected
 * codec, and each mapping entry becomes a SoundsExperiment or is dropped. A mapping is dropped
 * when any of its tracking keys fails to resolve, when it targets MOBILE but the injected
 * predicate rejects its key, or when its visitor id or scope does not resolve. The raw definitions
 * are encoded again and returned beside the parsed set.
 */
package com.quarator.sounds.rms.experiment

import experiment.SoundsExperimentParseResult
import experiment.TrackingKey
import app.json.JsonCodec

/**
 * Converts the experiments of an RMS context definition to the generic experiment representation.
 */
class ExperimentConverter(private val jsonParser: JsonCodec, private val isClientExperimentSupported: (String) -> Boolean) {

    /**
     * Joins the variations of the first top-level experiment with the mapping's key to those of
     * the first group, in group order, that contains that key. A side with no match adds nothing,
     * so a key defined in both places yields both lists.
     */
    private fun collectVariations(experimentDefinitions: RMSExperimentDefinitions, mapping: RMSExperimentMappingEntry): List<RMSVariantDefinition> {
        val experimentVariations = experimentDefinitions.experiments.firstOrNull {
            mapping.experimentKey == it.key
        }?.variations ?: emptyList()

        val groupsVariations = experimentDefinitions.groups.mapNotNull { group ->
            group.experiments.firstOrNull {
                mapping.experimentKey == it.key
            }
        }.firstOrNull()?.variations ?: emptyList()

        return experimentVariations + groupsVariations
    }

    private fun parsePlatforms(mapping: RMSExperimentMappingEntry) = mapping.implementationPlatforms.mapNotNull { key ->
        ImplementationPlatform.fromValue(key)
    }

    /**
     * Predefined keys are matched by event name first, and only then is the string passed to
     * ClickthroughTrackingKey.parse. A null result drops the entry from the callers' mapNotNull
     * lists.
     */
    private fun toTrackingKey(config: RMSExperimentTrackingDefinition): TrackingKey? = PredefinedTrackingKey.values()
        .firstOrNull { it.eventName == config.trackingKey } ?: ClickthroughTrackingKey.parse(config.trackingKey)

    private fun parseTrackingKeys(mapping: RMSExperimentMappingEntry): List<TrackingKey> = mapping.trackingKeys.mapNotNull { key ->
        PredefinedTrackingKey.values().firstOrNull { it.eventName == key } ?: ClickthroughTrackingKey.parse(key)
    }

    private fun buildExperiment(
        mapping: RMSExperimentMappingEntry,
        implementedPlatforms: List<ImplementationPlatform>,
        experimentTrackingKeys: List<TrackingKey>,
        experimentVariants: List<RMSVariantDefinition>
    ): SoundsExperiment? {
        val visitorIdType = VisitorIdType.fromValue(mapping.visitorId)
        val scope = ExperimentScope.fromValue(mapping.scope)
        return when {
            // A mapping that lists MOBILE and whose key the injected predicate rejects is skipped
            // before visitor id and scope are checked. For example, platforms [MOBILE] with the
            // predicate returning false gives null.
            implementedPlatforms.contains(ImplementationPlatform.MOBILE) &&
                !isClientExperimentSupported(mapping.experimentKey) -> null

            else -> {
                if (visitorIdType != null && scope != null) {
                    SoundsExperiment(mapping.experimentKey, scope, experimentTrackingKeys, visitorIdType, implementedPlatforms, experimentVariants.map { it.key })
                } else null
            }
        }
    }

    fun toExperimentSets(rmsExperimentContextDefinition: RMSExperimentContextDefinition): SoundsExperimentParseResult {

        // A tracking entry whose key does not resolve is dropped, and unrecognised visitor ids are
        // left out of the entry's list.
        val trackings = rmsExperimentContextDefinition.trackingConfiguration
            .mapNotNull { experimentTrackingDefinition ->
                toTrackingKey(experimentTrackingDefinition)?.let { trackingKey ->
                    SoundsExperimentTracking(
                        key = trackingKey,
                        visitorIdTypes = experimentTrackingDefinition.configurations.mapNotNull {
                            VisitorIdType.fromValue(it.visitorId)
                        }
                    )
                }
            }

        val experimentDefinitions = jsonParser.fromJsonValue(
            rmsExperimentContextDefinition.experimentDefinitions,
            RMSExperimentDefinitions::class
        )

        val experiments = rmsExperimentContextDefinition.experimentMapping.mapNotNull { mapping ->
            val experimentTrackingKeys = parseTrackingKeys(mapping)
            val implementedPlatforms = parsePlatforms(mapping)
            val experimentVariants = collectVariations(experimentDefinitions, mapping)
            // An unresolved tracking key shrinks the parsed list. Keys [a, b] with only a
            // resolving give 1 versus 2, so the whole mapping is dropped rather than built with
            // partial tracking.
            if (experimentTrackingKeys.size == mapping.trackingKeys.size) {
                buildExperiment(mapping, implementedPlatforms, experimentTrackingKeys, experimentVariants)
            } else null
        }
        val rawConfig = jsonParser.toJson2(rmsExperimentContextDefinition.experimentDefinitions, Any::class)
        return SoundsExperimentParseResult(SoundsExperimentSet(experiments, trackings), rawConfig)
    }
}
