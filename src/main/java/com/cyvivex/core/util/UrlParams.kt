/*
 * Turns UrlParam objects into an encoded query fragment.
 */
package com.cyvivex.core.util

object UrlParams {
    /**
    Take a list of UrlParam objects and return a formatted parameter list ready for consumption.
     */
    fun serialize(urlParamList: Set<UrlParam>): String {
        // The LinkedHashMap keeps names in first-seen order. A checked param with a repeated name
        // is combined by UrlParam.join with the value gathered so far.
        val params = LinkedHashMap<String, Any?>()

        urlParamList.forEach { urlParam ->
            val name = urlParam.paramName
            var existingValue = params[name]

            if (urlParam.isChecked) {
                existingValue = urlParam.join(existingValue)
            }

            params[name] = existingValue
        }

        var urlParamString = ""
        params.entries.forEach {
            // Names whose value stayed null are left out; each pair starts with "&", so non-empty
            // output begins with "&".
            if (it.value != null) {
                urlParamString += "&" + Util.encodeUrlParamString(it.key) + "=" + Util.encodeUrlParamString(
                    it.value.toString()
                )
            }
        }
        return urlParamString
    }

    @JvmStatic
    fun serialize(vararg list: UrlParam): String {
        return serialize(list.toSet())
    }
}
