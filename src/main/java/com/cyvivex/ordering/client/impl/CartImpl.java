/*
 * Keeps the client-side shopping cart for a single shop: its line items, delivery address,
 * favorite id, order, tip, referrer and applied coupon. Most setters end in notifyCartChanged,
 * which stamps lastUpdated, may clear favoriteId, calls the registered listener and posts a sticky
 * CartChangeEvent. Item changes go through notifyItemsChanged, which first posts a
 * CartItemsChangeEvent and always passes false, so any item change drops the favorite id. Items
 * are matched by deep product equality plus special instructions, and setShop empties items, order
 * and tip when the shop id changes or the shop is null. equals and hashCode compare serialized
 * forms of the whole cart.
 */
package com.cyvivex.ordering.client.impl;

import android.content.Context;
import android.util.Log;

import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.spi.JSONAPISerializer;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.event.CartChangeEvent;
import com.cyvivex.ordering.client.event.CartItemsChangeEvent;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.CartItem;
import com.cyvivex.ordering.client.model.TipInformation;
import com.cyvivex.ordering.client.util.CartItemError;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.Referrer;
import com.cyvivex.ordering.common.model.Shop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Cart implementation. Maintains the state of the shopping cart.
 */
public class CartImpl implements
        Cart {

    /**
     * removeItem and updateItem look entries up with indexOf on a probe CartItem of quantity 0, so
     * they depend on CartItem.equals; more than one entry can be equal under it, and both methods
     * handle that case.
     */
    private List<CartItem> itemsList = new ArrayList<>();
    private Shop shop;
    private Address deliveryAddress;
    private String favoriteId;
    /**
     * Epoch milliseconds of the last notifyCartChanged call.
     */
    private long lastUpdated;
    private Order order;
    private TipInformation tipInformation;
    private Referrer referrer;
    private Coupon appliedCoupon;

    /**
     * When set to true, the cart is considered blocked.
     */
    private transient boolean cartBlocked;

    public CartImpl() {

    }

    /**
     * Null until setUpdateListener is called; every use checks for null first.
     */
    transient CartUpdateListener updateListener;

    /**
     * cartUpdated is called synchronously on each notification, before the sticky event is posted.
     */
    interface CartUpdateListener {
        void cartUpdated(Cart cart);

        Context getContext();
    }

    /**
     * isRemoved is true only when the item was dropped for a product existence or sold-out error;
     * isBlocking is true then as well, or when any error scanned before that point is blocking.
     */
    public static class ErrorCheckResponse {
        ErrorCheckResponse(boolean isRemoved, boolean isBlocking) {
            this.isRemoved = isRemoved;
            this.isBlocking = isBlocking;
        }

        public boolean isRemoved;
        public boolean isBlocking;
    }

    @Override
    public Shop getShop() {
        return shop;
    }

    @Override
    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    @Override
    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
        notifyCartChanged(true);
    }

    @Override
    public boolean isFavorite() {
        return favoriteId != null;
    }

    @Override
    public String getFavoriteId() {
        return favoriteId;
    }

    @Override
    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
        notifyCartChanged(true);
    }

    @Override
    public ErrorCheckResponse checkCartErrorsAndUpdate(CartItem itemRemote, List<CartItemError> cartItemErrors) {
        boolean modified = false;
        boolean isAvailable = false;
        for (CartItemError cie : cartItemErrors) {
            if (cie.getType() == CartItemError.Type.PRODUCT_EXISTENCE ||
                    cie.getType() == CartItemError.Type.PRODUCT_SOLD_OUT) {
                // removeItem notifies with false, so a removal also clears favoriteId.
                removeItem(itemRemote.getProduct(), itemRemote.getSpecialInstructions());
                modified = true;
                isAvailable = true;
                break;
            }
            if (cie.isBlocking()) {
                isAvailable = true;
            }
            if (cie.getType() == CartItemError.Type.PRODUCT_PRICE) {
                itemRemote.getProduct().setPricingInformation(cie.getProduct().getPricingInformation());
                // Price corrections keep the favorite because they notify with true.
                notifyCartChanged(true);
            } else if (cie.getType() == CartItemError.Type.OPTION_PRICE) {
                Option opt = cie.getNewOption();
                for (Option o : itemRemote.getProduct().getSelectedOptions()) {
                    // Options with a null id are skipped, and only the first option whose id
                    // matches gets the new pricing.
                    if (o == null || o.getId() == null || !o.getId().equals(opt.getId())) {
                        continue;
                    }
                    o.setPricingInformation(opt.getPricingInformation());
                    notifyCartChanged(true);
                    break;
                }
            }
        }
        return new ErrorCheckResponse(modified, isAvailable);
    }

    @Override
    public void setShop(Shop shop) {
        // The referrer comes from GroupManager for the given shop, and setShop only stores it when
        // the cart is reset.
        setShop(shop, GroupManager.getInstance().checkReferrer(shop));
    }

    @Override
    public void setShop(Shop shop, Referrer referrer) {
        // This must run before this.shop is replaced, because isShopChanged compares against the
        // current shop.
        if (isShopChanged(shop)) {
            // pick the preferred delivery address for the new shop
            updateDeliveryAddress(shop);
        }
        // When the new shop has the same id, items, order, tip and referrer are kept and only the
        // Shop object is swapped.
        if (shop == null || isShopChanged(shop)) {
            this.referrer = referrer;
            this.itemsList.clear();  // clear the cart if the shop changed or was removed
            order = null;
            tipInformation = null;
            this.shop = shop;
        } else {
            this.shop = shop;
        }
        notifyCartChanged(true);
    }

    private boolean isShopChanged(Shop shopCandidate) {
        // A null candidate never counts as a change. With current id "a", a candidate with id "a"
        // gives false and one with id "b" gives true.
        return (shopCandidate != null && (shop == null || !Util.nullableEquals(shopCandidate.getId(), shop.getId())));
    }

    private DistributionManager getDistributionManager() {
        Context context = updateListener != null ? updateListener.getContext() : null;
        return DistributionManager.getInstance();
    }

    private void updateDeliveryAddress(Shop newShop) {
        // Overwrites the address without notifying; setShop notifies afterwards.
        deliveryAddress = getDistributionManager().getPreferredAddress(newShop);
    }

    @Override
    public CartItem addItem(Product product, int quantity, String specialInstructions) {
        CartItem newItem = new CartItem(product, quantity, specialInstructions);
        boolean notFound = true;
        CartItem item;
        for (Iterator locIter = itemsList.iterator(); locIter.hasNext(); ) {
            item = (CartItem) locIter.next();
            if (!item.getProduct().deepEquals(product))
                continue;
            String instr = item.getSpecialInstructions();
            // && binds tighter than ||, so this matches when the instructions are
            // case-insensitively equal or both are null.
            if (instr != null && instr.equalsIgnoreCase(specialInstructions) ||
                    instr == null && specialInstructions == null) {
                item.setQuantity(item.getQuantity() + quantity);
                notFound = false;
                break;
            }
        }
        if (notFound) {
            itemsList.add(newItem);
        }
        notifyItemsChanged(false);
        return newItem;
    }

    @Override
    public CartItem removeItem(Product product, String specialInstructions) {
        CartItem item;
        int index;
        CartItem product2 = new CartItem(product, 0, specialInstructions);
        if ((index = itemsList.indexOf(product2)) < 0)
            return null;
        if (itemsList.lastIndexOf(product2) != index) {
            for (Iterator locIter = itemsList.iterator(); locIter.hasNext(); ) {
                item = (CartItem) locIter.next();
                if (!item.getProduct().deepEquals(product))
                    continue;
                String instr = item.getSpecialInstructions();
                if (instr != null && instr.equalsIgnoreCase(specialInstructions) ||
                        instr == null && specialInstructions == null) {
                    locIter.remove();
                    notifyItemsChanged(false);
                    return item;
                }
            }
        }
        item = itemsList.remove(index);
        notifyItemsChanged(false);
        return item;
    }

    @Override
    public CartItem updateItem(Product originalProduct, Product newProduct, int newQty, String originalInstructions, String newInstructions) {
        boolean productChanged = false;
        CartItem product2 = new CartItem(originalProduct, 0, originalInstructions);
        CartItem item;
        int index = itemsList.indexOf(product2);
        if (index < 0) {
            CartItem newProductItem = addItem(newProduct, newQty, newInstructions);
            notifyItemsChanged(false);
            return newProductItem;
        }

        boolean hasDuplicates = itemsList.lastIndexOf(product2) != index;

        for (Iterator<CartItem> locIter = itemsList.iterator(); locIter.hasNext(); ) {
            item = locIter.next();
            if (item.getProduct().deepEquals(newProduct)) {
                String instr = item.getSpecialInstructions();
                if (!item.getProduct().deepEquals(originalProduct) ||
                        (instr != null && instr.equalsIgnoreCase(newInstructions) &&
                        !instr.equalsIgnoreCase(originalInstructions)) ||
                        (instr != null && newInstructions == null && originalInstructions != null)) {
                    productChanged = true;
                }
            }
        }

        int dups = 0;

        if (hasDuplicates) {
            CartItem dupItem = null;
            CartItem item2 = null;
            int index2 = 0;
            boolean product2Found = false;
            // Each entry matching the new product and instructions gets newQty added. The index of
            // the last entry matching the original is kept in dups so it can be removed
            // afterwards.
            if (productChanged) {
                // update quantity
                for (Iterator locIter = itemsList.iterator(); locIter.hasNext(); ) {
                    item = (CartItem) locIter.next();
                    String instr = item.getSpecialInstructions();
                    boolean origInstrMatch = instr != null && instr.equalsIgnoreCase(originalInstructions)
                            || instr == null && originalInstructions == null;
                    if (item.getProduct().deepEquals(newProduct)) {
                        if (instr != null && instr.equalsIgnoreCase(newInstructions) ||
                                instr == null && newInstructions == null) {
                            item.setQuantity(item.getQuantity() + newQty);
                            product2Found = true;
                            item2 = item;
                        } else if (item.getProduct().deepEquals(originalProduct) && origInstrMatch) {
                            // index2 counts from zero over the unmodified list, so dups is a valid
                            // position for remove(int) in the step after the loop.
                            dups = index2;
                            dupItem = item;
                        }
                    } else if (item.getProduct().deepEquals(originalProduct) && origInstrMatch) {
                        dups = index2;
                        dupItem = item;
                    }
                    index2++;
                }
            } else {
                // Here the original instructions must match with case-sensitive equals. Each
                // matching entry is overwritten in place, and the last one is returned.
                for (Iterator locIter = itemsList.iterator(); locIter.hasNext(); ) {
                    item = (CartItem) locIter.next();
                    if (item.getProduct().deepEquals(originalProduct)) {
                        String instr = item.getSpecialInstructions();
                        if (instr != null && instr.equals(originalInstructions) ||
                                instr == null && originalInstructions == null) {
                            item.setProduct(newProduct);
                            item.setQuantity(newQty);
                            item.setSpecialInstructions(newInstructions);
                            item2 = item;
                        }
                    }
                }
            }

            if (item2 != null) {
                if (product2Found && dupItem != null) {
                    // quantity updated, delete previous "duplicate" item
                    itemsList.remove(dups);
                }
                notifyItemsChanged(false);
                return item2;
            } else {
                // there was a duplicate but none of the items had the updated data, simply replace
                CartItem newCartItem = new CartItem(newProduct, newQty, newInstructions);
                // No entry took the new data, so the last original match, or the first equal
                // entry, is replaced. set returns the replaced item.
                CartItem returnItem = itemsList.set(dupItem == null ? index : dups, newCartItem);
                notifyItemsChanged(false);
                return returnItem;
            }
        } else {
            CartItem returnItem = itemsList.set(index, new CartItem(newProduct, newQty, newInstructions));
            notifyItemsChanged(false);
            return returnItem;
        }
    }

    @Override
    public CartItem[] getItems() {
        // The array is new, but the CartItem objects are the ones held in the cart.
        return itemsList.toArray(new CartItem[itemsList.size()]);
    }

    @Override
    public void setItems(CartItem[] items) {
        // A null array leaves the cart empty; either way listeners are notified and the favorite
        // is cleared.
        itemsList.clear();
        if (items != null) {
            itemsList.addAll(Arrays.asList(items));
        }
        notifyItemsChanged(false);
    }

    private void notifyItemsChanged(boolean keepFavorite) {
        // Item subscribers get their event before the cart-wide notification runs.
        EventBus.getDefault().post(new CartItemsChangeEvent());
        notifyCartChanged(keepFavorite);
    }

    @Override
    public long getLastUpdatedTime() {
        return lastUpdated;
    }

    @Override
    public void clearCart() {
        // setShop(null) then clears items, order and tip, sets the referrer from GroupManager for
        // a null shop, and sends the one notification.
        deliveryAddress = null;
        favoriteId = null;
        setShop(null);
    }

    @Override
    public int getItemCount() {
        // Counts units, not entries: entries with quantities 2 and 3 give 5.
        int cnt = 0;
        for (int i = 0; i < itemsList.size(); i++) {
            cnt += itemsList.get(i).getQuantity();
        }
        return cnt;
    }

    @Override
    public int getQuantityOfProduct(Product product) {
        int cnt = 0;
        if (itemsList != null) {
            for (CartItem item : itemsList) {
                if (item != null && item.getProduct().deepEquals(product)) {
                    cnt += item.getQuantity();
                }
            }
        }
        return cnt;
    }

    @Override
    public int getQuantityOfProduct(String productId) {
        int cnt = 0;
        if (itemsList != null) {
            for (CartItem item : itemsList) {
                if (item != null && item.getProduct() != null && item.getProduct().getId() != null && item.getProduct().getId().equals(productId)) {
                    cnt += item.getQuantity();
                }
            }
        }
        return cnt;
    }

    @Override
    public double getSubtotal() {
        return Util.amountToDouble(getSubtotalAmount());
    }

    @Override
    public Amount getSubtotalAmount() {
        // Prices are summed as doubles, and the currency code is taken from the last item, so the
        // result assumes every item uses one currency. An empty cart gives a zero amount.
        double subtotal = 0d;
        String currencyCode = "";
        for (CartItem item : itemsList) {
            Amount cartItemPrice = item.getCartItemPriceAmountWithOptions();
            subtotal += Util.amountToDouble(cartItemPrice);
            currencyCode = cartItemPrice.getCurrencyCode();
        }
        return new Amount(new DecimalValue(subtotal), currencyCode);
    }

    private void notifyCartChanged(boolean favIsValid) {
        // The order matters: the timestamp and favorite clearing happen before listeners run, so
        // they see the final state. postSticky replaces the previous CartChangeEvent, so a later
        // subscriber receives the latest cart.
        lastUpdated = System.currentTimeMillis();
        if (!favIsValid) {
            favoriteId = null;
        }
        if (updateListener != null) {
            updateListener.cartUpdated(this);
        }
        EventBus.getDefault().postSticky(new CartChangeEvent(this));
    }

    @Override
    public Order getOrder() {
        // A deep copy is returned, so changes made by callers do not reach the stored order.
        return Util.deepCopyParcelable(order, Order.CREATOR);
    }

    @Override
    public void setOrder(Order order) {
        // The order is copied when stored as well, so later changes to the caller's object do not
        // affect the cart.
        this.order = order != null ? Util.deepCopyParcelable(order, Order.CREATOR) : null;
        notifyCartChanged(true);
    }

    @Override
    public void setTipInformation(TipInformation tipInfo) {
        this.tipInformation = tipInfo;
        notifyCartChanged(true);
    }

    @Override
    public TipInformation getTipInformation() {
        // Never returns null. The default TipInformation is created on each call and not stored,
        // so changing it does not change the cart.
        return tipInformation == null ? new TipInformation() : tipInformation;
    }

    @Override
    public Referrer getReferrer() {
        return referrer;
    }

    @Override
    public Coupon getAppliedCoupon() {
        return appliedCoupon;
    }

    @Override
    public void setAppliedCoupon(Coupon appliedCoupon) {
        this.appliedCoupon = appliedCoupon;
        notifyCartChanged(true);
    }

    void setUpdateListener(CartUpdateListener listener) {
        this.updateListener = listener;
    }

    @Override
    public void setBlocked(boolean blocked) {
        this.cartBlocked = blocked;
    }

    @Override
    public boolean isBlocked() {
        return this.cartBlocked;
    }

    @Override
    public String getShopName() {
        // Gives an empty name when no shop is set instead of returning null.
        return shop == null ? "" : shop.getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A new serializer is built and initialised on every call, so comparing carts costs two
        // full serializations.
        JSONAPISerializer serializer = new ClientSerializer();
        serializer.init();
        try {
            // The instanceof check short-circuits, so an object of another type is never
            // serialized.
            return obj instanceof CartImpl && serializer.serialize(this).equals(serializer.serialize(obj));
        } catch (SerializationException e) {
            Log.e(getClass().getSimpleName(), "Error serializing cart", e);
            // A serialization failure is logged and treated as not equal.
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same serialized form as equals, so carts that are equal get the same hash.
        JSONAPISerializer serializer = new ClientSerializer();
        serializer.init();
        try {
            return serializer.serialize(this).hashCode();
        } catch (SerializationException e) {
            Log.e(getClass().getSimpleName(), "Error serializing cart", e);
            // On failure 0 is returned, and the failure is logged.
            return 0;
        }
    }
}
