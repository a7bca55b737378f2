/*
 * Converts a decoded FablResponse into ForYouResponse sections. map walks the sections in order
 * and passes each one, with the shared product list and a running row number, to toSection.
 * toSection picks a builder by layout string: billboard, collection rail or survey banner. A
 * content item's click label and progress colour come from the product whose productId matches the
 * item's source. Unknown layouts and incomplete sections are dropped without using up a row
 * number.
 */
package app.soltanex

import app.cards.BillboardCardSection
import app.cards.BillboardComponentData
import app.cards.CardBadge
import app.cards.ContentType
import app.cards.ForYouResponse
import app.cards.PromoComponentData
import app.cards.RailSection
import app.cards.Section
import app.cards.SurveyCardComponentData
import app.cards.SurveyCardSection
import app.stats.StatsData
import uk.co.quarator.pam.models.FablResponse
import uk.co.quarator.pam.models.FablSection
import uk.co.quarator.pam.models.FablTargetProduct
import uk.co.quarator.pam.models.FablUserContentItem

internal class FablResponseMapper {
    /**
     * The first item becomes the billboard itself and the remaining items become its carousel. The
     * list must not be empty, because first() throws on an empty list.
     */
    private fun toBillboard(
        fablUserContentItemList: List<FablUserContentItem>,
        products: List<FablTargetProduct>,
        sectionId: String,
        sectionTitle: String,
        secondaryTitle: String?,
        sectionNumber: Int

    ): BillboardComponentData {
        return fablUserContentItemList.first().content.run {
            // Null parts are dropped but empty strings are kept. For example, section title "Top",
            // headline "Story", no description and no badge give "Top, Story".
            val contentDescription = listOf(
                sectionTitle,
                title.primary,
                description,
                badge?.title
            ).filterNotNull().joinToString(", ")
            // A badge on an item with no source gets an empty source string.
            val cardBadge = badge?.let { CardBadge(it.title, source ?: "") }

            // The billboard reports stats column 1. Carousel items pass index + 1, and
            // toContentItem adds one more, so the first carousel item reports column 2.
            // toContentItem never returns null, so every remaining item is kept.
            BillboardComponentData(
                kicker = sectionTitle,
                headline = title.primary,
                description = description,
                carouselTitle = secondaryTitle,
                attributionText = cardBadge?.title,
                attributionSource = source,
                imageUrl = image.large,
                clickUrl = url,
                statsData = StatsData(
                    sectionId = sectionId,
                    contentId = url,
                    row = sectionNumber,
                    column = 1
                ),
                carouselItems = fablUserContentItemList.drop(1).mapIndexedNotNull { index, fablUserContentItem ->
                    toContentItem(
                        fablUserContentItem,
                        products.find { it.productId == fablUserContentItem.content.source },
                        sectionId,
                        row = sectionNumber,
                        column = index + 1
                    )
                },
                contentDescription = contentDescription,
                clickLabel = findProductDescription(source, products)?.let { "open in $it" } ?: "open"
            )
        }
    }

    /**
     * The stats column is the passed column plus one. A rail item at index 0 therefore reports
     * column 1.
     */
    private fun toContentItem(
        fablUserContentItem: FablUserContentItem,
        product: FablTargetProduct?,
        sectionId: String,
        row: Int,
        column: Int
    ): PromoComponentData {
        return fablUserContentItem.content.run {
            // Unlike the billboard description, empty strings are also removed. For example,
            // primary "A", secondary "" and description "B" give "A, B".
            val content = listOf(
                title.primary,
                title.secondary,
                title.tertiary,
                description,
                badge?.title
            ).filterNotNull().filter { it.isNotEmpty() }.joinToString(", ")
            val cardBadge = badge?.let { CardBadge(it.title, source ?: "") }
            // A missing or unrecognised type leaves the card without a content type.
            val parsedType = type?.let(::parseContentType)
            // The progress colour is set only when the item has progress and a matching product
            // supplies a themeColor.
            val parsedProgressData = fablUserContentItem.progress?.toFloat()

            PromoComponentData(
                id = urn,
                headline = title.primary,
                imageUrl = image.medium,
                type = parsedType,
                contentDescription = content,
                clickLabel = product?.description?.let { "open in $it" } ?: "open",
                secondaryTitle = title.secondary,
                tertiaryTitle = title.tertiary,
                clickUrl = url,
                description = description,
                cardBadge = cardBadge,
                progress = parsedProgressData,
                progressColor = parsedProgressData?.let { product?.themeColor },
                statsData = StatsData(
                    sectionId = sectionId,
                    contentId = url,
                    row = row,
                    column = column + 1
                )
            )
        }
    }

    /**
     * Returns null unless all three title parts are present; toSection then drops the section.
     */
    private fun toSurveyBanner(
        fablUserContentItem: FablUserContentItem,
        sectionId: String,
        sectionNumber: Int
    ) = fablUserContentItem.content.run {
        // Destructures the content's title object into its first three components, shadowing title
        // inside this block.
        val (title, subtitle, teaser) = title
        if (title != null && subtitle != null && teaser != null) {
            SurveyCardComponentData(
                title,
                subtitle,
                teaser,
                url,
                StatsData(
                    sectionId,
                    url,
                    row = sectionNumber,
                    column = 1
                )
            )
        } else {
            null
        }
    }

    /**
     * Null when no product's productId equals the source, or when the matching product has no
     * description.
     */
    private fun findProductDescription(
        source: String?,
        products: List<FablTargetProduct>
    ) = products.firstOrNull { it.productId == source }
        ?.description

    /**
     * Returns null for an unknown layout, a billboard without items, or a survey banner without a
     * usable first item. A collection is always returned.
     */
    private fun toSection(
        fablSection: FablSection,
        products: List<FablTargetProduct>,
        sectionNumber: Int
    ): Section? {
        val fablItems = fablSection.items
        return when (fablSection.layout) {
            "billboard" -> {
                if (fablItems != null) {
                    BillboardCardSection(
                        fablSection.id,
                        toBillboard(
                            fablItems,
                            products,
                            fablSection.id,
                            fablSection.title,
                            fablSection.secondaryTitle,
                            sectionNumber = sectionNumber
                        ),
                        backgroundColor = fablSection.backgroundColor,
                        textColor = fablSection.textColor,
                    )
                } else {
                    null
                }
            }

            "collection" -> {
                // A collection with null items still yields a rail, with an empty item list.
                RailSection(
                    fablSection.id,
                    fablSection.title,
                    fablItems.orEmpty().mapIndexedNotNull { index, fablUserContentItem ->
                        toContentItem(
                            fablUserContentItem,
                            products.find { it.productId == fablUserContentItem.content.source },
                            fablSection.id,
                            sectionNumber,
                            index
                        )
                    }
                )
            }

            "survey_banner" -> {
                // Only the first item is used; any further items are ignored.
                fablItems?.firstOrNull()
                    ?.let { toSurveyBanner(it, fablSection.id, sectionNumber) }
                    ?.let { SurveyCardSection(fablSection.id, it) }
            }

            else -> null
        }
    }

    /**
     * Matching ignores case, so "VIDEO" becomes ContentType.Video; any other string yields null.
     */
    private fun parseContentType(string: String) =
        when (string.lowercase()) {
            "video" -> ContentType.Video
            "audio" -> ContentType.Audio
            "article" -> ContentType.Article
            else -> null
        }

    fun map(fablResponse: FablResponse): ForYouResponse {
        // One product list from the response serves the lookups for every section.
        val products = fablResponse.content.products
        // Only sections that map to a result advance the section number.
        var sectionNumber = 1
        return ForYouResponse(
            fablResponse.content.sections
                .mapNotNull {
                    // For example, sections [billboard, unknown, collection] give the billboard
                    // row 1 and the collection row 2, and the unknown one is dropped.
                    toSection(it, products, sectionNumber)?.also { sectionNumber++ }
                }
        )
    }

    companion object
}
