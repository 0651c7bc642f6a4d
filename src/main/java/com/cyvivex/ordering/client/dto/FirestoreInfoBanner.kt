/*
 * Carries one banner's header, message and image URL in a single language, plus a dark-background
 * flag and a sort position.
 */
package com.cyvivex.ordering.client.dto

data class FirestoreInfoBanner(var header:String? = null,
                               var message:String? = null,
                               var imageURL:String? = null,
                               var isBackgroundDark:Boolean? = false,
                               var sortingIndex:Int? = 0
)
