/*
 * Holds composable lambdas the billboard code can render: one empty lambda with a BoxScope
 * receiver, and four parameterless ones that each draw a sample page's BillboardExpanded centered
 * on a light gray background. Those four pass the same arguments (32.dp, dark gray, white, no-op
 * callbacks). They differ only in the page source, whether the box fills the available size, and
 * whether the headline is replaced with a long repeated string.
 */
package billboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.cards.sampleCarouselPage
import app.cards.sampleNewsPage

/**
 * Composable lambdas for the expanded billboard: empty impression content
 * and sample billboard layouts.
 */
object BillboardSamples {

    /**
     * Renders nothing. This is the empty impression content, and its BoxScope receiver goes unused.
     */
    val sampleOne: @Composable BoxScope.() -> Unit = {}

    /**
     * Without fillMaxSize the box wraps its child, so the gray background shows only around the
     * billboard built from sampleCarouselPage(5).
     */
    val sampleTwo: @Composable () -> Unit = {

        Box(
            Modifier.background(color = Color.LightGray),
            contentAlignment = Alignment.Center
        ) {
            // The two trailing lambdas are no-ops, so this sample ignores every callback.
            sampleCarouselPage(5).BillboardExpanded(
                32.dp,
                Color.DarkGray,
                Color.White,
                { _, _ -> },
                {})
        }
    }

    val sampleThree: @Composable () -> Unit = {

        Box(
            Modifier.background(color = Color.LightGray),
            contentAlignment = Alignment.Center
        ) {
            // The arguments match sampleTwo, so the only difference between the two samples is the
            // page from sampleNewsPage.
            sampleNewsPage().BillboardExpanded(
                32.dp,
                Color.DarkGray,
                Color.White,
                { _, _ -> },
                {})
        }
    }

    /**
     * copy keeps the carousel page's other fields and swaps in a headline that repeats the same
     * quote three times, giving a long headline rendered at full available size.
     */
    val sampleFour: @Composable () -> Unit = {

        Box(
            // fill modifier with its default fraction
            Modifier.background(color = Color.LightGray).fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            (sampleCarouselPage(5).copy(
                    headline = "\'It was " +
                            "absolute perfection for photographers\' " +
                            "\'It was absolute perfection for photographers\' " +
                            "\'It was absolute perfection for photographers\'"
                )).BillboardExpanded(
                32.dp,
                Color.DarkGray,
                Color.White,
                { _, _ -> },
                {})
        }
    }

    /**
     * Applies the same long headline to the news page instead of the carousel page.
     */
    val sampleFive: @Composable () -> Unit = {

        Box(
            // fill modifier with its default fraction
            Modifier.background(color = Color.LightGray).fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            (sampleNewsPage().copy(
                    headline = "\'It was " +
                            "absolute perfection for photographers\' " +
                            "\'It was absolute perfection for photographers\' " +
                            "\'It was absolute perfection for photographers\'"
                )).BillboardExpanded(
                32.dp,
                Color.DarkGray,
                Color.White,
                { _, _ -> },
                {}
            )
        }
    }
}
