/*
 * Wraps a single profile identifier string in its own type.
 */
package auth.signout

data class ActiveProfileId(val value: String)
