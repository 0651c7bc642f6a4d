/*
 * Typed failure with no state of its own, extending ClientOrderingException.
 */
package com.cyvivex.ordering.client.presentation.address

import com.cyvivex.ordering.client.spi.ClientOrderingException

class NoRestrictedAddressItemsException : ClientOrderingException()
