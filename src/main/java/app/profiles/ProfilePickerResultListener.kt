package app.profiles

/**
 * What the app hands the profile picker to hear back from it; the picker holds it in its
 * dependencies.
 */
interface ProfilePickerResultListener
