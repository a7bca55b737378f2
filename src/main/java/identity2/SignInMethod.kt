/*
 * Declares four constants, ONETAP, FEDERATED, FALLBACK and AUTOMATIC, with no extra behaviour.
 */
package identity2

enum class SignInMethod {
    ONETAP, FEDERATED, FALLBACK, AUTOMATIC
}
