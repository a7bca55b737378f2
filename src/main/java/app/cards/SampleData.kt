/*
 * Builds fixed sample billboard data: one standalone news billboard, and one carrying a carousel
 * of generated promos. Both use the same title, quote, summary, location, source and image, and a
 * StatsData of empty strings and zeros. Both also take an eleventh argument that repeats the
 * title, quote, summary and location joined by commas. They differ only in the fourth argument, a
 * carousel title, and the tenth, the promo list; both are null for the news page.
 */
package app.cards

import app.stats.StatsData

/**
 * The arguments are positional, so their order must match BillboardComponentData's constructor;
 * the escaped single quotes read as plain apostrophes.
 */
fun sampleNewsPage(): BillboardComponentData {
    return BillboardComponentData(
        "Natural Wonder",
        "\'It was absolute perfection for photographers\'",
        "After a well-known North East tree was chopped down, people share their memories of the landmark",
        null,
        "Tyne & Wear",
        "news",
        "https://media.example/vivo/live/images/2023/9/29/85584f03-26f3-41ba-b9c3-482768f4728f.jpg",
        null,
        StatsData("", "", 0, 0),
        null,
        "Natural Wonder, \'It was absolute perfection for photographers\', After a well-known North East tree " +
                "was chopped down, people share their memories of the landmark, Tyne & Wear",
        "open in Example Player"
    )
}

/**
 * A numberOfChildren of zero or less yields an empty promo list, because 0 until n is then empty.
 */
fun sampleCarouselPage(numberOfChildren: Int): BillboardComponentData {
    val statsData = StatsData("", "", 0, 0)
    val promos = buildList<PromoComponentData> {
        // For numberOfChildren = 3 the ids come out as id0, id1 and id2; every other promo field
        // is identical.
        for (i: Int in 0 until numberOfChildren) {
            // Each promo gets its own StatsData rather than sharing statsData, which goes only to
            // the billboard.
            add(
                PromoComponentData(
                    id = "id" + i,
                    headline = "headline",
                    imageUrl = "https://media.example/vivo/live/images/2023/9/29/85584f03-26f3-41ba-b9c3-482768f4728f.jpg",
                    clickUrl = "clickUrl",
                    type = ContentType.Article,
                    contentDescription = "contentDescription",
                    clickLabel = "clickLabel",
                    secondaryTitle = "secondary",
                    tertiaryTitle = "tertiary",
                    description = "description",
                    cardBadge = CardBadge(title = "Badge title", source = "news"),
                    statsData = StatsData("", "", 0, 0)
                )
            )
        }
    }

    return BillboardComponentData(
        "Natural Wonder",
        "\'It was absolute perfection for photographers\'",
        "After a well-known North East tree was chopped down, people share their memories of the landmark",
        "Carousel title",
        "Tyne & Wear",
        "news",
        "https://media.example/vivo/live/images/2023/9/29/85584f03-26f3-41ba-b9c3-482768f4728f.jpg",
        null,
        statsData,
        promos,
        "Natural Wonder, \'It was absolute perfection for photographers\', After a well-known North East tree " +
                "was chopped down, people share their memories of the landmark, Tyne & Wear",
        "open in Example Player"
    )
}
