/*
 * Lists the two failure causes a load error can carry in ForYouState.Error.
 */
package app.foryou

enum class ErrorReason {
    NoNetwork, Server
}
