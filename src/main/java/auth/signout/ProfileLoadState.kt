/*
 * Two-state loading flag, Loading or Loaded, carrying no data.
 */
package auth.signout

sealed class ProfileLoadState {
    object Loading : ProfileLoadState()
    object Loaded : ProfileLoadState()
}
