/*
 * Sealed root that AdminProfile and ChildProfile extend as selection variants.
 */
package auth.signout

sealed class ProfileSelection
