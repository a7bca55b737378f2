package signincontract

import app.auth.http.PromptResponse
import signin.PostSignInAction
import uk.co.quarator.authtoolkit.domain.AuthResponse

/**
 * Drives the custom-tab sign-in screen: opens the sign-in page once its URL is ready and closes
 * the screen when the user comes back without signing in.
 */
interface SignInPresenterContract {
    fun clearPending()
    fun handleUiModel(uiModelValue: PostSignInAction? = null)
    fun launchPackage(
        packageToLaunch: String,
        onSuccess: (AuthResponse, PromptResponse) -> Unit,
        onFailure: () -> Unit,
        onCancel: () -> Unit,
    )
    fun onUrlReady(urlString: String, packageName: String?)
}
