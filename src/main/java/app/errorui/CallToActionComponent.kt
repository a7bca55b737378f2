/*
 * Renders a tappable call-to-action card whose greeting, label and footer button sit over a
 * background built at draw time from two drawable images. The public extension picks a style from
 * the window width class and from whether animation should still run. It then lays the header and
 * footer out as a column on compact widths, or side by side otherwise. The header paints its
 * button label with an animated text brush only while the style enables animation, and the outer
 * component turns that off ten seconds after entering composition by flipping local state, which
 * rebuilds the style.
 */
package app.errorui

import android.graphics.Bitmap

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import app.animation.AnimatedTextBrush
import app.cards.CallToActionComponentData
import app.theme.PamColors
import app.theme.PamTheme

import kotlinx.coroutines.delay

/**
 * Reads timeOfDayStringId, forYouStringId, straplineStringId and displayName from the receiver
 * data. onClick fires for a tap anywhere in the card, because the outer Box is the only clickable
 * node and the footer button is just styled text.
 */
@Composable
fun CallToActionComponentData.CallToActionComponent(
  modifier: Modifier = Modifier,
  type: WindowWidthSizeClass = WindowWidthSizeClass.Compact,
  showAnimation: Boolean = true,
  onClick: () -> Unit,
) {
  var currentShown by remember { mutableStateOf(false) }
  // Animation runs only when the caller allows it and the timer has not fired yet. showAnimation
  // true with currentShown false gives true, and flipping either flag gives false.
  val shouldShowAnimation =
    if (!showAnimation) {
      false
    } else {
      currentShown.not()
    }
  val style = callToActionComposeStyle(type, shouldShowAnimation)
  val animationValues = callToActionAnimationValues(type)
  val text = stringResource(timeOfDayStringId)

    val resources = LocalContext.current.resources
    // remember has no key, so the images chosen by the first style stay in use for as long as this
    // call stays in composition.
    val imageResource = remember {
        ImageBitmap.imageResource(resources, style.backgroundColorImage)
    }
    val fadeImage = remember {
        ImageBitmap.imageResource(resources, style.backgroundColorFadeImage)
    }

    Box(
    modifier =
      modifier
        .background(PamColors.background)
        .border(width = 1.dp, color = style.borderColor)
        .testTag(style.testTag)
        .semantics(mergeDescendants = true) {}
        .clickable(onClickLabel = "open For You page") {
          onClick()
        }
        .drawWithCache {
          // The cache block reruns when the drawn size changes, and the draw lambda below scales
          // the combined image to exactly this captured size.
          val cacheSize = size
          val paint = Paint()
          // Draws the background image, shifted vertically, onto a mutable copy of the fade image
          val bitmap = fadeImage.asAndroidBitmap().copy(Bitmap.Config.ARGB_8888, true)
          val combinedImage = bitmap.asImageBitmap()
          // The background is drawn at y = backgroundRestPosition pixels. With the expanded style's
          // -118, it is shifted up by 118 px and its top is cropped.
          Canvas(combinedImage).drawImageRect(
            imageResource,
            IntOffset.Zero,
            IntSize(imageResource.width, imageResource.height),
            IntOffset(0, style.backgroundRestPosition),
            IntSize(imageResource.width, imageResource.height),
            paint,
          )
          // Stretches the combined image from the fade image's full bounds to the card size at the
          // theme-dependent alpha. drawContent comes last so the children paint over the
          // background.
          onDrawWithContent {
            drawImage(
              combinedImage,
              IntOffset.Zero,
              IntSize(fadeImage.width, fadeImage.height),
              IntOffset.Zero,
              IntSize(cacheSize.width.toInt(), cacheSize.height.toInt()),
              alpha = style.backgroundColorAlpha,
            )
            drawContent()
          }
        },
  ) {
    // Compact widths stack the header above the footer, and the gradient fills only the header.
    // Other widths place the two side by side, with the gradient behind the whole row.
    if (type == WindowWidthSizeClass.Compact) {
      Column {
        CallToActionHeader(
          modifier = Modifier
            .fillMaxWidth()
            .background(
              brush =
              Brush.verticalGradient(
                listOf(
                  style.gradientStartColor,
                  style.gradientEndColor,
                ),
              ),
            ),
          greeting = text,
          strapline = displayName,
          buttonLabel = stringResource(forYouStringId),
          extra = stringResource(straplineStringId),
          style = style,
          animationValues = animationValues,
        )
        CallToActionFooter(style)
      }
    } else {
      // The stops at 0.68 and 0.6801 make a near-hard edge. The top 68% of the row fades from the
      // start colour to the end colour, and the rest is transparent so the drawn background shows
      // through.
      Row(
        modifier =
          Modifier
            .background(
              Brush.verticalGradient(
                0.0f to style.gradientStartColor,
                0.68f to style.gradientEndColor,
                0.6801f to Color.Transparent,
                1.0f to Color.Transparent,
              ),
            )
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
      ) {
        CallToActionHeader(
          greeting = text,
          strapline = displayName,
          buttonLabel = stringResource(forYouStringId),
          extra = stringResource(straplineStringId),
          style = style,
          animationValues = animationValues,
        )
        CallToActionFooter(style)
      }
    }
  }

  // The key is constant, so the timer starts once when this block enters composition. Setting
  // currentShown recomposes with shouldShowAnimation false, and the header then drops its animated
  // brush.
  if (showAnimation) {
    // Marks the animations as shown after 10 seconds
    LaunchedEffect(key1 = "shown animations") {
      delay(10000)
      currentShown = true
    }
  }
}

/**
 * Shows the greeting line and a strapline whose leading button label can carry an animated brush,
 * all inside the style's header padding.
 */
@Composable
private fun CallToActionHeader(
  greeting: String,
  strapline: String,
  buttonLabel: String,
  extra: String,
  style: CallToActionComponentStyle,
  animationValues: CallToActionAnimationValues,
  modifier: Modifier = Modifier,
) {
  // The brush, progress and animation state all live inside this branch. When animationsEnabled
  // turns false they leave composition and animation becomes null, and turning it on again starts
  // from fresh state.
  val animation =
    if (style.animationsEnabled) {
      val animationText =
        AnimatedTextBrush.rememberAnimatedTextBrush(
          buttonLabel,
          style.straplineTextStyle.copy(platformStyle = PlatformTextStyle(includeFontPadding = true)),
          R.drawable.text_animation,
        )
      var currentProgress by remember { mutableStateOf(0f) }
      val progressTextAnimation by
        animateFloatAsState(
          targetValue = currentProgress,
          animationSpec = animationValues.textAnimKeyframes,
          label = "Text animation",
        )
      LaunchedEffect(key1 = "Text anim start") {
        // Moving the target from 0 to a tiny non-zero value is what makes animateFloatAsState
        // start. It then runs the keyframes from animationValues, while the end value stays
        // effectively at 0.
        currentProgress = 0.000001f
      }
      // Progress is pushed on every recomposition driven by the animated value, and the brush flow
      // it updates is read back as state.
      animationText.setProgress(progressTextAnimation)
      animationText.brush.collectAsState()
    } else {
      null
    }

  Column(
    modifier = modifier
      .padding(style.headerPadding),
  ) {
    // Greeting and display name are joined with one space. For example, greeting G and name N give
    // "G N".
    Text(
      modifier =
      Modifier
        .padding(
          bottom = 4.dp,
        )
        .testTag("CTA_COMPONENT_GREETING_TEXT"),
      text = "$greeting $strapline",
      color = style.textColor,
      style = style.greetingTextStyle,
    )
    Text(
      text =
        buildAnnotatedString {
          // With a null brush the span sets no brush, so the label falls back to style.textColor
          // like the rest of the line.
          withStyle(SpanStyle(brush = animation?.value)) {
            append(buttonLabel)
          }
          append(" ")
          append(extra)
        },
      modifier = Modifier
        .testTag(style.straplineTestTag),
      color = style.textColor,
      style = style.straplineTextStyle.copy(platformStyle = PlatformTextStyle(includeFontPadding = true)),
    )
  }
}

/**
 * The footer button is a plain Text with a background and no click handler of its own, so taps
 * reach the card's clickable. fillMaxWidth placed after widthIn lets it take the available width
 * up to footerButtonMaxWidth, which is 326 dp on expanded widths.
 */
@Composable
private fun CallToActionFooter(style: CallToActionComponentStyle) {
  Box(
    modifier = Modifier
      .padding(style.footerPadding),
  ) {
    Text(
      modifier =
      Modifier.background(color = style.buttonBackgroundColor)
        .widthIn(max = style.footerButtonMaxWidth)
        .fillMaxWidth()
        .padding(style.footerButtonPadding)
        .testTag("CTA_COMPONENT_FOOTER_BUTTON"),
      text = stringResource(R.string.for_you),
      textAlign = TextAlign.Center,
      color = style.textColor,
      style = style.buttonTextStyle.copy(platformStyle = PlatformTextStyle(includeFontPadding = true)),
    )
  }
}

/**
 * Returns default values whatever the width class, since type is not read.
 */
@Composable
private fun callToActionAnimationValues(type: WindowWidthSizeClass): CallToActionAnimationValues =
  CallToActionAnimationValues()

/**
 * Composable because isSystemInDarkTheme reads the current configuration. The compact branch sets
 * only text styles, colours, alpha and the animation flag, and keeps the style's defaults for
 * images, offset, paddings and tags. The expanded branch overrides those and uses a lighter image
 * alpha, for example 0.15 in dark theme against 0.3 on compact.
 */
@Composable
private fun callToActionComposeStyle(
  type: WindowWidthSizeClass,
  animated: Boolean,
): CallToActionComponentStyle =
  if (type == WindowWidthSizeClass.Compact) {
    CallToActionComponentStyle(
      greetingTextStyle = PamTheme.typography.headline,
      straplineTextStyle = PamTheme.typography.body,
      buttonTextStyle = PamTheme.typography.headline,
      gradientStartColor = if (isSystemInDarkTheme()) PamColors.gradientStartDark else PamColors.gradientStartLight,
      gradientEndColor = if (isSystemInDarkTheme()) PamColors.gradientEndDark else PamColors.gradientEndLight,
      backgroundColorAlpha = if (isSystemInDarkTheme()) 0.3f else 0.5f,
      animationsEnabled = animated,
    )
  } else {
    CallToActionComponentStyle(
      greetingTextStyle = PamTheme.typography.headline,
      straplineTextStyle = PamTheme.typography.body,
      buttonTextStyle = PamTheme.typography.headline,
      gradientStartColor = if (isSystemInDarkTheme()) PamColors.gradientStartDark else PamColors.gradientStartLight,
      gradientEndColor = if (isSystemInDarkTheme()) PamColors.gradientEndDark else PamColors.gradientEndLight,
      backgroundColorAlpha = if (isSystemInDarkTheme()) 0.15f else 0.25f,
      backgroundColorImage = R.drawable.background_image,
      backgroundColorFadeImage = R.drawable.background_fade_image,
      backgroundRestPosition = -118,
      headerPadding = PaddingValues(24.dp),
      footerButtonMaxWidth = 326.dp,
      footerPadding = PaddingValues(start = 16.dp, end = 16.dp),
      footerButtonPadding = PaddingValues(start = 12.dp, top = 15.dp, end = 12.dp, bottom = 15.dp),
      animationsEnabled = animated,
      straplineTestTag = "CTA_COMPONENT_STRAPLINE_TEXT_EXPANDED",
    )
  }
