/*
 * Field-less class, so instances hold no data and only the type tells them apart.
 */
package com.cyvivex.ordering.client.event

class CartItemsChangeEvent
