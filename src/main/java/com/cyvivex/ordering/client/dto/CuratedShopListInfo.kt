/*
 * Holds a curated shop list's marketing tag and one title already resolved to a single language.
 */
package com.cyvivex.ordering.client.dto

data class CuratedShopListInfo(var marketingTag: Int? = null,var title: String? = null)
