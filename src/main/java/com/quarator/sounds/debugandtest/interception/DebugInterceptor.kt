package com.quarator.sounds.debugandtest.interception

import app.network4.RequestExecutor
import http.HttpRequest

/**
 * Lets a debug build answer a request itself instead of sending it: when shouldIntercept is true,
 * intercept must hand the listener the response.
 */
interface DebugInterceptor {

    fun shouldIntercept(request: HttpRequest<*>): Boolean

    fun <T> intercept(request: HttpRequest<T>, listener: RequestExecutor.SuccessListener<T>)
}
