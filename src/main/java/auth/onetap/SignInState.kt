/*
 * Outcomes OneTapViewModel posts on its events stream after each sign-in step.
 */
package auth.onetap

enum class SignInState {
    SIGN_IN_FAILED,
    FINISH,
    SHARE_SIGN_IN_PROMPT,
    SHARE_SIGN_IN_PROMPT_WITH_NEVER_OPTION
}
