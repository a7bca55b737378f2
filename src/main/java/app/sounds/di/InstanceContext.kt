package app.sounds.di

import app.common2.Logger2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * When parameters is null, InstanceFactory falls back to emptyParametersHolder().
 */
class InstanceContext(val logger: Logger2, val scope: Scope, val parameters: ParametersHolder? = null)
