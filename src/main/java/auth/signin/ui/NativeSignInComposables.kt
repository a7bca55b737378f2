/*
 * Keeps reusable composable lambdas for the native sign-in screen: text slots whose strings come
 * from R resources, and three previews that render NativeSignIn with a view model backed by
 * NoOpAuthService. The previews differ only in how many trailing Boolean arguments they pass, so
 * the ones left out take NativeSignIn's defaults.
 */
package auth.signin.ui

import androidx.navigation.compose.rememberNavController
import auth.signin.NativeSignInViewModel
import auth.signin.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable lambdas shared by the native sign-in screen.
 */
public object NativeSignInComposables {

    public val signInTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.title))
    }

    public val signInSubtitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.subtitle))
    }

    /**
     * The RowScope receiver lets these lambdas serve as Row-scoped slot content such as button
     * bodies; the receiver itself is not used.
     */
    public val signInButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button),
            style = MaterialTheme.typography.labelLarge,
        )
    }

    /**
     * The text and link button lambdas share color and style, differing only in their string
     * resource.
     */
    public val signInTextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.text_button),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge,
        )
    }

    public val signInLinkButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.link_button),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge,
        )
    }

    /**
     * Each call builds a fresh view model over NoOpAuthService, so actions in the preview reach
     * only no-op callbacks and verifications that succeed.
     */
    public val helpScreenPreview: @Composable () -> Unit = {
        NativeSignIn(
            NativeSignInViewModel(NoOpAuthService, true),
            rememberNavController(),
            true
        )
    }

    public val helpScreenPreviewNoBack: @Composable () -> Unit = {
        NativeSignIn(
            NativeSignInViewModel(NoOpAuthService, true),
            rememberNavController()
        )
    }

    public val helpScreenPreviewFull: @Composable () -> Unit = {
        NativeSignIn(
            NativeSignInViewModel(NoOpAuthService, true),
            rememberNavController(),
            true,
            true
        )
    }

}
