package app.auth.http

/**
 * Marks a holder of the auth library's session (AtkSessionHolder).
 */
interface ItemView
