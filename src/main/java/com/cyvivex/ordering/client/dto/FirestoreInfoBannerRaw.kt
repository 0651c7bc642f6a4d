/*
 * Holds a banner as stored, with header, message and image URL kept as per-language maps, and
 * resolves it into a FirestoreInfoBanner for one language.
 */
package com.cyvivex.ordering.client.dto

open class FirestoreInfoBannerRaw  :FirestoreUnlocalizedDTO(){
    var header:Map<String,String>? = null
    var message:Map<String,String>? = null
    var imageURL:Map<String,String>? = null
    var isBackgroundDark:Boolean? = false
    var sortingIndex:Int? = 0

    // Accessors named after the field itself, alongside the property's isBackgroundDark()/setBackgroundDark()
    fun getIsBackgroundDark() : Boolean? {
        return isBackgroundDark
    }

    fun setIsBackgroundDark(isBackgroundDark:Boolean?) {
        this.isBackgroundDark = isBackgroundDark
    }

    fun getFirestoreInfoBanner(preferredLanguage:String) : FirestoreInfoBanner {
        // Only the message map decides the language, so header and image URL can come back null.
        // For example, if "fr" is in message but not in header, the header is null.
        val language = getSupportedLanguage(preferredLanguage, message)
        // Turns literal backslash-n pairs from stored text into real newlines. The image URL is
        // left as it is.
        val formatHeader   = header?.get(language)?.replace("\\n", "\n")
        val formatMessage  = message?.get(language)?.replace("\\n", "\n")
        return FirestoreInfoBanner(
            formatHeader,
            formatMessage,
            imageURL?.get(language),
            isBackgroundDark,
            sortingIndex)
    }
}
