/*
 * Blurs a bitmap with the RenderScript blur intrinsic, after optionally shrinking it. The private
 * scaler resizes the source first. The blur then writes the filtered pixels into a new ARGB_8888
 * bitmap of the scaled size, so the result is smaller than the input when scaleFactor is below 1.
 */
package app.common2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import kotlin.math.max
import kotlin.math.min

object BitmapBlurrer {
  fun Bitmap.blur(context: Context, radius: Double, scaleFactor: Double = 1.0): Bitmap {
    val buffer = scaleBitmap(this, scaleFactor, false)
    val s = Bitmap.createBitmap(buffer.width, buffer.height, Bitmap.Config.ARGB_8888)
    val renderScript = RenderScript.create(context)
    val tmpIn = Allocation.createFromBitmap(renderScript, buffer)
    val tmpOut = Allocation.createFromBitmap(renderScript, s)
    val theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

    theIntrinsic.setRadius(radius.toFloat())

    theIntrinsic.setInput(tmpIn)
    theIntrinsic.forEach(tmpOut)
    tmpOut.copyTo(s)
    // Frees the RenderScript objects only after the result has been copied out of tmpOut.
    tmpIn.destroy()
    tmpOut.destroy()
    theIntrinsic.destroy()
    renderScript.destroy()
    return s
  }

  private fun scaleBitmap(src: Bitmap, scaleFactor: Double, filter: Boolean): Bitmap {
    // Keeps the shorter side at least one pixel. For a 200x400 bitmap with scaleFactor 0.001, the
    // floor is 1/200 = 0.005, so the result is 1x2.
    val safeMatrixScale = max(1.0 / min(src.width, src.height), scaleFactor)
    val matrix = Matrix().apply {
      setScale(
        safeMatrixScale.toFloat(),
        safeMatrixScale.toFloat()
      )
    }
    return Bitmap.createBitmap(
      src,
      0,
      0,
      src.width,
      src.height,
      matrix,
      filter
    )
  }
}
