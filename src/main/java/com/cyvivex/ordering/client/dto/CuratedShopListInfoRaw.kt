/*
 * Picks one title from the per-language map, with "en" as the fallback, and turns literal
 * backslash-n pairs into real line breaks.
 */
package com.cyvivex.ordering.client.dto

class CuratedShopListInfoRaw:FirestoreUnlocalizedDTO() {
    var marketingTag: Int? = null
    var title: Map<String,String>? = null

    fun getLocalizedInfo(preferredLanguage:String) : CuratedShopListInfo {
        val language   = getSupportedLanguage(preferredLanguage, title)
        // If the map exists but has no entry for the chosen language, this yields a null title.
        val formatTitle   = title          ?.get(language)?.replace("\\n", "\n")
         return CuratedShopListInfo(marketingTag,formatTitle)

    }
}
