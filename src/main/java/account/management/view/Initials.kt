/*
 * Picks the single uppercase character shown on an avatar, using the credential when the display
 * name is null or empty.
 */
package account.management.view

class Initials {

    companion object {

        fun initialFor(displayName: String?, credential: String?): String =
            if (displayName.isNullOrEmpty()) credential.initialOf()
            else displayName.initialOf()

        /**
         * The initial shown on a profile's avatar: see initialOf.
         */
        fun forName(name: String?): String = name.initialOf()

        fun String?.initialOf(): String {
            // "Your Account" or "" gives "A"; otherwise the first letter or digit is used, e.g.
            // "-x1" gives "X". null or no letter gives a space.
            if (this == "Your Account" || this == "") return "A"
            this?.forEach { c ->
                if (c.isLetterOrDigit()) return c.uppercaseChar().toString()
            }

            return " "
        }
    }
}
