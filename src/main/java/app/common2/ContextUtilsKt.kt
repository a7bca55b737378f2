/*
 * Adds Context helpers that build themed dialog builders, convert dimension resources to pixels
 * and read accessibility and display state from system services.
 */
package app.common2

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import androidx.appcompat.app.AlertDialog

/**
 * Each call of the returned factory makes a new builder tied to this context.
 */
val Context.themedDialogBuilderFactory: () -> AlertDialog.Builder
    get() = { AlertDialog.Builder(this, R.style.dialog_theme) }

val Context.altThemedDialogBuilderFactory: () -> AlertDialog.Builder
    get() = { AlertDialog.Builder(this, R.style.dialog_theme_alt) }

/**
 * A null resource id gives null, and the dimension is truncated toward zero.
 */
fun Context.dimenToPixels(dimenRes: Int?): Int? = dimenRes?.let { resources.getDimension(it).toInt() }

val Context.isTouchExplorationEnabled: Boolean
    get() {
        val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return am.isTouchExplorationEnabled
    }

val Context.screenWidth: Int
    get() {
        val displaySize = Point()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay().getSize(displaySize)
        return displaySize.x
    }
