package app.availability

/**
 * Defines a contract for checking the state of certain functionalities
 * within an application or service.
 */
interface Availability {

    /**
     * Checks if something is supported or not.
     */
    fun isSupported(): Boolean

    /**
     * Checks if something is enabled or not.
     */
    fun isEnabled(): Boolean

    /**
     * Determines whether something is available and can be used right now.
     */
    fun isAvailable(): Boolean
}
