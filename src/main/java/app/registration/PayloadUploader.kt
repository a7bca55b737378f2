/*
 * Wraps each enqueued channel or contact update with its id in a record and puts it in a
 * clock-driven expiring cache. The id and payload provider properties start null, and nothing here
 * reads them.
 */
package app.registration

import http.cache.Clock
import app.cache.ExpiringCache
import app.channel.Attribute
import app.channel.ChannelSubscription
import app.channel.Tag
import app.contact.ContactSubscription

/**
 * Keeps recently enqueued channel and contact updates for a limited time.
 */
class PayloadUploader(clock: Clock = Clock.DEFAULT_CLOCK) {

    /**
     * One cache holds both kinds of update, hence the wildcard record type.
     */
    private val scheduler = ExpiringCache<Record<*>>(clock)

    var idProvider: (suspend () -> String)? = null

    var channelPayloadProvider: ((caslId: String) -> Payload.Channel)? = null
    fun enqueueChannelUpdate(channelId: String, tags: List<Tag>?, attributes: List<Attribute>?, subscriptions: List<ChannelSubscription>?) {
        val payload = Payload.Channel(tags, attributes, subscriptions)
        // kept for 10 minutes
        scheduler.put(Record(channelId, payload), 600000L)
    }

    var contactPayloadProvider: ((String) -> Payload.Contact)? = null
    fun enqueueContactUpdate(contactId: String, tags: List<Tag>?, attributes: List<Attribute>?, subscriptions: List<ContactSubscription>?) {
        val payload = Payload.Contact(tags, attributes, subscriptions)
        // kept for 10 minutes
        scheduler.put(Record(contactId, payload), 600000L)
    }

    companion object

    /**
     * Pairs the channel or contact id with the payload it carries.
     */
    private data class Record<P : Payload>(val identifier: String, val overrides: P)

}
