/*
 * Contract the view model calls during sign-in; the suspend methods return Result, so failures
 * arrive as values.
 */
package auth.onetap

import app.auth.http.PromptResponse

interface SignInCallback {
    suspend fun signInWithPassword(username: String, password: String): Result<String>
    fun onSuccess()
    fun onFailure(failureType: SignInFailure)
    fun onAutoSignInChoice(autoSignInOptInChoice: PromptResponse)
    suspend fun submitAuthCode(authCode: String): Result<Boolean>
}
