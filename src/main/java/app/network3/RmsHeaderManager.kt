package app.network3

// Manages and resolves the headers sent on every RMS network call.
// RmsClient calls collectHeaders() / collectAllHeaders() before each request and
// applyResponseHeaders() once a response arrives.
internal class RmsHeaderManager(
    private val rmsApiKeyProvider: SuspendingStringProvider,
    private val locationVariantRepository: LocationStore,
    private val experimentsProvider: HeadersProvider,
) {

    /**
     * The value strings go on the wire and are matched case-insensitively when read back from
     * responses.
     */
    private enum class ExperienceName(val value: String) {
        DOMESTIC("domestic"),
        INTERNATIONAL("international"),
        UNKNOWN("unknown")
    }

    /**
     * A blank key is dropped by collectHeaders, so the request goes out without X-API-Key.
     */
    private suspend fun buildApiKeyHeader(): Pair<String, String> =
        "X-API-Key" to rmsApiKeyProvider.fetchString()

    private fun contentTypeHeader(): Pair<String, String> =
        "Content-type" to "application/json"

    private fun experimentsHeader(): Pair<String, String> {
        val manifest = experimentsProvider.getHeaders()
        // Entries become "key:value" joined by commas, e.g. {a=1, b=2} gives "a:1,b:2". An empty
        // map gives "", which collectHeaders drops.
        val serialised = manifest.entries.joinToString(",") { "${it.key}:${it.value}" }
        return RMS_X_EXPERIMENTS to serialised
    }

    private fun internationalExperienceHeader(): Pair<String, String> {
        val name = when (locationVariantRepository.getLocationVariant()) {
            LocationVariant.DOMESTIC -> ExperienceName.DOMESTIC
            LocationVariant.INTERNATIONAL -> ExperienceName.INTERNATIONAL
            LocationVariant.UNKNOWN -> ExperienceName.UNKNOWN
        }
        return RMS_X_INTERNATIONAL_EXPERIENCE to name.value
    }

    // Scans headers for the international-experience header and maps it back to a LocationVariant.
    private fun parseLocationVariant(headers: Map<String, String>): LocationVariant? {
        val targetKey = RMS_X_INTERNATIONAL_EXPERIENCE
        // Header names are compared ignoring case, as HTTP names are case-insensitive. The first
        // match wins.
        val matchedEntry = headers.entries.firstOrNull { it.key.equals(targetKey, ignoreCase = true) }
        return matchedEntry?.let { entry ->
            val matchedName = ExperienceName.values()
                .firstOrNull { it.value.equals(entry.value, ignoreCase = true) }
            // An unrecognised value still updates the store, to UNKNOWN. Null comes back only when
            // the header is absent.
            when (matchedName) {
                ExperienceName.DOMESTIC -> LocationVariant.DOMESTIC
                ExperienceName.INTERNATIONAL -> LocationVariant.INTERNATIONAL
                else -> LocationVariant.UNKNOWN
            }
        }
    }

    // Assembles all headers sent on every RMS API call, excluding Content-type.
    suspend fun collectHeaders(): Map<String, String> =
        mapOf(
            buildApiKeyHeader(),
            internationalExperienceHeader(),
            experimentsHeader(),
        ).filterValues(String::isNotBlank)

    // collectHeaders() plus the Content-type header — used when a payload is sent.
    suspend fun collectAllHeaders(): Map<String, String> =
        collectHeaders() + contentTypeHeader()

    // Processes response headers after each RMS call.
    // Updates the LocationStore when the server echoes a location variant back.
    fun applyResponseHeaders(headers: Map<String, String>) {
        // With no international-experience header, the stored variant is left unchanged.
        parseLocationVariant(headers)?.let { locationVariantRepository.setLocationVariant(it) }
    }

    companion object {
        private const val RMS_X_EXPERIMENTS = "X-experiments"
        /**
         * The same name is sent on requests and looked for in responses.
         */
        private const val RMS_X_INTERNATIONAL_EXPERIENCE = "X-international-experience-name"
    }
}
