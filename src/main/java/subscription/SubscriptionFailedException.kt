/*
 * Fixed-message exception the subscription use case returns whenever setting a subscription fails.
 */
package subscription

class SubscriptionFailedException: Exception("Failed to Subscribe")
