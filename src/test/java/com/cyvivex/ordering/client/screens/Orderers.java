/*
 * Builds an OrdererImpl for the screen tests from real local storage, a real serializer and the
 * connector that the given RecordingConnector creates. A test can put canned responses on the
 * recorder and afterwards read the arguments each connector method received.
 */
package com.cyvivex.ordering.client.screens;

import com.cyvivex.ordering.client.RecordingConnector;
import com.cyvivex.ordering.client.impl.ClientSerializer;
import com.cyvivex.ordering.client.impl.ClientStorageProviderImpl;
import com.cyvivex.ordering.client.impl.OrdererImpl;

import org.robolectric.RuntimeEnvironment;

/**
 * An Orderer over local storage whose server is the given recording connector.
 */
final class Orderers {

    private Orderers() {
    }

    /**
     * Every call makes a new storage, serializer and orderer. The Robolectric application context
     * backs both the storage and the orderer.
     */
    static OrdererImpl withConnector(RecordingConnector connector) throws Exception {
        ClientStorageProviderImpl storage = new ClientStorageProviderImpl();
        storage.init(RuntimeEnvironment.getApplication(), "FansOrdering");
        ClientSerializer serializer = new ClientSerializer();
        serializer.init();
        OrdererImpl orderer = new OrdererImpl(RuntimeEnvironment.getApplication());
        orderer.init(connector.create(), storage, serializer);
        return orderer;
    }
}
