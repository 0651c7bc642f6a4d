package com.cyvivex.ordering.client.exception;

/**
 * A kind of OrderRejectedException that inherits setOrder and getOrder; its constructors add
 * nothing beyond forwarding the message and cause.
 */
public class ShopPromoCodeInvalid extends OrderRejectedException {

    public ShopPromoCodeInvalid() {
    }

    public ShopPromoCodeInvalid(String message) {
        super(message);
    }

    public ShopPromoCodeInvalid(String message, Throwable cause) {
        super(message, cause);
    }

    public ShopPromoCodeInvalid(Throwable cause) {
        super(cause);
    }
}
