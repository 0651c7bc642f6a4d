/*
 * A shopping cart contract: it holds a shop with an optional referrer, a delivery address, tip
 * information, items, an applied coupon, a linked order, and favourite and blocked flags. Items
 * are added, updated and removed per product and amount string, and the cart reports subtotals and
 * counts from them.
 */
package com.cyvivex.ordering.client.api;

import androidx.lifecycle.Observer;

import com.cyvivex.core.model.Amount;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.ordering.client.impl.CartImpl;
import com.cyvivex.ordering.client.model.CartItem;
import com.cyvivex.ordering.client.model.TipInformation;
import com.cyvivex.ordering.client.util.CartItemError;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.Referrer;
import com.cyvivex.ordering.common.model.Shop;

import java.util.List;

public interface Cart {

    /**
     * Observer specialised to Cart, so listeners can be typed as cart observers.
     */
    static interface  CartObserver extends Observer<Cart> {};

    public Shop getShop();

    public void setShop(Shop shop);

    public void setShop(Shop shop, Referrer referrer);

    public Address getDeliveryAddress();

    public void setDeliveryAddress(Address deliveryAddress);

    public TipInformation getTipInformation();

    public void setTipInformation(TipInformation tipInformation);

    public long getLastUpdatedTime();
    
    /**
     * The amount is passed as a String, and removeItem and updateItem take it too, so an item is
     * found by both product and amount.
     */
    public CartItem addItem(Product product, int quantity, String amount);

    /**
     * Takes old and new values of both product and amount, so an item can be replaced with a
     * different variant.
     */
    public CartItem updateItem(Product oldProduct, Product updatedProduct, int quantity, String oldAmount, String updatedAmount);

    public CartItem removeItem(Product product, String amount);

    public Amount getSubtotalAmount();

    public int getItemCount();

    double getSubtotal();

    /**
     * Two overloads look up quantity by Product or by product id String.
     */
    public int getQuantityOfProduct(Product product);

    public int getQuantityOfProduct(String productId);

    public boolean isBlocked();

    public void setBlocked(boolean blocked);

    public String getFavoriteId();

    public void setFavoriteId(String favoriteId);

    public String getShopName();

    void clearCart();

    /**
     * Items come back as an array, and setItems takes the same type.
     */
    public CartItem[] getItems();

    public boolean isFavorite();

    Order getOrder();

    void setOrder(Order order);

    void setItems(CartItem[] items);

    public Coupon getAppliedCoupon();

    public void setAppliedCoupon(Coupon appliedCoupon);

    /**
     * The return type is the nested ErrorCheckResponse of CartImpl, so callers of this interface
     * depend on that class.
     */
    public CartImpl.ErrorCheckResponse checkCartErrorsAndUpdate(CartItem item, List<CartItemError> cartItemErrors);

    public Referrer getReferrer();

}
