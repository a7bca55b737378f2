/*
 * Lazily builds a rounded back-arrow vector icon as an extension on Icons.Rounded and keeps it for
 * reuse. The first call traces one closed path in a 24x24 viewport, wraps it in an ImageVector
 * filled solid black, and stores the result in a file-level variable. Every later call returns
 * that same stored instance without rebuilding.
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
 * Null until the first call to getArrowBack assigns the built icon.
 */
private var arrowBackIcon: ImageVector? = null

fun Icons.Rounded.getArrowBack(): ImageVector {
    // On a cache hit, the same ImageVector instance is returned.
    if (arrowBackIcon != null) return requireNotNull(arrowBackIcon)

    // Relative commands offset from the current point, so lineToRelative(4.88f, -4.88f) from
    // (7.83, 11) ends at (12.71, 6.12).
    val singlePath = PathBuilder().apply {
        moveTo(19.0f, 11.0f)
        horizontalLineTo(7.83f)
        lineToRelative(4.88f, -4.88f)
        curveToRelative(0.39f, -0.39f, 0.39f, -1.03f, 0.0f, -1.42f)
        curveToRelative(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
        lineToRelative(-6.59f, 6.59f)
        curveToRelative(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
        lineToRelative(6.59f, 6.59f)
        curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
        curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
        lineTo(7.83f, 13.0f)
        horizontalLineTo(19.0f)
        curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        // Mirrors the previous curve's second control point, turning (20, 12) back to the starting
        // point (19, 11) as a symmetric rounded end.
        reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
        close()
    }

    // Built once from a 24x24 builder holding the single path, then cached.
    arrowBackIcon = ImageVector.Builder(
        name = "Rounded.ArrowBack",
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
    return arrowBackIcon!!
}
