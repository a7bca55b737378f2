package app.stats

/**
 * The For You and personalisation events: page loads, the call to action shown or hidden, and the
 * items seen and tapped by their section and position.
 */
interface StatsService {
    fun trackPageLoad(name: String)
    fun trackCtaOn()
    fun trackCtaOff()
    fun trackItemImpression(sectionId: String, itemURI: String, row: Int, column: Int)
    fun trackItemClick(sectionId: String, itemURI: String, row: Int, column: Int)
    fun trackForYouPage(name: String)
}
