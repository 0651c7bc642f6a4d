package com.cyvivex.ordering.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.adapter.AbstractGroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.view.GroupRecyclerView;
import com.cyvivex.coupons.fragment.AppliedCouponFragment;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.model.CartItem;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.CartItemError;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.DeliveryInformation;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.OptionSet;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.OrderItem;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.ProductItem;
import com.cyvivex.ordering.common.model.Shop;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the cart screen (CartItemsFragment) and the order summary (OrderSummaryFragment). It
 * inflates the shared cart layout: the item list, the message and terms areas, the proceed button
 * and the frames for the favourite animation and the card picker. It builds the shop header and
 * one row per cart item, and holds the helpers both screens use for time, address and list work.
 * The applied-coupon fragment is attached here under "applied-coupon-fragment-tag", because both
 * subclasses look it up by that tag.
 */
public abstract class CartFragment<T, U, V, W> extends OrderingDataSubmitterFragment<T, U, V, W>
        implements View.OnClickListener, BottomNavFragment {

    /**
     * Submission codes for the favourite row. The order summary performs them in doSubmitData: 3007
     * adds the order to the favourites, 3008 deactivates the favourite whose id is passed.
     */
    protected static final int REQUEST_CODE_ADD_FAVORITE = 3007;

    protected static final int REQUEST_CODE_REMOVE_FAVORITE = 3008;

    private static final String APPLIED_COUPON_FRAGMENT_TAG = "applied-coupon-fragment-tag";

    /**
     * Set once the API provider is obtained; null before.
     */
    protected UserManager userManager;

    /**
     * Checkout or pay button; each subclass sets its text and handles the tap in onClick.
     */
    protected Button proceedButton;

    protected GroupRecyclerView<GroupRecyclerItem> recyclerView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fe_fragment_cart, container, false);

        recyclerView = (GroupRecyclerView<GroupRecyclerItem>) contentView.findViewById(R.id.fe_cart_recycler_view);
        recyclerView.setAdapter(createRecyclerViewAdapter());

        proceedButton = (Button) contentView.findViewById(R.id.fe_proceed_button);
        proceedButton.setOnClickListener(this);

        // The applied coupon fragment has no view; it only loads and deletes the applied coupon.
        // A recreated fragment keeps the instance the fragment manager restored.
        if (getSupportChildFragmentManager().findFragmentByTag(APPLIED_COUPON_FRAGMENT_TAG) == null) {
            addChildFragment(APPLIED_COUPON_FRAGMENT_TAG, new AppliedCouponFragment());
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        recyclerView = null;
        proceedButton = null;
        super.onDestroyView();
    }

    @Override
    protected void onAPIProviderObtained(Orderer apiProvider) {
        super.onAPIProviderObtained(apiProvider);
        userManager = apiProvider.getUserManager();
    }

    /**
     * The cart of the current API provider, or null while no provider is obtained.
     */
    public Cart getCart() {
        Orderer orderer = getApiProvider();
        return orderer != null ? orderer.getCart() : null;
    }

    /**
     * Adapter for the cart list. It starts empty; setItems2 fills it.
     */
    protected GroupRecyclerAdapter<GroupRecyclerItem> createRecyclerViewAdapter() {
        return new GroupRecyclerAdapter<>(this, new ArrayList<GroupRecyclerItem>());
    }

    /**
     * The shop header first, when the cart has a shop, then one row per cart item with the errors
     * found for it. Subclasses append their own rows after these.
     */
    protected List<GroupRecyclerItem> createCartListItems(List<CartItem> items,
            Map<CartItem, List<CartItemError>> errorMap) {
        List<GroupRecyclerItem> listItems = new ArrayList<>();
        Cart cart = getCart();
        Shop shop = cart != null ? cart.getShop() : null;

        if (shop != null) {
            listItems.add(createCartHeaderViewItem(shop));
        }

        for (CartItem item : items) {
            List<CartItemError> errors = errorMap != null ? errorMap.get(item) : null;
            listItems.add(createCartViewItem(item, errors));
        }

        return listItems;
    }

    /**
     * A plain cart row. The anonymous subclass fixes the holder type that the item reads back to
     * create its view holder.
     */
    protected GroupRecyclerItem createCartViewItem(CartItem cartItem, List<CartItemError> errors) {
        return new CartViewItem<CartItemViewHolder>(cartItem, errors) {
        };
    }

    protected CartHeaderViewItem createCartHeaderViewItem(Shop shop) {
        return new CartHeaderViewItem(shop);
    }

    // List helpers

    protected void setItems2(List<GroupRecyclerItem> items) {
        recyclerView.setItems(items);
    }

    protected GroupRecyclerItem getItem2(int position) {
        return recyclerView.getItem(position);
    }

    protected int indexOfItem2(GroupRecyclerItem item) {
        return recyclerView.indexOfItem(item);
    }

    /**
     * Appends without notifying; callers notify the changed range themselves.
     */
    protected void addItem2(GroupRecyclerItem item) {
        recyclerView.addItem(item);
    }

    protected void addItemAt(int position, GroupRecyclerItem item) {
        recyclerView.addItem(position, item);
    }

    protected int getListItemCount() {
        return recyclerView.getItemCount();
    }

    /**
     * Number of rows in the cart list.
     */
    protected int scheduleRefresh() {
        return getListItemCount();
    }

    protected GroupRecyclerView<GroupRecyclerItem> getCartRecyclerView() {
        return recyclerView;
    }

    protected GroupRecyclerView<GroupRecyclerItem> getErrorMessageHandler2() {
        return recyclerView;
    }

    /**
     * Removes the row of a deleted cart item and brings the total row in line with the cart.
     */
    protected void cancelTask(int position) {
        if (position >= 0 && position < getListItemCount()) {
            recyclerView.removeItem(position);
        }

        int totalPosition = recyclerView.indexOfItem(TotalItem.class);
        if (totalPosition != -1) {
            Cart cart = getCart();
            if (cart != null && cart.getItems().length > 0) {
                ((TotalItem) getItem2(totalPosition)).setSubtotal(cart.getSubtotalAmount());
                recyclerView.notifyItemChanged(totalPosition);
            } else {
                recyclerView.removeItem(totalPosition);
            }
        }
    }

    /**
     * The total row of the list. Without one, a row is built from the cart's subtotal, so the
     * minimum order check works on the cart itself.
     */
    protected TotalItem getTotalItem() {
        int totalPosition = recyclerView != null ? recyclerView.indexOfItem(TotalItem.class) : -1;
        if (totalPosition != -1) {
            return (TotalItem) getItem2(totalPosition);
        }
        return new TotalItem("", getCart().getSubtotalAmount());
    }

    /**
     * Shows a message with no action.
     */
    public void showMessage(String message) {
        showMessage(message, null, null);
    }

    /**
     * Fills the cart with a past order, for a reorder: its shop, marked as not full so the cart
     * screen fetches it again and checks the items against it, its items with their options and
     * instructions, and its favorite. Whatever the cart held before is dropped.
     */
    protected void refreshCartWithOrder(final Order order) {
        if (order == null) {
            return;
        }
        runAfterAPIObtained(new Runnable() {
            @Override
            public void run() {
                Cart cart = getCart();
                cart.clearCart();
                cart.setShop(new Shop(order.getShop(), false), order.getReferrer());
                OrderItem[] orderItems = order.getItems();
                if (orderItems != null) {
                    for (OrderItem orderItem : orderItems) {
                        Product product = orderItem.getProduct();
                        selectOptions(product, orderItem.getOptions());
                        cart.addItem(product, orderItem.getQuantity(), orderItem.getSpecialInstructions());
                    }
                }
                cart.setFavoriteId(order.getFavoriteId());
            }
        });
    }

    /**
     * Marks the product's options that the order item chose, by id.
     */
    private static void selectOptions(Product product, Option[] chosenOptions) {
        if (product == null || chosenOptions == null || product.getProductItems() == null) {
            return;
        }
        Set<String> chosenIds = new HashSet<>();
        for (Option chosen : chosenOptions) {
            if (chosen != null) {
                chosenIds.add(chosen.getId());
            }
        }
        for (ProductItem productItem : product.getProductItems()) {
            if (productItem == null || productItem.getOptionSets() == null) {
                continue;
            }
            for (OptionSet optionSet : productItem.getOptionSets()) {
                if (optionSet == null || optionSet.getOptions() == null) {
                    continue;
                }
                for (Option option : optionSet.getOptions()) {
                    if (option != null && chosenIds.contains(option.getId())) {
                        option.setSelected(true);
                    }
                }
            }
        }
    }

    // Checkout helpers

    /**
     * A delivery address is valid when it is set and inside the shop's delivery range.
     */
    protected boolean isDeliveryAddressValid(Shop shop, Address address) {
        return shop != null && address != null && shop.canDeliverTo(address);
    }

    /**
     * Opens the order-later screen for the cart's shop, preselecting the given time. The result
     * carries the selected date, the distribution type and the address.
     */
    protected void launchOrderLaterActivity(DistributionType distributionType, Date selectedTime,
            Address address, int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.cyvivex.ordering.client.SHOP", getCart().getShop());
        arguments.putParcelable(OrderLaterFragment.PARAM_DISTRIBUTION_TYPE, distributionType);
        arguments.putParcelable("com.cyvivex.ordering.PARAM_ADDRESS", address);
        OrderLaterFragment.putSelectedDate(arguments, selectedTime);

        Intent intent = GenericActivity.createIntent(getActivity(), OrderLaterFragment.class, arguments);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the address change of the cart shop's delivery information. The chosen address
     * returns under "com.cyvivex.ordering.PARAM_ADDRESS". Nothing opens for a shop without
     * delivery.
     */
    protected void startChangeAddressActivity(int requestCode, Bundle extras, Address address) {
        Cart cart = getCart();
        Shop shop = cart != null ? cart.getShop() : null;
        DeliveryInformation deliveryInformation = shop != null ? shop.getDeliveryInformation() : null;

        if (deliveryInformation != null) {
            deliveryInformation.startChangeAddressActivity(this, address, requestCode,
                    extras != null ? extras : new Bundle());
        }
    }

    private void openShopMenu(Shop shop) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.cyvivex.ordering.client.SHOP", new Shop(shop, false));
        arguments.putString("com.cyvivex.ordering.client.SHOP_ID", shop.getId());
        pushFragment(this, new ProductItemListFragment(), arguments);
    }

    /**
     * Posted by a cart row's remove action; the cart screen removes the item at this position.
     */
    public static class CartItemDeletedEvent {
        private final int position;

        public CartItemDeletedEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    // Rows

    /**
     * One cart item: quantity, name, options and instructions, price, and the error that blocks
     * it, if any.
     */
    public class CartViewItem<H extends CartItemViewHolder> extends AbstractGroupRecyclerItem {
        final CartItem cartItem;
        final List<CartItemError> errors;

        public CartViewItem(CartItem cartItem, List<CartItemError> errors) {
            this.cartItem = cartItem;
            this.errors = errors;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_cart_item;
        }

        /**
         * The holder is of the type the subclass gives for H, e.g. the cart screen's deletable row
         * holder. An inner holder class is built with the fragment as its outer instance.
         */
        @Override
        @SuppressWarnings("unchecked")
        public H onCreateViewHolder(BaseFragment fragment, ViewGroup parent) {
            Class<?> holderType = getTypeArguments(CartViewItem.class, getClass()).get(0);
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getType(), parent, false);
            try {
                Constructor<?> constructor;
                if (holderType.getEnclosingClass() != null && !Modifier.isStatic(holderType.getModifiers())) {
                    constructor = holderType.getDeclaredConstructor(holderType.getEnclosingClass(), View.class);
                    constructor.setAccessible(true);
                    return (H) constructor.newInstance(fragment, itemView);
                }
                constructor = holderType.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (H) constructor.newInstance(itemView);
            } catch (Exception e) {
                throw new RuntimeException("Could not create new instance of " + holderType.getName(), e);
            }
        }

        /**
         * Declared on the erased holder type, so a subclass can bind its own holder type through
         * this same method.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerViewHolder holder) {
            bindItemHolder((H) holder);
        }

        public void bindItemHolder(H holder) {
            super.onBindViewHolder(holder);

            holder.quantityView.setText(String.valueOf(cartItem.getQuantity()));
            holder.nameView.setText(cartItem.getProduct().getName());
            holder.priceView.setText(Util.formatPrice(holder.itemView.getContext(),
                    cartItem.getCartItemPriceAmountWithOptions(), ""));

            String details = cartItem.getCartItemDetails(holder.itemView.getContext(), errors);
            holder.detailsView.setText(details);
            holder.detailsView.setVisibility(details == null || details.isEmpty() ? View.GONE : View.VISIBLE);

            String errorMessage = getErrorMessage(holder.itemView);
            holder.errorView.setText(errorMessage);
            holder.errorView.setVisibility(errorMessage == null ? View.GONE : View.VISIBLE);
        }

        /**
         * Sold out and changed quantities are reported on the row. Removed options are left out of
         * the details, and price changes show in the price.
         */
        private String getErrorMessage(View view) {
            if (errors != null) {
                for (CartItemError error : errors) {
                    switch (error.getType()) {
                        case PRODUCT_SOLD_OUT:
                            return view.getContext().getString(R.string.fe_label_sold_out);
                        case PRODUCT_QUANTITY:
                        case OPTION_QUANTITY:
                            return view.getContext().getString(R.string.fe_label_error_product_quantity_changed);
                        default:
                            break;
                    }
                }
            }
            return null;
        }

        /**
         * Reports the removal of the row at the given position to the cart screen.
         */
        public void notifyDeleted(int position) {
            EventBus.getDefault().post(new CartItemDeletedEvent(position));
        }
    }

    public class CartItemViewHolder extends GroupRecyclerViewHolder {
        TextView quantityView;
        TextView nameView;
        TextView detailsView;
        TextView priceView;
        TextView errorView;
        View removeButton;

        public CartItemViewHolder(View itemView) {
            super(itemView);
            quantityView = (TextView) itemView.findViewById(R.id.fe_cart_item_quantity);
            nameView = (TextView) itemView.findViewById(R.id.fe_cart_item_name);
            detailsView = (TextView) itemView.findViewById(R.id.fe_cart_item_details);
            priceView = (TextView) itemView.findViewById(R.id.fe_cart_item_price);
            errorView = (TextView) itemView.findViewById(R.id.fe_cart_item_error);
            removeButton = itemView.findViewById(R.id.fe_remove_card_item_button);
        }

        /**
         * Quantities are changed from the product screen; where that is not offered, the row and
         * its remove button are inert.
         */
        public void modifyQuantity(boolean modifiable) {
            itemView.findViewById(R.id.fe_cart_item_layout).setClickable(modifiable);
            removeButton.setVisibility(modifiable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shop name, the way the order is distributed and a link back to the shop's menu.
     */
    public class CartHeaderViewItem extends AbstractGroupRecyclerItem<CartHeaderItemViewHolder> {
        final Shop shop;

        public CartHeaderViewItem(Shop shop) {
            this.shop = shop;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_cart_header;
        }

        @Override
        public void onBindViewHolder(CartHeaderItemViewHolder holder) {
            super.onBindViewHolder(holder);
            holder.shopNameView.setText(shop.getName());

            DistributionType distributionType = DistributionManager.getInstance().getPreferredDistributionType(shop);
            if (distributionType != null) {
                holder.distributionTypeView.setText(distributionType.getDisplayString());
            } else {
                holder.distributionTypeView.setText("");
            }

            Address address = DistributionManager.getInstance().getPreferredAddress(shop);
            if (distributionType != null && distributionType.isDelivery() && address != null) {
                holder.distributionAddressView.setText(address.formatOneLineAddress(holder.itemView.getContext()));
                holder.distributionAddressView.setVisibility(View.VISIBLE);
            } else {
                holder.distributionAddressView.setVisibility(View.GONE);
            }
        }
    }

    public class CartHeaderItemViewHolder extends GroupRecyclerViewHolder implements View.OnClickListener {
        TextView shopNameView;
        View shopMenuButton;
        View deliveryContainer;
        TextView distributionTypeView;
        TextView distributionAddressView;

        public CartHeaderItemViewHolder(View itemView) {
            super(itemView);
            shopNameView = (TextView) itemView.findViewById(R.id.fe_shop_name_header);
            shopMenuButton = itemView.findViewById(R.id.fe_shop_menu_button);
            deliveryContainer = itemView.findViewById(R.id.fe_cart_delivery_container);
            distributionTypeView = (TextView) itemView.findViewById(R.id.fe_cart_distribution_type);
            distributionAddressView = (TextView) itemView.findViewById(R.id.fe_cart_distribution_address);

            shopNameView.setOnClickListener(this);
            shopMenuButton.setOnClickListener(this);
        }

        public void setDeliveryContainerVisibility(boolean visible) {
            deliveryContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setShopMenuButtonVisibility(boolean visible) {
            shopMenuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            Cart cart = getCart();
            Shop shop = cart != null ? cart.getShop() : null;
            if (shop != null) {
                openShopMenu(shop);
            }
        }
    }

    /**
     * Subtotal row. subtotal and currencyCode are read by the cart screen for the minimum order
     * check and message.
     */
    public static class TotalItem extends AbstractGroupRecyclerItem<TotalItemViewHolder> {
        final String label;
        double subtotal;
        String currencyCode;

        public TotalItem(String label, Amount subtotal) {
            this.label = label;
            setSubtotal(subtotal);
        }

        void setSubtotal(Amount amount) {
            this.subtotal = Util.amountToDouble(amount);
            this.currencyCode = amount != null ? amount.getCurrencyCode() : null;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_cart_item_total;
        }

        @Override
        public void onBindViewHolder(TotalItemViewHolder holder) {
            super.onBindViewHolder(holder);
            holder.labelView.setText(label);
            holder.valueView.setText(Util.formatPrice(holder.itemView.getContext(), subtotal, currencyCode, ""));
        }
    }

    public static class TotalItemViewHolder extends GroupRecyclerViewHolder {
        TextView labelView;
        TextView valueView;

        public TotalItemViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.fe_cart_subtotal_label);
            valueView = (TextView) itemView.findViewById(R.id.fe_cart_subtotal_value);
        }
    }

    /**
     * Favourite toggle of the order summary. A tap adds the order to the favourites (3007) or
     * deactivates the cart's favourite (3008).
     */
    public class AddFavouritesItem extends AbstractGroupRecyclerItem<AddFavouritesViewHolder>
            implements View.OnClickListener {
        final boolean favorite;

        public AddFavouritesItem(boolean favorite) {
            this.favorite = favorite;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_cart_add_favourites;
        }

        @Override
        public void onBindViewHolder(AddFavouritesViewHolder holder) {
            super.onBindViewHolder(holder);
            holder.heartIcon.setImageResource(favorite ? R.drawable.fe_heart_link : R.drawable.fe_heart_link_off);
            holder.labelView.setText(favorite ? R.string.fe_label_message_remove_order_from_favourite_list
                    : R.string.fe_label_message_add_order_to_favourite_list);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Cart cart = getCart();
            if (cart == null) {
                return;
            }
            if (favorite) {
                submitData((V[]) new String[] {cart.getFavoriteId()}, REQUEST_CODE_REMOVE_FAVORITE);
            } else {
                submitData(null, REQUEST_CODE_ADD_FAVORITE);
            }
        }
    }

    public static class AddFavouritesViewHolder extends GroupRecyclerViewHolder {
        ImageView heartIcon;
        TextView labelView;

        public AddFavouritesViewHolder(View itemView) {
            super(itemView);
            heartIcon = (ImageView) itemView.findViewById(R.id.fe_favorite_icon);
            labelView = (TextView) itemView.findViewById(R.id.fe_favorite_label);
        }
    }
}
