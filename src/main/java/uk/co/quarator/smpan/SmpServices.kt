/*
 * Groups shared services: each instance creates its own state holder, data source provider and
 * logger, and takes its settings from Predicate.DEFAULT.
 */
package uk.co.quarator.smpan

import app.common2.Logger2 as Logger
import app.core.provider.DataSourceProvider
import provider.DefaultDataSourceProvider

class SmpServices {
    val stateHolder = StateHolder()
    val eventSink: DataSourceProvider = DefaultDataSourceProvider()
    val settings = Predicate.DEFAULT
    val logger: Logger = Logger.create()
}
