/*
 * Shows two square remote images stacked in a column, with an action slot layered over the whole
 * stack. Both images share one width, which is derived from the font scale. An optional overlay
 * covers the top image. The bottom image gets a darkening gradient, and the caller's content is
 * laid out on top of that gradient.
 */
package app.ui.impactrail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.ui.colors.SoundsTheme
import app.ui.molecules.imageChefAsyncImage
import app.ui.molecules.ImageUrlTemplate

@Composable
fun DoubleImageStack(
    topImageUrl: String,
    bottomImageUrl: String,
    overlayContent: (@Composable () -> Unit)?,
    actionContent: @Composable () -> Unit,
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Children without their own alignment are centred in this Box. The action box has a z-index
    // of 100, which keeps it drawn above the image column that is composed after it.
    Box(modifier, contentAlignment = Alignment.Center) {
        // TOP LEFT ACTION CONTENT
        Box(
            Modifier
                .zIndex(100f)
                .padding(8.dp)
        ) {
            actionContent()
        }

        Column {
            // Image size follows the font scale but never drops below 155dp
            var imageSize = (LocalDensity.current.fontScale * 155).dp
            // For example, a font scale of 0.85 gives 131.75dp, which is raised to 155dp, while a
            // scale of 1.3 keeps 201.5dp.
            if (imageSize < 155.dp) {
                imageSize = 155.dp
            }

            Box {
                // Requests a 512 by 512 image. The aspect ratio of 1 makes its height equal to
                // imageSize, so both images are equal squares.
                imageChefAsyncImage(
                    ImageUrlTemplate(topImageUrl),
                    512,
                    512,
                    modifier = Modifier.width(imageSize).aspectRatio(1f),
                    contentDescription = null
                )
                if (overlayContent != null) {
                    // matchParentSize fits the overlay to the image's bounds without changing how
                    // the Box is measured.
                    Box(Modifier.matchParentSize()) {
                        overlayContent.invoke()
                    }
                }
            }

            // Minimum intrinsic width and height make this Box wrap the image, so the
            // matchParentSize layers below cover exactly the bottom image.
            Box(
                modifier = Modifier.width(IntrinsicSize.Min).height(IntrinsicSize.Min)
            ) {

                imageChefAsyncImage(
                    ImageUrlTemplate(bottomImageUrl),
                    512,
                    512,
                    modifier = Modifier.width(imageSize).aspectRatio(1f),
                    contentDescription = null
                )

                // Black deepens from 50% opacity at the top, to 70% at seven tenths of the height,
                // to 90% at the bottom edge.
                val coverImageGradient = Brush.verticalGradient(
                    0.0f to SoundsTheme.colors.monoColors.black.copy(alpha = .5f),
                    .7f to SoundsTheme.colors.monoColors.black.copy(alpha = .7f),
                    1.0f to SoundsTheme.colors.monoColors.black.copy(alpha = .9f)
                )

                Box(Modifier.background(coverImageGradient).matchParentSize())

                // Content sits 8dp inside the image bounds and starts below a 12dp spacer.
                Column(Modifier.padding(8.dp).matchParentSize()) {
                    Spacer(Modifier.size(12.dp))
                    content()
                }
            }
        }
    }
}
