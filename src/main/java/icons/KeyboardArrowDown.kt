/*
 * Defines a filled downward chevron icon on Icons.Filled. The first read builds it into a 24 by 24
 * ImageVector, and every later read returns the instance held in the file-private cache.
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

public val Icons.Filled.KeyboardArrowDown: ImageVector
    get() {
        if (_keyboardArrowDown != null) {
            return _keyboardArrowDown!!
        }
        _keyboardArrowDown = ImageVector.Builder(
            "Filled.KeyboardArrowDown", 24.dp, 24.dp, 24f, 24f, autoMirror = false
        ).addPath(
            PathBuilder().apply {
                // Outlines the chevron: from (7.41, 8.59) to the inner notch at (12, 13.17), out
                // to (16.59, 8.59) and (18, 10), down to the outer tip at (12, 16), up to (6, 10)
                // and by the last relative step back to the start.
                moveTo(7.41f, 8.59f)
                lineTo(12f, 13.17f)
                lineToRelative(4.59f, -4.58f)
                lineTo(18f, 10f)
                lineToRelative(-6f, 6f)
                lineToRelative(-6f, -6f)
                lineToRelative(1.41f, -1.41f)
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
        return _keyboardArrowDown!!
    }

private var _keyboardArrowDown: ImageVector? = null
