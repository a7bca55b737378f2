package uk.co.quarator.impression_detection

/**
 * An item whose being seen is reported. Implementations define equality: the same item seen again
 * is the same impression, and is reported once until the tracker is reset.
 */
interface Impression
