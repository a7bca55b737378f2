package signin.nav

/**
 * The app's font for the sign-in screens, handed to the auth component when it is built.
 */
interface SignInFontProvider
