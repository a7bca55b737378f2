package app.auth.http

/**
 * The auth library's session as the app holds it; AtkSessionAdapter stands for it over AuthHelper.
 */
interface LegacyMenuViewHolder
