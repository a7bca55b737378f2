package billboard

import D.c_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.s_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.ui.alignment.b_2
import p0.u0_2
import app.cards.sampleCarouselPage
import app.cards.sampleNewsPage

/**
 * Composable lambdas for the expanded billboard: empty impression content
 * and sample billboard layouts.
 */
object BillboardSamples {

    /**
     * Renders nothing. This is the empty impression content, and its c_2 receiver goes unused.
     */
    val sampleOne: @Composable c_2.() -> Unit = {}

    val sampleTwo: @Composable () -> Unit = {

        Box(
            Modifier.background(color = u0_2.b.g()),
            contentAlignment = b_2.a.l()
        ) {
            // The two trailing lambdas are no-ops, so this sample ignores every callback. Kotlin
            // accepts positional arguments after color1 and textColor only because those named
            // arguments sit in their own positions, so moving them breaks the call.
            billboardExpanded(
                sampleCarouselPage(5),
                32.dp,
                color1 = u0_2.b.d(),
                textColor = u0_2.b.k(),
                { _, _ -> },
                {})
        }
    }

    val sampleThree: @Composable () -> Unit = {

        Box(
            Modifier.background(color = u0_2.b.g()),
            contentAlignment = b_2.a.l()
        ) {
            billboardExpanded(
                sampleNewsPage(),
                32.dp,
                color1 = u0_2.b.d(),
                textColor = u0_2.b.k(),
                { _, _ -> },
                {})
        }
    }

    /**
     * Differs from sampleTwo only in the wrapped box modifier and the long headline below.
     */
    val sampleFour: @Composable () -> Unit = {

        Box(
            // fill modifier with its default fraction
            s_2.f(Modifier.background(color = u0_2.b.g()), 0.0F, 1, null),
            contentAlignment = b_2.a.l()
        ) {
            // Repeating one quote three times gives a far longer headline than the sample page
            // has, so the layout shows overlong text.
            billboardExpanded(
                sampleCarouselPage(5).copy(
                    headline = "\'It was " +
                            "absolute perfection for photographers\' " +
                            "\'It was absolute perfection for photographers\' " +
                            "\'It was absolute perfection for photographers\'"
                ),
                32.dp,
                color1 = u0_2.b.d(),
                textColor = u0_2.b.k(),
                { _, _ -> },
                {})
        }
    }

    val sampleFive: @Composable () -> Unit = {

        Box(
            // fill modifier with its default fraction
            s_2.f(Modifier.background(color = u0_2.b.g()), 0.0F, 1, null),
            contentAlignment = b_2.a.l()
        ) {
            // Same long headline as sampleFour, on the news page instead of the carousel page.
            billboardExpanded(
                sampleNewsPage().copy(
                    headline = "\'It was " +
                            "absolute perfection for photographers\' " +
                            "\'It was absolute perfection for photographers\' " +
                            "\'It was absolute perfection for photographers\'"
                ),
                32.dp,
                color1 = u0_2.b.d(),
                textColor = u0_2.b.k(),
                { _, _ -> },
                {}
            )
        }
    }
}
