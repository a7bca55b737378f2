/*
 * Exception carrying an optional message, passed straight to Exception.
 */
package com.quarator.sounds.smpwrapper.playrequest

class AuthenticationTokenProviderException(exception: String?) : Exception(exception)
