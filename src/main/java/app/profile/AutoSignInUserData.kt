/*
 * Parsed auto sign-in record read from one app's content provider.
 */
package app.profile

import app.auth.http.PromptResponse

data class AutoSignInUserData(
    val token: String,
    val tokenStoredTimestamp: Long,
    val userPseudonym: String,
    val autoSignInOption: PromptResponse,
    val globalSignOutCalled: Boolean,
)
