/*
 * Draws a letter avatar as a filled circle with a white character centred on it, and wraps the
 * result as a drawable. createAvatar sizes the text paint from the requested pixel size and fills
 * a circle with the avatar background colour across the whole square. It measures the first
 * character to place the text, then draws it. Each call allocates a new ARGB_8888 bitmap and keeps
 * no state between calls.
 */
package account.management.view

import account.management.resources.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

class AvatarGenerator {

    companion object {
        private fun createTextPaint(
            context: Context, size: Float
        ): TextPaint =
            TextPaint().apply {
                isAntiAlias = true
                // Text height follows the avatar size: a 300 px avatar gets a text size of about
                // 162 px.
                textSize = size / 1.85f
                color = Color.WHITE
                typeface = ResourcesCompat.getFont(
                    context,
                    R.font.sans_serif_black
                )
            }

        /**
         * Precondition: initial must hold at least one character, because the measurement reads
         * the range 0 to 1 and throws on an empty string.
         */
        fun createAvatar(
            context: Context,
            size: Int,
            initial: String,
        ): BitmapDrawable {
            val textPaint = createTextPaint(context, size.toFloat())
            val circleColour = ContextCompat.getColor(
                context,
                R.color.avatar_background
            )

            val circlePaint = Paint().apply {
                isAntiAlias = true
                color = circleColour
            }

            val bounds = Rect(
                0, 0,
                size, size
            )

            val drawableBounds = RectF(bounds)

            // Measure the first character of the text
            drawableBounds.right = textPaint.measureText(
                initial, 0, 1
            )
            // right and bottom now hold the glyph width and the line height (descent minus a
            // negative ascent), not coordinates, so only left and top are used afterwards.
            drawableBounds.bottom = textPaint.descent() -
                    textPaint.ascent()

            // Adjust the text bounds to center it
            drawableBounds.left += (bounds.width() -
                    drawableBounds.right) / 2.0f
            // The vertical slack is divided by 1.65 rather than 2, which sets the text lower than
            // the exact centre: 110 px of slack gives a top of about 66.7 instead of 55. The draw
            // then uses top minus ascent as the baseline, so the glyph's ascent starts at top.
            drawableBounds.top += (bounds.height() -
                    drawableBounds.bottom) / 1.65f

            // Create a square bitmap of the requested size
            val bitmap = Bitmap.createBitmap(
                size, size,
                Bitmap.Config.ARGB_8888
            )


            // create a canvas, so I can draw onto the bitmap
            val canvas = Canvas(bitmap)

            // now u draw the circle, using the canvas
            canvas.drawCircle(
                (size / 2f), (size / 2f),
                (size / 2f), circlePaint
            )


            // the circle is now drawn, u can now draw a text
            canvas.drawText(
                initial, drawableBounds.left,
                drawableBounds.top -
                        textPaint.ascent(), textPaint
            )

            return BitmapDrawable(
                context.resources,
                bitmap
            )
        }
    }
}
