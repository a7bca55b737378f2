/*
 * Context extensions that read the screen width, turn dimension resources into whole pixels,
 * supply themed alert dialog builders and check whether touch exploration is on. Each call looks
 * up its system service or resource again; nothing is cached.
 */
package com.quarator.sounds.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import androidx.annotation.DimenRes
import androidx.appcompat.app.AlertDialog
import com.quarator.sounds.R

fun Context.screenWidth(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val size = Point()
    windowManager.defaultDisplay.getSize(size)
    return size.x
}

fun Context.getDimension(@DimenRes dimenRes: Int?): Int? {
    // A null resource id gives null, and toInt truncates the float size toward zero, so 12.7
    // becomes 12.
    return dimenRes?.let { this.resources.getDimension(it).toInt() }
}

/**
 * Returns a factory rather than a builder, so each call of the factory makes a new builder with
 * the alert_dialog style.
 */
fun Context.createAlertDialogBuilderProvider(): () -> AlertDialog.Builder {
    return {
        AlertDialog.Builder(this, R.style.alert_dialog)
    }
}

fun Context.isAccessibilityTouchExplorationEnabled(): Boolean {
    val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    return accessibilityManager.isTouchExplorationEnabled
}
