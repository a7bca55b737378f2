package com.quarator.sounds.s.b

import app.message.core.Message

/**
 * A message kind that a fragment's receiver accepts by type alone; it carries no members of its own.
 */
interface JobMessage<A, B> : Message
