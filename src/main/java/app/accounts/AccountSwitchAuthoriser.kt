package app.accounts

/**
 * What the app hands the account manager to allow switching between accounts; the manager holds
 * it in its dependencies.
 */
interface AccountSwitchAuthoriser
