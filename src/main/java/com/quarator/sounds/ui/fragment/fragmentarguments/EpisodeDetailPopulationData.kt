/*
 * Sealed Parcelable base whose subclasses must share this package and module, so matching on it is
 * exhaustive.
 */
package com.quarator.sounds.ui.fragment.fragmentarguments

import android.os.Parcelable

sealed class EpisodeDetailPopulationData : Parcelable
