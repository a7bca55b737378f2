/*
 * Storage failure exception; @JvmOverloads lets Java callers pass no, one or both arguments.
 */
package uk.co.quarator.iDAuth

import kotlin.jvm.JvmOverloads

class StorageException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
