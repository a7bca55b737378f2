/*
 * Supplies a fixed Describable whose description is the given string, defaulting to
 * "IllegalArgumentException".
 */
package uk.co.quarator.smpan

class DescriptionProvider(override val description: String = "IllegalArgumentException") : Describable
