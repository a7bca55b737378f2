/*
 * Draws the ambient background drawable as a translucent image, cropped to fill its bounds and
 * tinted with the caller's color. API level 29 is the cutoff for choosing both the alpha and the
 * tint blend mode. The drawable is turned into a bitmap once and reused across recompositions.
 */
package billboard

import android.os.Build
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.drawable.toBitmap
import com.quarator.sounds.R

@Composable
public fun AmbientBackgroundCompat(modifier: Modifier, color: Color) {
    val ctx = LocalContext.current
    // With no keys, the bitmap is kept for as long as this call stays in the composition. The !!
    // throws if the drawable fails to load.
    val layer = remember {
        AppCompatResources.getDrawable(ctx, R.drawable.ambient_background)?.toBitmap()?.asImageBitmap()
    }!!
    // Older platforms get a lower alpha and a different tint blend mode.
    val alpha = if (Build.VERSION.SDK_INT < 29) 0.45f else 0.6f
    Image(
        bitmap = layer,
        contentDescription = null,
        modifier = modifier.alpha(alpha),
        contentScale = ContentScale.Crop,
        colorFilter = ColorFilter.tint(
            color = color,
            blendMode = if (Build.VERSION.SDK_INT >= 29) BlendMode.Modulate else BlendMode.SrcAtop,
        ),
    )
}
