/*
 * Wraps an existing OrderingEnvironment so that it also acts as an AdminUserEnvironment. Each
 * override shown here forwards its call unchanged to the wrapped environment, so URLs, keys and
 * flags always match that environment. Subclasses supply whatever AbstractEnvironment and
 * AdminUserEnvironment still leave abstract.
 */
package com.cyvivex.ordering.common.spi

import android.content.Context
import com.cyvivex.core.spi.BackendService
import com.cyvivex.ordering.common.fragment.SetEnvironmentFragment

abstract class EnvironmentAdmin(val environment: OrderingEnvironment) :
    AbstractEnvironment(),
    AdminUserEnvironment,
    OrderingEnvironment {

    override fun getAppsFlyerDevKey(context: Context): String? = environment.getAppsFlyerDevKey(context)

    override fun getBaseUrl(service: BackendService?): String = environment.getBaseUrl(service)

    override fun init(context: Context?) {
        environment.init(context)
    }

    /**
     * If the wrapped environment keeps the default select, the wrapped object, not this wrapper,
     * is stored as the application environment before the process exits.
     */
    override fun select(context: Context, fragment: SetEnvironmentFragment) {
        environment.select(context, fragment)
    }

    override fun getApiKey(context: Context?): String? = environment.getApiKey(context)

    override fun getDomainName(): String? = environment.getDomainName()

    override fun getEnvironmentDisplayString(): String = environment.getEnvironmentDisplayString()

    override fun getEnvironmentIdentifier(): String? = environment.getEnvironmentIdentifier()

    override fun getSentryAPIKey(context: Context): String? = environment.getSentryAPIKey(context)

    override fun getThumborKey(context: Context?): String? = environment.getThumborKey(context)

    override fun getThumborUrl(context: Context?): String? = environment.getThumborUrl(context)

    override fun isProduction(): Boolean = environment.isProduction()

}
