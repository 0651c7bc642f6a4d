/*
 * Builds the Orderer for the generic API provider creator, passing a null connector so
 * ClientProviderService supplies its default HTTP connector.
 */
package com.cyvivex.ordering.client.service;

import android.content.Context;

import com.cyvivex.core.service.AbstractAPIProviderCreator;
import com.cyvivex.ordering.client.spi.Orderer;

public class ClientApiProviderCreator extends AbstractAPIProviderCreator<Orderer> {

    @Override
    public Orderer instantiate(Context context) {
        return ClientProviderService.createOrderer(context, null);
    }
}
