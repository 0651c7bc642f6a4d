package com.cyvivex.core.spi;

/**
 * A provider that is responsible for all the REST API calls.
 */
public interface RestAPIProvider<T extends HttpConnector, U extends StorageProvider, V extends JSONAPISerializer> extends APIProvider {

    /**
     * Should be invoked after the object has been instantiated to setup the parent
     * objects.
     *
     * @param httpConnector
     * @param storage
     * @param serializer
     */
    public void init(T httpConnector, U storage, V serializer);
}
