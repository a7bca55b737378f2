/*
 * Tags, attributes and subscriptions for one channel or contact update, with every field null by
 * default.
 */
package app.registration

import app.channel.Attribute
import app.channel.ChannelSubscription
import app.channel.Tag
import app.contact.ContactSubscription

/**
 * Attributes and tags container.
 */
sealed class Payload {
    data class Channel(
            val tags: List<Tag>? = null,
            val attributes: List<Attribute>? = null,
            val subscriptions: List<ChannelSubscription>? = null) : Payload()

    /**
     * Differs from Channel only in its subscription type.
     */
    data class Contact(
            val tags: List<Tag>? = null,
            val attributes: List<Attribute>? = null,
            val subscriptions: List<ContactSubscription>? = null
    ) : Payload()
}
