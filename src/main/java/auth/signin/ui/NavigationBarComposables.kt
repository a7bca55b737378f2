/*
 * Holds one composable lambda that renders a Text with empty content.
 */
package auth.signin.ui

import androidx.compose.runtime.Composable

public object NavigationBarComposables {
    public val navigationBar: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "",
        )
    }
}
