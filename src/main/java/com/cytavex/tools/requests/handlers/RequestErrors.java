package com.cytavex.tools.requests.handlers;

/**
 * Why a request ended without its content: cancelled by the caller, the target file could not be
 * written, or the device has no room left for it.
 */
public enum RequestErrors {
   CANCELLED,
   FILE_IO_ERROR,
   NOT_ENOUGH_SPACE_ERROR
}
