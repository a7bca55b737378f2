/*
 * Enumerates the GET, POST and DELETE HTTP methods, plus UNKNOWN.
 */
package com.quarator.sounds.stats

enum class HttpMethod { GET, POST, DELETE, UNKNOWN }
