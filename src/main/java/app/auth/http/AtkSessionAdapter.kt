/*
 * Presents an AuthHelper as a LegacyMenuViewHolder, with no members of its own.
 */
package app.auth.http

class AtkSessionAdapter(
    private val atk: AuthHelper,
) : LegacyMenuViewHolder {
}
