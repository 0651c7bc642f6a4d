/*
 * Builds a ready Orderer. It creates the implementation, a serializer and a storage provider,
 * initialises the serializer and storage, and defaults the HTTP connector when none is given. It
 * then wires all three into the Orderer and sets its request source to "APP". If component setup
 * throws, the method exits before orderer.init runs.
 */
package com.cyvivex.ordering.client.service;

import android.content.Context;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.ordering.client.api.ClientHttpConnector;
import com.cyvivex.ordering.client.api.ClientStorageProvider;
import com.cyvivex.ordering.client.impl.ClientHttpConnectorImpl;
import com.cyvivex.ordering.client.impl.ClientSerializer;
import com.cyvivex.ordering.client.impl.ClientStorageProviderImpl;
import com.cyvivex.ordering.client.impl.OrdererImpl;
import com.cyvivex.ordering.client.spi.Orderer;

/**
 * This class is in charge of instantiating {@link Orderer} instances
 */
public class ClientProviderService {

    public static final String DEFAULT_ORDERING_NAME = "FansOrdering";
    public static final String REQUEST_SOURCE = "APP";

    public static Orderer createOrderer(Context context, ClientHttpConnector connector){
        Orderer orderer = new OrdererImpl(context);

        ClientSerializer serializer = new ClientSerializer();
        ClientStorageProvider storageProvider = new ClientStorageProviderImpl();

        try {
            serializer.init();

            // A null connector, as ClientApiProviderCreator passes, is replaced by an HTTP
            // connector built with the same request source.
            if (connector == null){
                connector = new ClientHttpConnectorImpl(context, REQUEST_SOURCE);
            }

            storageProvider.init(context, DEFAULT_ORDERING_NAME);
        } catch (FansException ex) {
            throw new IllegalArgumentException("failed to initialize a Orderer using the given parameters", ex);
        }
        orderer.init(connector, storageProvider, serializer);
        orderer.setRequestSources(REQUEST_SOURCE);



        return orderer;
    }
}
