/*
 * Builds a bitmap painter and sets its filter quality right after construction, because the
 * constructor takes only the image, offset and size.
 */
package app.painter

import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

fun create(
    image: ImageBitmap,
    srcOffset: IntOffset = IntOffset.Zero,
    srcSize: IntSize = IntSize(image.width, image.height),
    filterQuality: FilterQuality = FilterQuality.Low
): BitmapPainter {

    return BitmapPainter(image, srcOffset, srcSize).apply { setFilterQuality(filterQuality) }
}
