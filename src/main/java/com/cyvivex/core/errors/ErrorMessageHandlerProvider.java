/*
 * Supplies the ErrorMessageHandler that a component should use.
 */
package com.cyvivex.core.errors;

public interface ErrorMessageHandlerProvider {

    ErrorMessageHandler getErrorMessageHandler();

}
