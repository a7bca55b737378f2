package app.auth.http

/**
 * The sign-in service's switch: getFlag is 0 while token refreshes are allowed; update fetches it
 * again.
 */
interface Flagpole {
    fun getFlag(): Int
    fun update()
}
