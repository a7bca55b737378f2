/*
 * Defines a hook that takes a Player and returns the Player to use in its place. A factory
 * supplies two decorators: one returns the player unchanged, and the other wraps it in a
 * LoggingDecoder that logs at a chosen level.
 */
package uk.co.quarator.smpan

import app.common2.Logger2 as Logger
import kotlin.jvm.JvmOverloads

interface DecoderDecorator {
    fun decorate(decoder: Player): Player
    object DecoderDecoratorFactory {
        fun passThrough() : DecoderDecorator = PassThroughDecoderDecorator()

        @JvmOverloads
        fun loggingDecorator(logger: Logger, level: Logger.LogLevel): DecoderDecorator = LoggingDecoderDecorator(logger, level)

        internal class PassThroughDecoderDecorator : DecoderDecorator {
            override fun decorate(decoder: Player): Player {
                return decoder
            }
        }

        private class LoggingDecoderDecorator(private val logger: Logger, private val level: Logger.LogLevel) : DecoderDecorator {
            override fun decorate(decoder: Player): Player {
                return LoggingDecoder(decoder, logger, level)
            }
        }
    }
}
