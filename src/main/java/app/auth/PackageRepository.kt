/*
 * Contract for reading stored user data, which may be absent, and fetching it for package names.
 */
package app.auth

import app.profile.AutoSignInUserData

interface PackageRepository {

  fun getUserInfo(): AutoSignInUserData?

  fun fetchPackageInfo(
      packageList: List<String>
  ): List<AutoSignInUserData>
}
