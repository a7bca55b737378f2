/*
 * Contract for storing a signed-in session locally, inserting ContentValues records, signing out
 * and clearing stored data.
 */
package app.auth

import android.content.ContentValues

interface LocalDataStore {

  fun signOut(localSignOutFlag: Boolean)

  fun storeSession(
      packageList: List<String>,
      userDataJson: String,
      userPseudonym: String
  )

  fun insertRecord(values: ContentValues)

  fun clear()
}
