/*
 * Holds license bytes with an expiry date that may be null.
 */
package uk.co.quarator.smpan

import java.util.Date

class License(val license: ByteArray, val expiryDate: Date?)
