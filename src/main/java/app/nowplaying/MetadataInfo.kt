/*
 * Joins metadata providing and metadata observing into one interface for the now-playing code.
 */
package app.nowplaying

import app.availability.MetadataObservable
import app.availability.MetadataProvider

interface MetadataInfo : MetadataProvider, MetadataObservable
