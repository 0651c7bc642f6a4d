/*
 * Carries the outcome of a load: a value, or the Throwable that stopped it.
 */
package com.cyvivex.core.util

class LiveDataResult<out T>(val data: T?, val error: Throwable?)
