/*
 * Combines availability checks and playback observer registration into one interface.
 */
package app.nowplaying

import app.availability.Availability
import app.availability.ObserverRegistry

interface PlaybackService : Availability, ObserverRegistry
