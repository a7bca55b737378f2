package com.quarator.sounds.util

import android.view.View
import app.common2.fadeIn
import app.common2.runAfterLayout

object ViewAnimations {

    fun fadeIn(view: View) {
        view.fadeIn()
    }

    fun runAfterLayout(view: View, action: () -> Unit) {
        view.runAfterLayout(action)
    }

    fun whenLaidOut(view: View, action: () -> Unit) {
        view.runAfterLayout(action)
    }

    fun runWhenLaidOut(view: View, action: () -> Unit) {
        view.runAfterLayout(action)
    }

    fun expandWhenAttached(view: View, action: () -> Unit) {
        view.runAfterLayout(action)
    }

    /**
     * New text is faded in, so a label does not jump to its new value.
     */
    fun onTextUpdated(view: View) {
        view.fadeIn()
    }
}

fun fadeIn(view: View) {
    view.fadeIn()
}
