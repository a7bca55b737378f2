/*
 * Carries raw license bytes and an optional expiry date, where null expiry marks a non-expiring
 * license.
 */
package app.license

import java.util.Date

class LicensePayload(val license: ByteArray, val expiryDate: Date?) {

}
