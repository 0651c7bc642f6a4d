/*
 * Event that carries one cart, set at construction and only readable afterwards.
 */
package com.cyvivex.ordering.client.event;

import com.cyvivex.ordering.client.api.Cart;

public class CartChangeEvent {

    private Cart cart;


    public CartChangeEvent(Cart cart){
        this.cart = cart;
    }

    public Cart getCart() {
        return cart;
    }
}
