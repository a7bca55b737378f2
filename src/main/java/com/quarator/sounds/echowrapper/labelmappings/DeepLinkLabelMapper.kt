package com.quarator.sounds.echowrapper.labelmappings

import com.quarator.sounds.statscore.model.StatsContext
import labels.LabelMap

/**
 * Maps the deep link context of a report onto its labels.
 *
 * Here we process link options and set the appropriate labels on the report.
 *
 */
class DeepLinkLabelMapper {

    // IDs are restricted to 1 to 32 characters of [A-Za-z0-9.-_]
    private val idPattern = """^[A-Za-z0-9\.\-\_]{1,32}$"""

    // Origin must be a single string, all lower case, and contain only [a-z0-9.-_]
    private val originPattern = """^[a-z0-9\.\-\_]+$"""

    /**
     * The whole string must match, so a value with any character outside the pattern is rejected
     * rather than trimmed.
     */
    private fun matchesPattern(parameter: String, regexPattern: String) : Boolean {
        val regex = Regex(regexPattern)
        return regex.matches(parameter)
    }

    /**
     * Returns the same map it was given. When there is no deep link context, the map comes back
     * unchanged and custom_var_5 is not set.
     */
    fun applyDeepLinkLabels(statsContext: StatsContext, labels: LabelMap): LabelMap {

        val deepLinkContext = statsContext.deepLinkContext

        deepLinkContext?.let {
            val analyticsParams = mutableMapOf<String, String>()
            // MEC, DCV and ENT are always present once a deep link context exists. Campaign,
            // partner and origin are optional.
            analyticsParams.put("MEC", schemeLabel(it.scheme))
            analyticsParams.put("DCV", "display")
            analyticsParams.put("ENT", it.urn)

            // The campaign ID is passed in the campaign=[campaignId] parameter
            it.queries["campaign"]?.let {
                // Invalid campaign, partner or origin values are dropped without error and their
                // key is left out.
                if (matchesPattern(it, idPattern)) {
                    analyticsParams.put("CPG", it)
                }
            }

            // The partner ID is passed in the partner=[partnerId] parameter
            val partner = it.queries["partner"]
            if (partner != null && matchesPattern(partner, idPattern)) {
                analyticsParams["PRT"] = partner
            }

            // The origin is passed in the origin=[origin] parameter
            it.queries["origin"]?.let {
                // Unlike the IDs, origin has no length cap. Upper-case input is rejected, not
                // lower-cased.
                if (matchesPattern(it, originPattern)) {
                    analyticsParams.put("ORG", it)
                }
            }

            // The parameters are added as sorted key=value pairs joined by "&", e.g.:
            //
            // mec=web-https-scheme&dcv=display&ent=urn%3Abbc%3Asounds%3Astation%3Aradio1
            labels.putSingle("custom_var_5",
                    analyticsParams.
                            map { entry -> "${entry.key}=${entry.value}" }.
                            sorted().
                            joinToString("&"))
        }

        return labels
    }

    // This defines the possible values that we could put into the MEC parameter:
    private val customScheme = "bbcsounds"

    /**
     * Only an exact "bbcsounds" scheme counts as custom. Every other scheme, including an empty
     * one, is reported as https.
     */
    private fun schemeLabel(scheme: String) = when (scheme) {
        customScheme -> "mobile-deeplink-custom-scheme"
        else -> "mobile-deeplink-https-scheme"
    }
}
