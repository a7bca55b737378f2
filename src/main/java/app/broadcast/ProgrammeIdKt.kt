/*
 * Tells whether an identity is the live variant rather than an on-demand one.
 */
package app.broadcast

val ProgrammeId.isLive: Boolean
    get() = this is ProgrammeId.Live
