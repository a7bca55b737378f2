/*
 * Defines a filled right-pointing chevron icon on Icons.Filled. The first read builds it into a 24
 * by 24 ImageVector, and every later read returns the instance held in the file-private cache.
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

public val Icons.Filled.KeyboardArrowRight: ImageVector
    get() {
        if (_keyboardArrowRight != null) {
            return _keyboardArrowRight!!
        }
        _keyboardArrowRight = ImageVector.Builder(
            "Filled.KeyboardArrowRight", 24.dp, 24.dp, 24f, 24f, autoMirror = false
        ).addPath(
            PathBuilder().apply {
                // Outlines the chevron: from (8.59, 16.59) to the inner notch at (13.17, 12), up
                // to (8.59, 7.41) and (10, 6), out to the tip at (16, 12), back to (10, 18) and,
                // by the relative step of -1.41, to the start.
                moveTo(8.59f, 16.59f)
                lineTo(13.17f, 12f)
                lineTo(8.59f, 7.41f)
                lineTo(10f, 6f)
                lineToRelative(6f, 6f)
                lineToRelative(-6f, 6f)
                lineToRelative(-1.41f, -1.41f)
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
        return _keyboardArrowRight!!
    }

private var _keyboardArrowRight: ImageVector? = null
