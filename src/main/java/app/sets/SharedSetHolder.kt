package app.sets

import W.r
import W.s0_2

/**
 * The lambda supplies null, so readers must allow for no sets being held.
 */
val cachedSets: s0_2<Set<SetItem>?> = r.e { null }
