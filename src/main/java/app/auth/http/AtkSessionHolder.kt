/*
 * ItemView that captures its AuthHelper's legacyMenuViewHolder as a delegate when constructed.
 */
package app.auth.http

class AtkSessionHolder(
    private val atk: AuthHelper,
) : ItemView {
    private var delegate: LegacyMenuViewHolder = atk.legacyMenuViewHolder
}
