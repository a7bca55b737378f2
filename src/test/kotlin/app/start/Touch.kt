package app.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** Taps what a user sees by its words: a row of views, or Compose content in any window (sheets and menus have their own). */
object Touch {
    /** Taps the shown view that says [text]: the click goes to the nearest view under the finger that takes clicks. */
    fun tap(activity: Activity, text: String): Boolean {
        fun find(view: View): TextView? {
            if (!view.isShown) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var target: View? = find(activity.window.decorView)
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        return target?.performClick() ?: false
    }

    /** The root views of every window on the screen, the bottom one first. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>).toList()
    }

    /** The shown Compose nodes of every window on the screen. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun composeNodes(): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            found += node
            node.children.forEach(::collect)
        }
        fun walk(view: View) {
            if (!view.isShown) return
            // Lazy lists compose their rows as they are measured; Robolectric draws no frame, so the pending layout is done here.
            if (view is ViewRootForTest) collect(view.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().forEach(::walk)
        return found
    }

    private fun SemanticsNode.words(): List<String> = config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /** The texts of the shown Compose content. */
    fun composeTexts(): List<String> = composeNodes().flatMap { it.words() }

    /** Scrolls the first shown Compose list that scrolls by [pixels] towards its end, as a finger's swipe does. */
    fun scrollCompose(pixels: Float): Boolean {
        val list = composeNodes().firstOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null } ?: return false
        return list.config[SemanticsActions.ScrollBy].action?.invoke(0f, pixels) ?: false
    }

    /** Taps the Compose control that shows [text] or is labelled with it for a screen reader's click. */
    fun tapCompose(text: String): Boolean {
        val control = composeNodes().firstOrNull { node ->
            val click = node.config.getOrNull(SemanticsActions.OnClick)
            click != null && (click.label == text || node.all().any { text in it.words() })
        } ?: return false
        return control.config[SemanticsActions.OnClick].action?.invoke() ?: false
    }
}
