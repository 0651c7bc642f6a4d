/*
 * Joins strings with the given separator; an empty list yields an empty string.
 */
package com.cyvivex.core.util

import java.io.IOException

class StringUtils {
    companion object {
        @Throws(IOException::class)
        fun join(
            separator: String,
            strings: List<String>
        ): String = strings.joinToString(separator = separator)
    }
}
