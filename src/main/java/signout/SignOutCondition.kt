package signout

/**
 * Condition checked before signing out.
 */
interface SignOutCondition {
    /**
     * Returning false makes a queued sign-out fail. Reason 3 in SignOutManager never checks this.
     */
    fun isAllowed(): Boolean
}
