/*
 * Defines preset composables that render the top bar and the For You screen with fixed sample data
 * and do-nothing callbacks. Four of them place topBarComponent in a full-width box, pairing a
 * black background with topBarStyle or a white background with alternativeTopBarStyle, for each of
 * two first-argument sources. The last builds a LoadedState holding one rail of five promos and
 * passes it to forYouScreenContent. Nothing in this file calls the lambdas.
 */
package app.foryou

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.cards.ContentType
import app.cards.ForYouResponse
import app.cards.HeaderComponentData
import app.cards.PromoComponentData
import app.cards.RailSection
import app.stats.StatsData
import com.quarator.sounds.R

/**
 * Each property is a var, so any caller can swap in another lambda, and later readers get whatever
 * was assigned last.
 */
object ComposableSingletons {
  /**
   * Emits no UI at all, so it can fill a slot that needs a composable but should show nothing.
   */
  var lambda1: @Composable () -> Unit = {
    // Empty composable
  }

  var lambda2: @Composable () -> Unit = {
    Box(
        modifier =
            Modifier.fillMaxWidth()
                .wrapContentHeight()
                .background(color = Color.Black),
        contentAlignment = Alignment.Center,
    ) {
      // Both action callbacks are empty, so taps do nothing; across lambda2 to lambda5 only the
      // first argument, the style and the background change.
      topBarComponent(V.d_2.d.d(), V.b_2.d.d(), topBarStyle(), onPrimaryAction = {}, onSecondaryAction = {})
    }
  }

  var lambda3: @Composable () -> Unit = {
    Box(
        modifier =
            Modifier.fillMaxWidth()
                .wrapContentHeight()
                .background(color = Color.White),
        contentAlignment = Alignment.Center,
    ) {
      // Same layout as lambda2, but the light background is paired with alternativeTopBarStyle
      // instead of topBarStyle.
      topBarComponent(V.d_2.d.d(), V.b_2.d.d(), alternativeTopBarStyle(), onPrimaryAction = {}, onSecondaryAction = {})
    }
  }

  var lambda4: @Composable () -> Unit = {
    Box(
        modifier =
            Modifier.fillMaxWidth()
                .wrapContentHeight()
                .background(color = Color.Black),
        contentAlignment = Alignment.Center,
    ) {
      // Differs from lambda2 only in calling f() rather than d() for the first argument.
      topBarComponent(V.d_2.d.f(), V.b_2.d.d(), topBarStyle(), onPrimaryAction = {}, onSecondaryAction = {})
    }
  }

  var lambda5: @Composable () -> Unit = {
    Box(
        modifier =
            Modifier.fillMaxWidth()
                .wrapContentHeight()
                .background(color = Color.White),
        contentAlignment = Alignment.Center,
    ) {
      // Combines the f() first argument with the white background and alternative style, giving
      // the fourth of the four pairings.
      topBarComponent(V.d_2.d.f(), V.b_2.d.d(), alternativeTopBarStyle(), onPrimaryAction = {}, onSecondaryAction = {})
    }
  }

  /**
   * mapIndexed over 1..5 ignores the range values and uses indices 0 to 4, so the headlines run
   * from "0headline" to "4headline"; every callback passed here is a no-op.
   */
  var lambda6: @Composable () -> Unit = {
    // Loaded screen with one section of five sample promos
    forYouScreenContent(
        state =
            ForYouScreenState.LoadedState(
                data =
                    ForYouResponse(
                        sections =
                            listOf(
                                RailSection(
                                    title = "UNUSED",
                                    id = "section",
                                    filters = (1..5).mapIndexed { index, _ ->
                                      PromoComponentData(
                                          imageUrl = "${index}imageUrl",
                                          headline = "${index}headline",
                                          clickUrl = "${index}clickUrl",
                                          contentType = ContentType.Article,
                                          contentDescription = "${index}contentDescription",
                                          id = "id",
                                          clickLabel = "${index}clickLabel",
                                          secondaryLabel = "${index}secondary",
                                          tertiaryLabel = "${index}tertiary",
                                          statsData = StatsData("", "", 0, 0),
                                      )
                                    },
                                )
                            ),
                    )
            ),
        loadList = {},
        updateBookmark = { _: StatsData, _: String -> },
        openStatsScreen = {},
        nextLaunchTitle = V.d_2.d.d(),
        nextLaunchSubtitle = V.b_2.d.f(),
        headerCardData =
            HeaderComponentData(
                title = "header",
                imageId = R.drawable.header_image,
                iconContentDescription = "Alex",
            ),
    )
  }
}
