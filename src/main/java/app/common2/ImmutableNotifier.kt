package app.common2

/**
 * Marks a notifier whose listener set lives elsewhere; no caller uses a member through this type.
 */
interface ImmutableNotifier<ChangeArgument>
