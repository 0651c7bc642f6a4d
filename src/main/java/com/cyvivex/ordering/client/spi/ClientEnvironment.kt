/*
 * Defines the client environment contract, adding client links and keys to the ordering and wallet
 * environments: terms and information links must be implemented, while the chat key and FAQ URL
 * default to null.
 */
package com.cyvivex.ordering.client.spi

import android.content.Context
import com.cyvivex.ordering.client.model.City
import com.cyvivex.ordering.client.model.Group
import com.cyvivex.ordering.common.model.CityAddress
import com.cyvivex.ordering.common.spi.OrderingEnvironment
import com.cyvivex.wallet.spi.WalletEnvironment

interface ClientEnvironment : OrderingEnvironment, WalletEnvironment {

    /**
     * Derived from the default group, which is a new City unless an implementation overrides it.
     */
    fun getGroupAppId(): String? = getDefaultSelectedGroup().id

    fun getDefaultSelectedGroup(): Group = City()

    fun getTermsAndConditionsLink(context: Context) : String?

    fun getZendeskChatProjectKey(context: Context, address: CityAddress?): String? = null

    fun getLocalizedFAQUrl(context: Context, address: CityAddress?) : String? = null

    fun getInformationUrls(context: Context) : Array<String>
}
