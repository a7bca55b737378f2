/*
 * Keeps four fixed composable lambdas as object properties, created once and shared by every
 * caller. One is a back-arrow icon with the theme's toolbar padding and primary tint, and the
 * other three are ToolBar calls with no-op back handlers.
 */
package app.ui.molecules

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.colors.SoundsTheme

object ToolBarComposableSingletons {

    val `lambda-1`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Navigate up", modifier = Modifier.padding(start = SoundsTheme.dimens.toolbarIconPadding), tint = SoundsTheme.colors.primaryElement)
    }

    val `lambda-2`: @Composable () -> Unit = {
        ToolBar(title = "Title", onNavigateBackClick = {})
    }

    val `lambda-3`: @Composable () -> Unit = {
        ToolBar(title = null, onNavigateBackClick = {})
    }

    /**
     * Unlike the other two ToolBar calls, this one passes showNavigateBack = false.
     */
    val `lambda-4`: @Composable () -> Unit = {
        ToolBar(title = "Title Notifications", showNavigateBack = false, onNavigateBackClick = {})
    }
}
