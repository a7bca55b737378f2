/*
 * Lazily builds a rounded close (X) vector icon as an extension on Icons.Rounded and keeps it for
 * reuse. The first call traces one closed outline of both crossing arms in a 24x24 viewport, then
 * wraps it in an ImageVector filled solid black. The result is stored in a file-level variable, so
 * later calls skip path building.
 */
package R

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.Dp

/**
 * Null until the first call to getClose assigns the built icon.
 */
private var closeIcon: ImageVector? = null

fun Icons.Rounded.getClose(): ImageVector {
    // On a cache hit, the same ImageVector instance is returned.
    if (closeIcon != null) return requireNotNull(closeIcon)

    // The points (12, 10.59), (10.59, 12), (12, 13.41) and (13.41, 12) are where the arms meet at
    // the centre, and the curves round each arm's outer end.
    val singlePath = PathBuilder().apply {
        moveTo(18.3f, 5.71f)
        curveToRelative(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
        lineTo(12.0f, 10.59f)
        lineTo(7.11f, 5.7f)
        curveToRelative(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
        curveToRelative(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
        lineTo(10.59f, 12.0f)
        lineTo(5.7f, 16.89f)
        curveToRelative(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
        curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
        lineTo(12.0f, 13.41f)
        // Relative move from (12, 13.41) reaches (16.89, 18.3), the start of the lower-right
        // rounded end.
        lineToRelative(4.89f, 4.89f)
        curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
        curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
        lineTo(13.41f, 12.0f)
        lineToRelative(4.89f, -4.89f)
        // This last curve uses 0.38 and ends at (18.3, 5.71), the moveTo start, so close() adds no
        // visible segment.
        curveToRelative(0.38f, -0.38f, 0.38f, -1.02f, 0.0f, -1.4f)
        close()
    }

    // Built once from a 24x24 builder holding the single path, then cached.
    closeIcon = ImageVector.Builder(
        name = "Rounded.Close",
        defaultWidth = Dp(24.0f),
        defaultHeight = Dp(24.0f),
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
        autoMirror = false,
    ).addPath(
        pathData = singlePath.nodes,
        pathFillType = DefaultFillType,
        name = "",
        fill = SolidColor(Color.Black),
        fillAlpha = 1.0f,
        stroke = null,
        strokeAlpha = 1.0f,
        strokeLineWidth = 1.0f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1.0f,
    ).build()

    // Cannot be null here, because the assignment just above stores the built icon.
    return closeIcon!!
}
