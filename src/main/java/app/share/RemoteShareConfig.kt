package app.share

/**
 * Share URL templates for on-demand play items, containers and live play items.
 * Only the container template is exposed, through [getContainerTemplateUrl].
 */
data class RemoteShareConfig(
    private val onDemandPlayTemplateUrl: String,
    private val containerTemplateUrl: String,
    private val livePlayTemplateUrl: String,
) {
    /**
     * Returned as stored; ShareMessageFactory fills in the {containerType} and {containerId}
     * placeholders itself.
     */
    fun getContainerTemplateUrl(): String {
        return containerTemplateUrl
    }
}
