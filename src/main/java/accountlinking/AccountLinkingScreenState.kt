/*
 * The closed set of screens the account-linking view model posts to its observers.
 */
package accountlinking

sealed class AccountLinkingScreenState {
    object AgePolicy : AccountLinkingScreenState()
    object SignedOut : AccountLinkingScreenState()
    object Consent : AccountLinkingScreenState()
}
