/*
 * Contract for checking, reading and clearing the current user's sign-in session.
 */
package app.auth

import app.auth.http.PromptResponse

interface AuthSessionState {
  fun clearSession()

  fun isSignedIn(): Boolean

  fun getUser(): PromptResponse

  fun isSessionExpired(): Boolean
}
