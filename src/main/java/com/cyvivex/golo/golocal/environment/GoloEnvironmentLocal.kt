package com.cyvivex.golo.golocal.environment

import android.content.Context
import com.cyvivex.golo.golocal.R
import com.cyvivex.ordering.client.spi.ClientEnvironment
import com.cyvivex.ordering.common.spi.EnvironmentLocal

/**
 * Runs the app against a gateway on this machine: the address is typed on the environment screen
 * (EnvironmentLocal asks for it when this environment is picked). Links are the prod ones.
 */
class GoloEnvironmentLocal : EnvironmentLocal(), ClientEnvironment {
    override fun getApiKey(context: Context): String {
        // The same dev/QA key the tree's other local environments use.
        return context.getString(R.string.fe_api_key_dev_qa)
    }

    override fun getInformationUrls(context: Context): Array<String> {
        return context.resources.getStringArray(R.array.golo_information_url_prod)
    }

    override fun getTermsAndConditionsLink(context: Context): String {
        return context.getString(R.string.golo_url_eusa_prod)
    }

    override fun getWalletApiPublicKey(context: Context): String? {
        return null
    }

    /**
     * Local and prod both have the empty identifier, which AbstractEnvironment compares. The saved
     * choice is the list index found by indexOf, so local must only equal local.
     */
    override fun equals(other: Any?): Boolean = other is GoloEnvironmentLocal

    override fun hashCode(): Int = GoloEnvironmentLocal::class.java.hashCode()
}
