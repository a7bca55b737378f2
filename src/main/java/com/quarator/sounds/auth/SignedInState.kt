/*
 * The states passed to signed-in listeners registered through the auth toolkit.
 */
package com.quarator.sounds.auth

enum class SignedInState {
    SIGNED_IN,
    SIGNED_OUT
}
