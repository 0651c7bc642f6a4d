/*
 * Returns the first checked ShopFilter sub-filter; throws NoSuchElementException if none is
 * checked.
 */
package com.cyvivex.ordering.client.viewmodel

import com.cyvivex.ordering.common.model.ShopFilter

fun ShopFilter.getFirstCheckedSubfilter(): ShopFilter = findSubFiltersByType(ShopFilter::class.java, false).first { it.isChecked }
