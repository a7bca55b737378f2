/*
 * View extensions that defer work until layout, fade views in and out, and enlarge the touch
 * target. Both fades use the view's single property animator. Each one first clears its listener
 * and cancels any running animation before starting its own.
 */
package app.common2

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.OnLayoutChangeListener
import android.view.View.VISIBLE

/**
 * A measured height of zero is taken to mean the view has not been laid out, so the work waits for
 * the next layout change. Otherwise it runs immediately.
 */
fun View.runAfterLayout(postLayoutFunction: () -> Unit) = when (measuredHeight) {
  0 -> addOnLayoutChangeListener(object : OnLayoutChangeListener {
    override fun onLayoutChange(
      v: View?,
      left: Int,
      top: Int,
      right: Int,
      bottom: Int,
      oldLeft: Int,
      oldTop: Int,
      oldRight: Int,
      oldBottom: Int,
    ) {
      // Removed before running, so the function runs only once.
      removeOnLayoutChangeListener(this)
      postLayoutFunction()
    }
  })
  else -> postLayoutFunction()
}

fun View.fadeIn(duration: Long = 300, alphaStrength: Float = 1f) {
  animate().apply {
    // Clearing the listener before cancelling stops an earlier fade-out's callback from hiding the
    // view.
    setListener(null)
    cancel()
    alpha = 0f
    visibility = VISIBLE
    setDuration(duration)
    alpha(alphaStrength)
  }
}

fun View.fadeInIfHidden(duration: Long = 300) {
  if (visibility != VISIBLE) fadeIn(duration)
}

fun View.fadeOut(duration: Long = 300) {
  animate().apply {
    setListener(null)
    cancel()
    alpha = 1f
    setDuration(duration)
    setListener(object : AnimatorListener {
      override fun onAnimationStart(animation: Animator) {
      }

      override fun onAnimationEnd(animation: Animator) {
        // The view is hidden only when the fade finishes. The listener is then cleared so later
        // animations do not hide it.
        visibility = INVISIBLE
        animate().setListener(null)
      }

      override fun onAnimationCancel(animation: Animator) {
      }

      override fun onAnimationRepeat(animation: Animator) {
      }
    })
    alpha(0f)
  }
}

fun View.fadeOutIfVisible() {
  if (visibility == VISIBLE) fadeOut()
}

fun View.increaseHitArea(increaseBy: Int) {
  val parentView = parent as? View ?: return
  // Posted to the parent so the hit rectangle is read after layout, and it replaces any touch
  // delegate the parent already had. For increaseBy 10, a 40x40 view gets a 60x60 touch area.
  parentView.post {
    val delegateArea = Rect()
    getHitRect(delegateArea)
    delegateArea.top -= increaseBy
    delegateArea.left -= increaseBy
    delegateArea.bottom += increaseBy
    delegateArea.right += increaseBy
    parentView.touchDelegate = TouchDelegate(
      delegateArea,
      this
    )
  }
}

fun View.showWithAlpha(alphaStrength: Float = 1f) {
  alpha = alphaStrength
  visibility = VISIBLE
}
