/*
 * The outcomes the sign-in view model posts once handling a deep link ends.
 */
package signin

enum class PostSignInAction {
    SAVE_CREDENTIALS_PROMPT,
    NEVER_SHOW_CREDENTIALS_PROMPT,
    FINISH
}
