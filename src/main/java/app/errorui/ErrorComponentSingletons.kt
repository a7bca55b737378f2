/*
 * Holds ready-made composable lambdas: one draws the OK button label, and four each draw
 * ErrorComponent with a different combination of isNetworkError and isLightStyle. Each error
 * lambda puts the component in a white, full-width, centered outer box and an inner box that fills
 * part of the available height, so the four differ only in their two flags. Because they are vals
 * of an object, each lambda is created once and the same instance is returned on every access.
 * They share no state and can be invoked in any order.
 */
package app.errorui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.theme.PamTheme

object ErrorComponentSingletons {
    /**
     * The RowScope receiver lets this lambda be passed wherever row-scoped content is expected,
     * such as a button's content slot; onPrimary is the Material color meant for content drawn on
     * the primary color.
     */
    val buttonLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                stringResource(R.string.button_text_ok),
                color = MaterialTheme.colorScheme.onPrimary,
                style = PamTheme.typography.button
            )
        }

    /**
     * Shows a network error in the dark style, since isLightStyle is false.
     */
    val titleLambda: @Composable () -> Unit =
        {
            Box(
                Modifier.background(Color.White).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // fillMaxHeight(0.7f) gives the component 70% of the outer box's maximum height,
                // for example 280 of 400 available pixels, and the outer box centers it.
                Box(Modifier.fillMaxHeight(0.7f).fillMaxWidth()) {
                    // The empty onTap makes this preview ignore taps.
                    ErrorComponent(
                        isNetworkError = true,
                        isLightStyle = false,
                        onTap = {}
                    )
                }
            }
        }

    /**
     * Shows a non-network error in the dark style; the wrapper is the same as in titleLambda, and
     * only isNetworkError differs.
     */
    val bodyLambda: @Composable () -> Unit =
        {
            Box(
                Modifier.background(Color.White).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Box(Modifier.fillMaxHeight(0.7f).fillMaxWidth()) {
                    ErrorComponent(
                        isNetworkError = false,
                        isLightStyle = false,
                        onTap = {}
                    )
                }
            }
        }

    /**
     * Only this variant is a network error in the light style.
     */
    val actionLambda: @Composable () -> Unit =
        {
            Box(
                Modifier.background(Color.White).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Box(Modifier.fillMaxHeight(0.7f).fillMaxWidth()) {
                    ErrorComponent(
                        isNetworkError = true,
                        isLightStyle = true,
                        onTap = {}
                    )
                }
            }
        }

    /**
     * Shows a non-network error in the light style, which with the other three error lambdas
     * covers all four flag combinations.
     */
    val footerLambda: @Composable () -> Unit =
        {
            Box(
                Modifier.background(Color.White).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Box(Modifier.fillMaxHeight(0.7f).fillMaxWidth()) {
                    ErrorComponent(
                        isNetworkError = false,
                        isLightStyle = true,
                        onTap = {}
                    )
                }
            }
        }
}
