/*
 * Defines a filled back-arrow icon as an extension on Icons.Filled. The first read builds a 24 by
 * 24 black-filled ImageVector and caches it in a file-private variable, so every later read
 * returns that same instance.
 */
package icons

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

public val Icons.Filled.ArrowBack: ImageVector
    get() {
        if (_arrowBack != null) {
            return _arrowBack!!
        }
        // autoMirror false keeps the arrow pointing left, even in right-to-left layouts.
        _arrowBack = ImageVector.Builder(
            "Filled.ArrowBack", 24.dp, 24.dp, 24f, 24f, autoMirror = false
        ).addPath(
            PathBuilder().apply {
                // Traces the arrow from (20, 11) left to the shaft end at x 7.83, up the upper
                // barb to (12, 4), to the tip at (4, 12), down to (12, 20), back to (7.83, 13) and
                // right to (20, 13) before closing.
                moveTo(20f, 11f)
                horizontalLineTo(7.83f)
                lineToRelative(5.59f, -5.59f)
                lineTo(12f, 4f)
                lineToRelative(-8f, 8f)
                lineToRelative(8f, 8f)
                lineToRelative(1.41f, -1.41f)
                lineTo(7.83f, 13f)
                horizontalLineTo(20f)
                verticalLineToRelative(-2f)
                close()
            }.nodes,
            DefaultFillType,
            "",
            SolidColor(Color.Black),
            1f,
            null,
            1f,
            1f,
            StrokeCap.Butt,
            StrokeJoin.Bevel,
            1f
        ).build()
        return _arrowBack!!
    }

private var _arrowBack: ImageVector? = null
