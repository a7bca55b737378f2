package events

/**
 * An event of the account linking screen.
 */
open class AccountLinkingEvent : ViewModelEvent()
