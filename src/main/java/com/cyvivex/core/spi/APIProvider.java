package com.cyvivex.core.spi;

/**
 * Defines the common REST API functionality between different REST API
 * providers. 
 */
public interface APIProvider {

	/**
	 * Closes all the connections and dispose off all the resources in the fansOrdering storage.
	 * This method is required in order to provide an opportunity to the application to close
	 * all the stored data on the device that's being used by the framework.
	 */
	public void close();
}
