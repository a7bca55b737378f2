package app.cards

/**
 * Kind of content a promo card shows.
 */
enum class ContentType {
    /**
     * PromoComponentData.type is nullable, so a card may carry none of these.
     */
    Article,
    Video,
    Audio
}
