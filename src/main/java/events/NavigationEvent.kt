package events

/**
 * The account linking screen moves to another page.
 */
class NavigationEvent : AccountLinkingEvent()
