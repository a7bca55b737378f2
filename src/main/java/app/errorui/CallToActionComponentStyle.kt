package app.errorui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quarator.sounds.R
import app.theme.PamColors

/**
 * Style properties for a call-to-action component
 *
 *  @property greetingTextStyle [TextStyle] of the greeting text
 *  @property straplineTextStyle [TextStyle] of the strapline text
 *  @property buttonTextStyle [TextStyle] of the button text
 *  @property textColor Color of the text
 *  @property gradientStartColor Color at the start of the gradient
 *  @property gradientEndColor Color at the end of the gradient
 *  @property borderColor Color of the border
 *  @property buttonBackgroundColor Background color of the button
 *  @property backgroundColorImage Resource ID of the background image
 *  @property backgroundColorFadeImage Resource ID of the faded background image
 *  @property backgroundColorAlpha Alpha for background colors and images
 *  @property backgroundRestPosition Resting position of background elements
 *  @property footerButtonMaxWidth Maximum width of the footer button
 *  @property headerPadding Padding for the header
 *  @property footerPadding Padding for the footer
 *  @property footerButtonPadding Padding for the footer button
 *  @property animationsEnabled Whether animations are enabled
 *  @property straplineTestTag Test tag for the strapline text
 *  @property testTag Test tag for the container
 */
internal data class CallToActionComponentStyle(
    val greetingTextStyle: TextStyle,
    val straplineTextStyle: TextStyle,
    val buttonTextStyle: TextStyle,
    val textColor: Color = PamColors.paleWhite,
    val gradientStartColor: Color = PamColors.whiteAlpha25,
    val gradientEndColor: Color = PamColors.lightGrey,
    val borderColor: Color = PamColors.grey600,
    val buttonBackgroundColor: Color = PamColors.grey600,
    val backgroundColorImage: Int = R.drawable.background_image,
    val backgroundColorFadeImage: Int = R.drawable.background_fade_image,
    val backgroundColorAlpha: Float = 0.5f,
    val backgroundRestPosition: Int = -94,
    val footerButtonMaxWidth: Dp = 1000.dp,
    val headerPadding: PaddingValues = PaddingValues(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 16.dp),
    val footerPadding: PaddingValues = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
    val footerButtonPadding: PaddingValues = PaddingValues(start = 12.dp, top = 11.dp, end = 12.dp, bottom = 11.dp),
    val animationsEnabled: Boolean = false,
    val straplineTestTag: String =  "CTA_COMPONENT_STRAPLINE_TEXT_COMPACT",
    val testTag: String = "CTA_COMPONENT_CONTAINER",
)
