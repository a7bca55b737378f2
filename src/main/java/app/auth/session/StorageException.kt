/*
 * Storage failure exception; message and cause default to null.
 */
package app.auth.session

class StorageException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
