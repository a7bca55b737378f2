/*
 * Keeps one shared list of class-and-consumer subscriptions and at most one sticky producer per
 * class. announce walks that list, and subscribe and subscribeSticky connect consumers and
 * producers in either order. The register, addConsumer, post and publish overloads are aliases
 * with no logic of their own.
 */
package eventbus

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Dispatches each announced event to the consumers subscribed to its class. A producer registered
 * for a class (a sticky subscriber) is asked to hand its current value to every consumer of that
 * class, both those already subscribed and those that subscribe later.
 */
class EventBus {

    fun interface EventConsumer<T> {
        operator fun invoke(event: T)
    }

    fun interface Subscriber<T> {
        operator fun invoke(consumer: EventConsumer<T>)
    }

    private class Subscription(val eventClass: Class<*>, val consumer: EventConsumer<*>)

    /**
     * A copy-on-write list lets announce and subscribeSticky iterate over a snapshot. Consumers
     * may subscribe or unsubscribe during dispatch without a ConcurrentModificationException.
     */
    private val subscriptions = CopyOnWriteArrayList<Subscription>()

    /**
     * Guarded by synchronizing on the map itself. Registering a second producer for a class
     * replaces the first.
     */
    private val producers = mutableMapOf<Class<*>, Subscriber<*>>()

    /**
     * A producer is found only under exactly this class, unlike announce, which also matches
     * subclasses. Subscribing the same consumer twice adds two entries, so it then receives every
     * event twice.
     */
    fun <T> subscribe(eventClass: Class<T>, consumer: EventConsumer<in T>) {
        subscriptions.add(Subscription(eventClass, consumer))
        @Suppress("UNCHECKED_CAST")
        val producer = synchronized(producers) { producers[eventClass] } as Subscriber<T>?
        @Suppress("UNCHECKED_CAST")
        producer?.invoke(consumer as EventConsumer<T>)
    }

    fun <T> unsubscribe(eventClass: Class<T>, consumer: EventConsumer<in T>) {
        // Matching is by identity, so an equal but different lambda instance is not removed. Every
        // duplicate entry of the consumer is removed.
        subscriptions.removeAll { it.eventClass == eventClass && it.consumer === consumer }
    }

    fun <T> subscribeSticky(eventClass: Class<T>, producer: Subscriber<T>) {
        // The producer is called outside the lock, once for each existing consumer of exactly this
        // class.
        synchronized(producers) { producers[eventClass] = producer }
        for (subscription in subscriptions) {
            if (subscription.eventClass == eventClass) {
                @Suppress("UNCHECKED_CAST")
                producer(subscription.consumer as EventConsumer<T>)
            }
        }
    }

    fun <T> register(eventClass: Class<T>, producer: Subscriber<T>) = subscribeSticky(eventClass, producer)

    fun <T> register(eventClass: Class<T>, consumer: EventConsumer<in T>) = subscribe(eventClass, consumer)

    fun <T> addConsumer(eventClass: Class<T>, consumer: EventConsumer<in T>) = subscribe(eventClass, consumer)

    fun unregister(eventClass: Class<*>) {
        // Consumers already fed by the producer keep what they received. Later subscribers get
        // nothing.
        synchronized(producers) { producers.remove(eventClass) }
    }

    fun announce(event: Any?) {
        // Null events are ignored. The rest go in subscription order to each consumer whose class
        // is the event's class or a supertype of it. For example, a consumer subscribed to
        // AccountLinkingEvent also receives a NavigationEvent.
        if (event == null) return
        for (subscription in subscriptions) {
            if (subscription.eventClass.isInstance(event)) {
                @Suppress("UNCHECKED_CAST")
                (subscription.consumer as EventConsumer<Any>)(event)
            }
        }
    }

    fun post(event: Any?) = announce(event)

    fun publish(event: Any?) = announce(event)
}
