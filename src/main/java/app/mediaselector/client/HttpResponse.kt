package app.mediaselector.client

/**
 * Status and body text of one media selector answer; the body is null when the answer had none.
 */
class HttpResponse(val statusCode: Int, val body: String?)
