package app.sounds.di

import app.common2.Logger2
import scope.Scope
import params.ParameterHolder

/**
 * When parameters is null, InstanceFactory falls back to ParameterHolderFactory.create().
 */
class InstanceContext(val logger: Logger2, val scope: Scope, val parameters: ParameterHolder? = null)
