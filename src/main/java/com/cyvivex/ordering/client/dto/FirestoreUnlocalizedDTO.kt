/*
 * Returns the preferred language when the map has a key for it. Otherwise, including when the map
 * is null, it returns "en".
 */
package com.cyvivex.ordering.client.dto

open class FirestoreUnlocalizedDTO {

    fun getSupportedLanguage(preferredLanguage:String, map:Map<String,String>?) : String {
        if (map == null || !map.containsKey(preferredLanguage)) {
            return "en"
        }
        return preferredLanguage
    }
}
