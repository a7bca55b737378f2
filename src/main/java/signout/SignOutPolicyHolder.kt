package signout

/**
 * Holds the condition that decides whether signing out may proceed.
 */
class SignOutPolicyHolder {

    /**
     * With no policy pushed, every sign-out is allowed.
     */
    private val defaultPolicy: SignOutCondition = AllowAllPolicy()

    private var policy: SignOutCondition = defaultPolicy

    /**
     * Set the current policy for the SignOutManager.
     *
     * @param signOutCondition - a policy which implements SignOutCondition - can only be one at a time.
     */
    fun pushPolicy(signOutCondition: SignOutCondition) {
        // Replaces any earlier policy; conditions don't stack, so only the last one pushed
        // applies.
        policy = signOutCondition
    }

    /**
     * Reset the policy to [AllowAllPolicy]
     *
     */
    fun resetPolicy() {
        // Reuses the same allow-all instance instead of making a new one.
        policy = defaultPolicy
    }

    /**
     * Retrieve the current policy for the SignOutManager
     *
     * @return the current policy
     */
    fun getPolicy(): SignOutCondition {
        return policy
    }

    private class AllowAllPolicy : SignOutCondition {
        override fun isAllowed(): Boolean = true
    }
}
