/*
 * Renders a tappable cell with a 16:9 image above a title of at most two lines, dimming the image
 * and recoloring the title while pressed. One interaction source feeds both the click handling and
 * the pressed state, so the visual feedback follows the same touches that fire onClick. The image
 * and the title take their width from getImageSize, so they stay aligned as the font scale grows.
 * calculateTextHeight reserves room for two lines, so a one-line title leaves the cell the same
 * height as a two-line one.
 */
package app.ui.molecules

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.impression.onImpression
import app.ui.colors.SoundsTheme

@Composable
public fun ImpactSmallAltCell(
  title: String,
  imageUrl: String,
  accessibilityLabel: String,
  imageSize: Dp,
  imageRequestWidth: Int,
  /** The callback to trigger when the cell is clicked. */
  onClick: () -> Unit = {},
  /** Invoked when the cell registers an impression. */
  onSecondaryAction: () -> Unit = {},
) {
  // Remembered so the same source survives recomposition; a new instance would lose the pressed
  // state.
  val interactionSource = remember { MutableInteractionSource() }
  val isPressed by interactionSource.collectIsPressedAsState()
  // With indication set to null there is no default ripple, so the alpha and color changes are the
  // only press feedback. Merging descendants makes the image and title one accessibility node with
  // the button role.
  Column(
    modifier = Modifier
      .onImpression { onSecondaryAction() }
      .clickable(
        interactionSource = interactionSource,
        indication = null,
        onClickLabel = accessibilityLabel,
        role = Role.Button,
        onClick = onClick
      )
      .semantics(mergeDescendants = true) {},
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // 16 / 9f is float division, about 1.78; an Int 16 / 9 would give 1.
    val imageModifier =
      Modifier.width(getImageSize(imageSize)).aspectRatio(16 / 9f).alpha(
        when {
          isPressed -> 0.7f
          else -> 1f
        }
      )
    // The request height is derived from the width with integer division, e.g. 320 gives 180 and
    // 100 gives 56.
    imageChefAsyncImage(
      ImageUrlTemplate(imageUrl),
      imageRequestWidth,
      imageRequestWidth * 9 / 16,
      modifier = imageModifier,
      contentDescription = null,
    )
    val textModifier = Modifier
      .width(getImageSize(imageSize))
      .padding(top = 10.dp, bottom = 4.dp)
      .height(calculateTextHeight())
    val textStyle = SoundsTheme.typography.h6b

    Text(
      text = title,
      modifier = textModifier,
      color = when {
        isPressed -> SoundsTheme.colors.secondary
        else -> SoundsTheme.colors.text.primary
      },
      overflow = TextOverflow.Ellipsis,
      maxLines = 2,
      style = textStyle,
    )
  }
}

@Composable
private fun calculateTextHeight(): Dp {
  val style = SoundsTheme.typography.h6b
  val textMeasurer = rememberTextMeasurer()
  // Height of two lines of text in the title style
  val heightPx = remember(style, textMeasurer) {
    // Measuring a single newline yields two lines, the empty one before it and the empty one
    // after, so the height matches two title lines; it is re-measured only when the style or
    // measurer changes.
    textMeasurer.measure(
      "\n",
      style,
      overflow = TextOverflow.Ellipsis,
      maxLines = 2
    ).size.height
  }
  return with(LocalDensity.current) { heightPx.toDp() }
}

@Composable
private fun getImageSize(imageSize: Dp): Dp {
  // For example, with 100.dp at font scale 1.3 this gives 130.dp, while at 0.85 it gives 85.dp and
  // 100.dp is returned.
  val scaledSize = LocalDensity.current.fontScale * imageSize
  // Grows with the font scale but never shrinks below the given size
  return if (scaledSize < imageSize) imageSize else scaledSize
}
