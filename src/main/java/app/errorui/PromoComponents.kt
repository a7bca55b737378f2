/*
 * Draws a clickable promo card from a PromoComponentData receiver and maps content sources to
 * attribution icons. PromoComponent stacks a 16:9 image, a progress row, a text column and an
 * optional badge in a packed vertical chain inside a ConstraintLayout. Whether cardBadge is null
 * decides two things together: which chain is built and where the text column's bottom is
 * anchored. Badge lays out an AttributionIcon beside its title. iconFor returns 0 for an unknown
 * or null source, and AttributionIcon then composes nothing.
 */
package app.errorui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import app.cards.CardBadge
import app.cards.PromoComponentData
import app.theme.PamColors
import app.theme.PamTheme
import coil.compose.AsyncImage
import com.quarator.sounds.R

/** Maps a content source to its attribution icon, or 0 when the source is unknown. */
fun iconFor(source: String?): Int = when (source) {
    "sport" -> R.drawable.sport
    "news" -> R.drawable.news
    "sounds" -> R.drawable.sounds
    "bitesize" -> R.drawable.bitesize
    "weather" -> R.drawable.weather
    "iplayer" -> R.drawable.iplayer
    else -> 0
}

@Composable
private fun AttributionIcon(source: String?, modifier: Modifier = Modifier) {
    // A null or unlisted source gives 0, for example "radio". Then no Box is composed, so any size
    // or constrainAs in the caller's modifier is never applied.
    val iconId = iconFor(source)
    if (iconId != 0) {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(id = iconId),
                contentDescription = null,
                contentScale = ContentScale.FillBounds
            )
        }
    }
}

/**
 * Source icon followed by the badge title, laid out with ConstraintLayout.
 */
@Composable
private fun Badge(badge: CardBadge, modifier: Modifier, textTint: Color) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .testTag("PROMO_COMPONENT_BADGE")
    ) {
        // The icon's top and bottom are both linked to the title, so the 18dp icon is centred on
        // the title's height. The title is pinned to the parent's top, so the title sets the row's
        // height.
        val (iconRef, titleRef) = createRefs()
        AttributionIcon(
            source = badge.source,
            modifier = Modifier
                .size(18.dp)
                .constrainAs(iconRef) {
                    start.linkTo(parent.start)
                    top.linkTo(titleRef.top)
                    bottom.linkTo(titleRef.bottom)
                }
        )
        // With includeFontPadding true, the platform's font padding counts in the title's measured
        // height, and the icon is centred against that height.
        Text(
            text = badge.title,
            color = textTint,
            style = PamTheme.typography.body.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = true)
            ),
            modifier = Modifier.constrainAs(titleRef) {
                start.linkTo(iconRef.end)
                top.linkTo(parent.top)
            }
        )
    }
}

/**
 * Promo card: billboard image with optional stats, progress bar, titles,
 * description and an optional badge.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PromoComponentData.PromoComponent(
    modifier: Modifier = Modifier,
    titleColor: Color = MaterialTheme.colorScheme.onSurface,
    secondaryColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    mediaPrimaryColor: Color = MaterialTheme.colorScheme.surface,
    mediaSecondaryColor: Color = MaterialTheme.colorScheme.onSurface,
    progressTint: Color = MaterialTheme.colorScheme.primary,
    onClick: (String) -> Unit = {}
) {
    // An unparseable colour string makes parseColor throw IllegalArgumentException, which is
    // mapped to null so the card falls back to PamColors.brandBlue, just as when no colour is given.
    // For example, "#1A2B3C" gives that colour and "not-a-colour" gives blue.
    val progressColor: Color = this.progressColor?.let { hex ->
        try {
            // parseColor accepts strings such as "#RRGGBB" and "#AARRGGBB" and returns an ARGB
            // int, which Color wraps.
            Color(android.graphics.Color.parseColor(hex))
        } catch (e: IllegalArgumentException) {
            null
        }
    } ?: PamColors.brandBlue
    // clickable comes before background and padding, so the bottom 8dp padding is also clickable
    // and painted. clearAndSetSemantics replaces all descendant semantics with this one tag and
    // description, so accessibility services see the card as one node.
    val clickModifier = modifier
        .clickable(onClickLabel = clickLabel) { onClick(clickUrl) }
        .background(backgroundColor)
        .fillMaxWidth()
        .clearAndSetSemantics {
            testTag = "PROMO_COMPONENT_CONTAINER"
            contentDescription = this@PromoComponent.contentDescription
        }
        .padding(bottom = 8.dp)

    ConstraintLayout(modifier = clickModifier) {
        val (
            imageRef,
            progressRef,
            textRef,
            spacerRef,
            badgeRef
        ) = createRefs()

        // The badge and its spacer only join the chain when there is a badge to show.
        if (cardBadge != null) {
            // Packed with bias 0f keeps the chained items together at the top of the layout
            // instead of spreading them over the height.
            createVerticalChain(
                imageRef, progressRef, textRef, spacerRef, badgeRef,
                chainStyle = ChainStyle.Packed(0f)
            )
        } else {
            createVerticalChain(imageRef, progressRef, textRef, chainStyle = ChainStyle.Packed(0f))
        }

        // The image hangs from the progress row's top rather than the parent's top. The chain then
        // decides where the whole stack starts.
        Box(
            modifier = Modifier
                .constrainAs(imageRef) {
                    start.linkTo(parent.start)
                    bottom.linkTo(progressRef.top)
                }
        ) {
            // The height follows the width at 16:9. For example, a width of 360dp gives a height
            // of 202.5dp. The surface background shows until the image has loaded.
            Box(
                modifier = Modifier
                    .aspectRatio(16f / 9f)
                    .background(MaterialTheme.colorScheme.surface)
            ) {
                // In inspection mode, such as a preview, a bundled placeholder is drawn instead of
                // asking AsyncImage to load imageUrl.
                if (LocalInspectionMode.current) {
                    Image(
                        painter = painterResource(id = R.drawable.billboard_placeholder),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("billboard_image"),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

                // This column is drawn after the image in the same Box, so the media type sits on
                // top of the picture.
                type?.let {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        horizontalAlignment = Alignment.Start
                    ) {
                        it.MediaTypeComponent(
                            backgroundColor = mediaPrimaryColor,
                            iconTint = mediaSecondaryColor
                        )
                    }
                }
            }
        }

        // Both the indicator and the 4dp spacer use this modifier, so something always fills the
        // progressRef slot in the chain, whether or not there is progress.
        val progressModifier = Modifier.constrainAs(progressRef) {
            top.linkTo(imageRef.bottom)
            bottom.linkTo(textRef.top)
        }
        // LinearProgressIndicator returns Unit, so let always gives a non-null result here. The
        // elvis Spacer is therefore composed only when progress itself is null. Note that
        // progressTint colours the track, while the parsed progressColor colours the filled part.
        progress?.let { value ->
            val fraction = value.toFloat()
            LinearProgressIndicator(
                progress = { fraction },
                modifier = progressModifier
                    .fillMaxWidth()
                    .testTag("PROMO_PROGRESS_INDICATOR"),
                color = progressColor,
                trackColor = progressTint
            )
        } ?: Spacer(progressModifier.height(4.dp))

        // The bottom link here must match the chain chosen above. With a badge it ends at the
        // spacer, otherwise at the parent's bottom.
        Column(
            modifier = Modifier
                .constrainAs(textRef) {
                    top.linkTo(progressRef.bottom)
                    if (cardBadge != null) {
                        bottom.linkTo(spacerRef.top)
                    } else {
                        bottom.linkTo(parent.bottom)
                    }
                }
                .fillMaxWidth()
                .padding(start = 16.dp, top = 18.dp, end = 16.dp)
        ) {
            headline?.let {
                Text(
                    text = it,
                    color = titleColor,
                    style = PamTheme.typography.title,
                    modifier = Modifier.testTag("PROMO_COMPONENT_HEADLINE")
                )
            }

            // The 12dp gap and the row appear when at least one title is non-empty. Inside the
            // row, each title is checked only for null, so an empty string alongside a non-empty
            // one still gets its own Text and an 8dp gap.
            if (!secondaryTitle.isNullOrEmpty() || !tertiaryTitle.isNullOrEmpty()) {
                Spacer(Modifier.height(12.dp))
                // FlowRow moves a title to the next line when both do not fit across. It keeps 8dp
                // between items in both directions.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    secondaryTitle?.let {
                        Text(
                            text = it,
                            color = secondaryColor,
                            style = PamTheme.typography.body,
                            modifier = Modifier.testTag("PROMO_COMPONENT_SECONDARY_TITLE")
                        )
                    }
                    tertiaryTitle?.let {
                        Text(
                            text = it,
                            color = secondaryColor,
                            style = PamTheme.typography.body,
                            modifier = Modifier.testTag("PROMO_COMPONENT_TERTIARY_TITLE")
                        )
                    }
                }
            }

            // Only null or "" is skipped. A description of only spaces still gets the 8dp spacer
            // and a Text.
            description?.takeIf { it.isNotEmpty() }?.let {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = it,
                    color = secondaryColor,
                    style = PamTheme.typography.body,
                    modifier = Modifier.testTag("PROMO_COMPONENT_DESCRIPTION")
                )
            }
        }

        // The spacer has no size of its own. It only gives the chain a link between textRef and
        // badgeRef. The visible gap above the badge comes from Badge's 16dp top padding.
        cardBadge?.let { badge ->
            Spacer(
                Modifier.constrainAs(spacerRef) {
                    top.linkTo(textRef.bottom)
                    bottom.linkTo(badgeRef.top)
                }
            )
            Box(
                modifier = Modifier.constrainAs(badgeRef) {
                    // Only the badge's top is linked. The packed chain and the parent's bottom
                    // padding decide what lies below it.
                    top.linkTo(spacerRef.bottom)
                },
                contentAlignment = Alignment.BottomCenter
            ) {
                Badge(
                    badge = badge,
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    textTint = secondaryColor
                )
            }
        }
    }
}
