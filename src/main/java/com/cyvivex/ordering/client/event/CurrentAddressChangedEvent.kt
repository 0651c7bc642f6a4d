/*
 * Field-less class whose instances carry no state, so only the type matters.
 */
package com.cyvivex.ordering.client.event

class CurrentAddressChangedEvent
