/*
 * Supplies production settings to the client. The API key, AppsFlyer dev key and terms link come
 * from string resources, and the information URLs come from a string array. Each value is read
 * from the given Context on every call, so nothing is cached.
 */
package com.cyvivex.golo.golocal.environment

import android.content.Context
import com.cyvivex.golo.golocal.R
import com.cyvivex.ordering.client.spi.ClientEnvironment
import com.cyvivex.ordering.common.spi.EnvironmentProd

class GoloEnvironmentProd : EnvironmentProd(), ClientEnvironment {
    override fun getApiKey(context: Context): String {
        return context.getString(R.string.golo_prod_api_key)
    }

    override fun getInformationUrls(context: Context): Array<String> {
        return context.resources.getStringArray(R.array.golo_information_url_prod)
    }

    override fun getTermsAndConditionsLink(context: Context): String {
        return context.getString(R.string.golo_url_eusa_prod)
    }

    override fun getAppsFlyerDevKey(context: Context): String? {
        return context.getString(R.string.golo_appsflyer_dev_key)
    }

    /**
     * No wallet public key is provided for this environment.
     */
    override fun getWalletApiPublicKey(context: Context): String? {
        return null
    }
}
