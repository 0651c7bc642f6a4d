/*
 * Drives the cart screen and its checkout flow. It lists the cart items with a subtotal row, a
 * terms link, availability and minimum-order messages, and a proceed button whose text and enabled
 * state come from the cart's shop, the preferred distribution type, selectedAddress and
 * selectedTime. A shop refresh checks every item against the shop's products, options and
 * inventory, and drops items that no longer exist. Checkout runs as a chain keyed by request
 * codes: tap, login, continueCheckout, optional time pickers, coupon load, order creation, reward
 * configuration, reward balance, tip options, coupon count, animate views down, then the order
 * summary. submitData results come back through doSubmitData and processSubmissionResult, and
 * launched screens answer in onActivityResult. EventBus events keep the address, time window and
 * data in step while the fragment is started.
 */
package com.cyvivex.ordering.client.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.activity.WebViewActivity;
import com.cyvivex.core.adapter.AbstractGroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.core.fragment.OnBackPressableFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.model.OrderingAmount;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.AnimationUtil;
import com.cyvivex.coupons.fragment.AppliedCouponFragment;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.model.CouponRequestType;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.activity.DryCleaningTimeSelectorActivity;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.event.CartChangeEvent;
import com.cyvivex.ordering.client.event.CartItemsChangeEvent;
import com.cyvivex.ordering.client.event.CurrentAddressChangedEvent;
import com.cyvivex.ordering.client.event.OrderPlacedRefreshImpl;
import com.cyvivex.ordering.client.exception.PriceChangedException;
import com.cyvivex.ordering.client.exception.ShopClosedException;
import com.cyvivex.ordering.client.exception.ShopNotFoundException;
import com.cyvivex.ordering.client.impl.CartImpl;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.CartItem;
import com.cyvivex.ordering.client.model.DeliveryAddressConfiguration;
import com.cyvivex.ordering.client.model.TipInformation;
import com.cyvivex.ordering.client.model.TipOption;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.CartItemError;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.event.OrderChangeEvent;
import com.cyvivex.ordering.common.exception.AsapOrderUnavailableException;
import com.cyvivex.ordering.common.exception.NoOrderAvailabilityException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.exception.SelectedPreorderTimeUnavailableException;
import com.cyvivex.ordering.common.exception.TimeSelectionException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.DistributionTimeSelections;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.ShopAvailability;
import com.cyvivex.ordering.common.model.TimeWindow;
import com.cyvivex.ordering.common.model.TimeWindowList;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.wallet.model.CouponFacade;
import com.cyvivex.wallet.model.RewardConfiguration;
import com.cyvivex.wallet.model.RewardType;
import com.cyvivex.wallet.service.WalletProviderService;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.orhanobut.tracklytics.TrackEvent;
import com.orhanobut.tracklytics.TrackerAspect;

import icepick.State;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Cart Fragment, containing the cart itself as well as delivery and cart checkout options
 */
public class CartItemsFragment extends CartFragment<Void, Shop, Object, Object> implements
        OnBackPressableFragment {

    /**
     * The order summary returns this result when payment was rejected. onActivityResult then shows
     * the returned error message, adopts any returned address and refreshes the shop.
     */
    public static final int RESULT_CODE_PAYMENT_REJECTED = 62006;

    /**
     * Used as the request code for the dry-cleaning time selector. An OK result carries the
     * distribution time selections and the time window.
     */
    public static final int RESULT_CODE_REQUEST_DRY_CLEANER_TIME = 62007;

    /**
     * Login request for an ordinary checkout. When login succeeds, handleAuthenticationResult
     * continues the checkout.
     */
    private static final int REQUEST_CODE_AUTHENTICATION = 62003;

    /**
     * Only handled in onActivityResult, where an OK result continues the checkout.
     */
    private static final int REQUEST_CODE_CONTINUE_CHECKOUT = 62004;

    /**
     * Request code for the order-later picker. An OK result sets selectedTime and then starts the
     * coupon load that leads to order creation.
     */
    private static final int REQUEST_CODE_ORDER_LATER = 61002;

    /**
     * Extra key holding the placed order's id in a successful order summary result.
     */
    public static final String RESULT_ORDER_ID_KEY = "com.cyvivex.ordering.RESULT_ORDER_ID_KEY";

    /**
     * Extra key holding the message shown when the order summary reports a rejected payment.
     */
    public static final String RESULT_ERROR_KEY = "com.cyvivex.ordering.RESULT_ERROR_KEY";

    /**
     * Extra key for an address the order summary may return with a rejected payment. It replaces
     * selectedAddress before the refresh.
     */
    public static final String RESULT_ERROR_ADDRESS_CHANGE_KEY = "com.cyvivex.ordering.RESULT_ERROR_ADDRESS_CHANGE";

    /**
     * This key and the reward and coupon keys below are the extras openOrderSummary attaches to
     * the order summary intent.
     */
    public static final String PARAM_ORDER_REWARD_BALANCE = "com.cyvivex.ordering.REWARD_BALANCE";

    /**
     * On a successful order this value and the reward type are read back and handed to
     * OrderPlacedRefreshImpl. A missing earned amount defaults to 0.
     */
    public static final String RESULT_ORDER_REWARD_EARNED = "com.cyvivex.ordering.RESULT_ORDER_REWARD_EARNED";

    public static final String RESULT_ORDER_REWARD_TYPE = "com.cyvivex.ordering.RESULT_ORDER_REWARD_TYPE";

    public static final String PARAM_ORDER_REWARDS_ENABLED = "com.cyvivex.ordering.REWARDS_ENABLED";

    public static final String PARAM_ORDER_REDEEM_LIMIT = "com.cyvivex.ordering.REDEEM_LIMIT";

    public static final String PARAM_ORDER_COUPON_COUNT = "com.cyvivex.ordering.COUPON_COUNT";

    /**
     * 1000 * 60 * 5 = 300000 ms, which is five minutes. isDataStale uses >=, so data refreshed at
     * t=0 counts as stale from t=300000 onward.
     */
    private static final long STALE_DATA_TIME_MILLIS = 1000 * 60 * 5;

    /**
     * Kept across recreation by the Icepick saver. A null value is still passed to the shop's time
     * check and to order creation as the chosen time.
     */
    @State
    Date selectedTime;

    /**
     * Holds the reward configuration and coupon subscriptions. Clearing it in onDestroyView and
     * onBackPressed disposes pending lookups so their callbacks no longer run.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Address used for delivery validity, minimum order, preorder time, order creation and tip
     * setup. When it is null, onAPIProviderObtained falls back to the shop's preferred address.
     */
    @State
    Address selectedAddress;

    /**
     * Set only from the dry-cleaning selector result. Null while timeWindow is non-null means the
     * user still has to schedule, and the proceed button says so.
     */
    private DistributionTimeSelections timeSelections;

    /**
     * True after a refresh removed missing products. It keeps the content visible with an error
     * row even when the cart became empty, and it is saved across recreation.
     */
    private boolean productExistenceError;

    /**
     * Records that the proceed button has already appeared. A recreated view then shows the button
     * at once instead of replaying the slide-up.
     */
    private boolean animated;

    /**
     * Wall-clock time of the last shop refresh. A first creation sets it to now, so a new fragment
     * does not count as stale.
     */
    private long lastUpdateTime;

    /**
     * Shop seen at the previous CartChangeEvent. isShopChanged compares against it to decide
     * whether the address must be reset.
     */
    private Shop lastShop;

    private View termsAndConditionsView;

    private View errorLayout;

    private View cartContentLayout;

    private View emptyCartLayout;

    private TextView showShopsTextView;

    /**
     * Result codes for submitData. doSubmitData and processSubmissionResult branch on them, and
     * any other code falls through to the parent.
     */
    private static final int REQUEST_CODE_GET_TIME_SELECTIONS = 21004;

    private static final String RESTORED_PRODUCT_EXISTENCE_ERROR_KEY = "product-existence-error";

    /**
     * Fetches tip options for the order id in dataToSubmit[0]. The result leads to the coupon
     * count and then to applyTipInformation.
     */
    private static final int REQUEST_CODE_GET_TIP_OPTIONS = 21002;

    /**
     * With this code doSubmitData creates the order. Its result then starts the reward
     * configuration lookup.
     */
    private static final int REQUEST_CODE_GET_REWARD_CONFIGURATION = 21001;

    /**
     * Fetches the logged-in user's reward balance from the wallet, then continues to tip options.
     */
    private static final int REQUEST_CODE_GET_USER_REWARD_BALANCE = 21003;

    private static final String ANIMATED_BUNDLE_KEY = "animated";

    private static final String LAST_UPDATE_TIME_BUNDLE_KEY = "last-update-key";

    /**
     * An OK result from the product editor refreshes the shop and the cart rows.
     */
    private static final int REQUEST_CODE_EDIT_PRODUCT = 62001;

    private static final int REQUEST_CODE_GET_ORDER_SUMMARY = 62005;

    /**
     * Used twice: first as the login request, then as the request code of the change-address
     * screen. Its OK result stores the chosen address and continues checkout.
     */
    private static final int REQUEST_CHANGE_ADDRESS = 61001;

    /**
     * Redeem limit taken from the reward configuration. It is 0 when the configuration has none,
     * and it is passed to the order summary.
     */
    private double redeemLimit;

    /**
     * elapsedRealtime of the last accepted proceed tap, used for the 500 ms double-tap guard in
     * onClick.
     */
    private long lastClickTime = 0;

    /**
     * Number of shop coupons for the user, counted just before the order summary opens. A null
     * coupon array counts as 0.
     */
    private int couponCount = 0;

    /**
     * Starts at zero. It is replaced by the wallet balance, and stays zero when the wallet throws.
     */
    private Amount rewardBalance = new Amount(new DecimalValue(0d));

    private boolean rewardsEnabled = false;

    /**
     * The fragment's own loading flag, pushed to setLoading by updateLoading. The proceed tap sets
     * it, and the end or failure of the chain clears it.
     */
    private boolean loading = false;

    /**
     * Also passed to refreshFragmentData when the data is stale, so processAPIResult knows to
     * resume the checkout after the refresh.
     */
    private static final int REQUEST_AUTHENTICATION = 62002;

    /**
     * First window from the time-selection request, or null when there is none. A non-null window
     * sends checkout through the dry-cleaning time selector.
     */
    private TimeWindow timeWindow = null;

    /**
     * Registered in onCreateContentView and removed in onDestroyView. The button text, error
     * messages and enabled state all depend on the distribution type, so every change redraws
     * them.
     */
    private Observer<DistributionType> distributionTypeObserver = new Observer<DistributionType>() {
        public void onChanged(final DistributionType distributionType) {
            handleDistributionTypeChange(distributionType);
        }

        /**
         * Handles the new distribution type
         *
         * @param distributionType
         *            the distribution type that has been selected
         */
        private void handleDistributionTypeChange(DistributionType distributionType) {
            updateShopViews();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore state
        final Bundle args = savedInstanceState;
        // Only restores these flags on recreation. selectedTime and selectedAddress are restored
        // by the Icepick saver instead.
        if (args != null) {
            productExistenceError = args.getBoolean(RESTORED_PRODUCT_EXISTENCE_ERROR_KEY);
            animated = args.getBoolean(ANIMATED_BUNDLE_KEY);
            lastUpdateTime = args.getLong(LAST_UPDATE_TIME_BUNDLE_KEY);
        } else {
            // A brand-new fragment counts as fresh, so onStart does not refresh right away.
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * @see CartFragment#onCreateContentView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    protected View onCreateContentView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // The parent builds the list and the proceed button. Only the cart-specific views are
        // looked up here, and onDestroyView releases them.
        final ViewGroup contentView = (ViewGroup)super.onCreateContentView(inflater, container,
                savedInstanceState);
        // Setup fields
        termsAndConditionsView = contentView.findViewById(R.id.fe_terms_and_conditions_view);
        errorLayout = contentView.findViewById(R.id.fe_error_layout);
        emptyCartLayout = contentView.findViewById(R.id.fe_empty_cart_layout);
        final TextView emptyCartTextView = (TextView)contentView
                .findViewById(R.id.fe_text_empty_state_message);
        cartContentLayout = contentView.findViewById(R.id.fe_cart_content);
        showShopsTextView = (TextView)contentView.findViewById(R.id.fe_show_shops_text);

        // The empty-cart message is formatted with the application's display name.
        final String message = getString(R.string.fe_cart_empty_state_message_format,
                FansOrdering.getApplicationSettings().getAppName(getContext()));
        emptyCartTextView.setText(message);
        showShopsTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                navigateTo(CartItemsFragment.this, 0);
            }
        });

        proceedButton.setText(R.string.fe_cart_button);
        // If the button already appeared before recreation, show it now. Otherwise
        // checkVisibleItems reveals it after the first layout.
        if (animated) {
            proceedButton.setVisibility(View.VISIBLE);
        }
        // Starts disabled until updateProceedButtonState finds the cart unblocked, the shop open
        // or taking preorders, and the minimum met.
        proceedButton.setEnabled(false);

        DistributionManager.getInstance()
                .addDistributionTypeObserver(this, distributionTypeObserver);

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Register listeners
        EventBus.getDefault().register(this);
        // Data older than five minutes is reloaded every time the fragment starts, not just on
        // first creation.
        if (isDataStale()) {
            refreshFragmentData();
        }
    }

    @Override
    public void onStop() {
        // Event handlers run only between onStart and onStop. Sticky events are delivered again at
        // the next register.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(RESTORED_PRODUCT_EXISTENCE_ERROR_KEY, productExistenceError);
        outState.putBoolean(ANIMATED_BUNDLE_KEY, animated);
        outState.putLong(LAST_UPDATE_TIME_BUNDLE_KEY, lastUpdateTime);
    }

    @Override
    public void onResume() {
        // Pushes the current loading flag before the parent resumes, so a loading state that was
        // cleared while away is shown correctly.
        updateLoading();
        super.onResume();
        // Move back the views that were animated down before the order summary was opened
        unclipParents();
    }

    /**
     * Reset the vertical translation of the animated views
     */
    private void unclipParents() {
        // Views can be null after onDestroyView or when the total row is not laid out, so each
        // entry is checked before its translation is reset.
        for (View view : getAnimatedViews()) {
            if (view != null) {
                view.setTranslationY(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Disposes pending lookups before the view references are cleared, so their callbacks
        // cannot touch released views.
        disposables.clear();
        termsAndConditionsView = null;
        errorLayout = null;
        emptyCartLayout = null;
        cartContentLayout = null;
        showShopsTextView = null;

        DistributionManager.getInstance().removeDistributionTypeObserver(distributionTypeObserver);

        super.onDestroyView();
    }

    @Override
    protected void onAPIProviderObtained(Orderer apiProvider) {
        super.onAPIProviderObtained(apiProvider);
        // No shop means an empty cart. With a shop, the empty check is skipped while the
        // removed-product error row must stay visible.
        if (getCart().getShop() == null) {
            showEmptyState();
        } else {
            if (!productExistenceError) {
                handleEmptyCart();
            }
        }
        // An address restored from saved state wins. Otherwise the shop's preferred address is
        // used, which is null when there is no shop.
        if (selectedAddress == null) {
            selectedAddress = getCurrentPreferredAddress();
        }
        // if we don't already have the timeWindow, go ahead and reload
        if (timeWindow == null && getCart().getShop() != null) {
            // Time windows are requested only once per fragment unless cart item changes or
            // checkout clear them, and only when a shop exists.
            requestTimeSelections();
        }
    }

    /**
     * Returns null when there is no cart or no shop. Otherwise it returns the distribution
     * manager's preferred address for the cart's shop.
     */
    private Address getCurrentPreferredAddress() {
        Address preferredAddress = null;
        Cart cart = getCart();
        if (cart != null) {
            Shop cartShop = cart.getShop();
            if (cartShop != null) {
                preferredAddress = DistributionManager.getInstance()
                        .getPreferredAddress(cartShop);
            }
        }
        return preferredAddress;
    }

    @Override
    protected List<GroupRecyclerItem> createCartListItems(
            List<CartItem> items, Map<CartItem, List<CartItemError>> errorMap) {
        // The parent's item rows come first, then the removed-product error row if flagged, then a
        // subtotal row when items exist. For example, two items with the flag set give two item
        // rows, the error row and the total.
        final List<GroupRecyclerItem> items2 = super.createCartListItems(items, errorMap);
        if (productExistenceError) {
            items2.add(new ErrorProductExistenceItem());
        }

        if (items.size() > 0) {
            // Sum up cart value
            items2.add(new TotalItem(getString(R.string.fe_cart_subtotal), getCart()
                    .getSubtotalAmount()));
        }
        return items2;
    }

    /**
     * Processes the cart items for display
     * @param items
     * the items to display
     * @param errorMap
     * the errorMap of the provided items
     */
    private void processCartItems(List<CartItem> items, Map<CartItem,
            List<CartItemError>> errorMap) {
        // The error flag keeps the content visible even with no items left, so the user sees why
        // the cart emptied.
        if (productExistenceError || !items.isEmpty()) {
            showContent();
        } else {
            showEmptyState();
        }
        setItems2(createCartListItems(items, errorMap));

        // After the rows are set, the terms link, button and messages are refreshed from the shop.
        // The layout check is then queued against the new list.
        final Shop shop = getCart().getShop();
        updateTermsView(shop);

        updateShopViews();
        scheduleLayoutCheck();
    }

    /**
     * Does nothing without a cart or shop. The distribution observer, address events, item removal
     * and refreshes all redraw through here.
     */
    private void updateShopViews() {
        Cart cart = getCart();
        if (cart != null) {
            Shop shop = cart.getShop();
            if (shop != null) {
                updateProceedButtonText(shop);
                updateErrorMessages(shop);
                updateProceedButtonState();
            }
        }
    }

    /**
     * Priority order: an invalid delivery address asks for an address change; an unavailable time
     * asks for a delivery or pickup time, leaving the text as it was for other types; a window
     * with no selections asks to schedule; otherwise the normal checkout label.
     */
    private void updateProceedButtonText(Shop shop) {
        DistributionType distributionType = getDistributionType(shop);
        if (distributionType == DistributionType.DELIVERY  &&
                !isDeliveryAddressValid(shop, selectedAddress)) {
            proceedButton.setText(R.string.fe_label_change_delivery_address_button);
        } else if (!isSelectedTimeAvailable()) {
            if (distributionType == DistributionType.DELIVERY) {
                proceedButton.setText(R.string.fe_button_select_delivery_time);
            } else if (distributionType == DistributionType.PICK_UP) {
                proceedButton.setText(R.string.fe_button_select_pickup_time);
            }
        } else if (timeWindow != null && timeSelections == null) {
            proceedButton.setText(R.string.fe_label_schedule_time);
        } else {
            proceedButton.setText(R.string.fe_cart_button);
        }
    }

    /**
     * Callers only reach this with a non-null shop. It enables the button only when all three
     * conditions hold.
     */
    private void updateProceedButtonState() {
        Shop shop = getCart().getShop();
        ShopAvailability shopAvailability = shop.getOpeningAvailability(getDistributionType(shop));
        boolean shopAvailable = shopAvailability instanceof ShopAvailability.Open
                || shopAvailability instanceof ShopAvailability.TakingPreorders;
        boolean enabled = !isCartBlocked() && shopAvailable && meetsMinimumOrder();
        proceedButton.setEnabled(enabled);
    }

    /**
     * Compares the total row's subtotal with the shop minimum. For example, a subtotal of 8.50
     * against a minimum of 10 gives false. Without a shop or type, the minimum is a new Amount.
     */
    private boolean meetsMinimumOrder() {
        return getTotalItem().subtotal >= getMinimumOrderAmount().getValue();
    }

    /**
     * Utility to get the minimum order amount
     * @return
     * the shop's minimum order amount, or a new Amount if no shop or distribution type is set
     */
    private Amount getMinimumOrderAmount() {
        Cart cart = getCart();
        if (cart != null) {
            Shop shop = cart.getShop();
            if (shop != null) {
                DistributionType preferredType = getDistributionType(shop);
                if (preferredType != null) {
                    // The minimum can depend on both the distribution type and the selected
                    // address.
                    return shop.getMinimumOrderAmount(preferredType, selectedAddress);
                }
            }
        }
        return new Amount();
    }

    /**
     * @param cartItem
     *            Cart Item for View Item
     * @param errors
     *            Cart errors for View Item
     * @see com.cyvivex.ordering.client.fragment.CartFragment#createCartViewItem(com.cyvivex.ordering.client.model.CartItem,
     *      java.util.List)
     */
    @Override
    protected GroupRecyclerItem createCartViewItem(CartItem cartItem, List<CartItemError> errors) {
        // Every cart row is built as a deletable row, so its holder supports edit and remove taps.
        return new DeletableCartViewItem(cartItem, errors);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Shop loadCachedData(Orderer apiProvider, Void[] parameters)
            throws OrderingException {
        // The cached pass shows the shop already held by the cart, without a network call.
        return getCart().getShop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Shop doApiCall(Orderer apiProvider, Void[] parameters, AsyncTask task, int requestCode)
            throws OrderingException {
        Cart cart = getCart();
        Shop shop = cart.getShop();
        if (shop != null) {
            // Fetches the shop again by id with the VIP code and stores it in the cart, so later
            // checks see current products, prices and availability. With no shop, null is returned
            // without a call.
            shop = apiProvider.getShop(shop.getId(), getVipCode2());
            cart.setShop(shop);
        }
        return shop;
    }

    private String getVipCode2() {
        Shop shop = getCart().getShop();
        // Returns null when the cart has no shop. Otherwise it returns the group manager's VIP
        // code for that shop.
        return shop != null ? GroupManager.getInstance().getVipCode(shop)
                                                    : null;
    }

    @Override
    public void processCachedData(Shop data) {
        final Shop shop = getCart().getShop();
        // The cached pass renders the items without an error map. Item errors are only computed in
        // processAPIResult.
        if (shop != null) {
            List<CartItem> items = new ArrayList<CartItem>(Arrays.asList(getCart().getItems()));
            processCartItems(items, null);
        }
        // Don't change the data at all if it's null
    }

    /**
     * Overriding UI to check if the last returned shop was not the relevant shop
     *
     * @param shopThatWasReturned
     *            shop that was returned
     */
    @Override
    protected void restoreData(Shop shopThatWasReturned) {
        Shop shopToDisplay = getFragmentData();
        Shop shopForCartFragment = getCart().getShop();
        // If the fragment's data belongs to another shop than the cart's, or the cart has no shop,
        // it reloads instead of restoring outdated data.
        if (shopToDisplay != null &&
                (shopForCartFragment == null
                        || !shopToDisplay.getId().equals(shopForCartFragment.getId()))) {
            refreshFragmentData();
        } else {
            super.restoreData(shopThatWasReturned);
        }
    }

    @Override
    public void processAPIResult(Shop data, int requestCode) {
        // The refresh time is stamped first, so the five-minute staleness window restarts even
        // when data is null.
        lastUpdateTime = System.currentTimeMillis();
        final Cart cart = getCart();
        final List<CartItem> cartItems = new ArrayList<CartItem>(
                Arrays.asList(cart.getItems()));
        final Map<CartItem, List<CartItemError>> errorMap = new HashMap<CartItem, List<CartItemError>>();

        if (data != null) {
            final Map<String, Product> productMap = data.getProductMap();
            final Map<String, Option> optionMap = data.getOptionMap();
            // These maps let each cart item compute its own errors: missing product, missing
            // option or stock.
            final Map<String, Integer> inventory = data.getCompleteProductInventory();

            Iterator<CartItem> iter = cartItems.iterator();
            boolean isCartBlocked = false;
            boolean anyRemoved = false;
            while (iter.hasNext()) {
                CartItem cartItem = iter.next();
                List<CartItemError> errors = cartItem.getCartItemErrors(productMap, optionMap,
                        inventory);
                // The cart decides per item whether the errors remove it or only block checkout.
                CartImpl.ErrorCheckResponse response = cart.checkCartErrorsAndUpdate(cartItem, errors);
                if (response.isRemoved) {
                    // Removing through the iterator keeps the loop valid and drops the item from
                    // the rows built below.
                    iter.remove();
                    anyRemoved = true;
                    productExistenceError = true;
                } else {
                    // After the loop the flag is true exactly when this pass removed an item. For
                    // example, [removed, kept] ends true through anyRemoved, while [kept, kept]
                    // ends false. An empty item list leaves the previous value.
                    productExistenceError = anyRemoved;
                    isCartBlocked = isCartBlocked || response.isBlocking;
                    errorMap.put(cartItem, errors);
                }
            }
            // An empty cart counts as blocked, so the button stays disabled and checkout_on is
            // reported as 0.
            if (cartItems.size() == 0) {
                isCartBlocked = true;
            }

            cart.setBlocked(isCartBlocked);

            processCartItems(cartItems, errorMap);
            // Redrawn with the freshly fetched shop passed in, not the cart's shop.
            updateErrorMessages(data);

            // Continue the checkout that requested this refresh
            if (requestCode == REQUEST_AUTHENTICATION) {
                // Resumes a checkout that found its data stale and asked for this refresh.
                continueCheckout();
            }

            Bundle bundle = new Bundle();
            bundle.putString("sid", data.getId());
            // Analytics report 1 when checkout is possible and 0 when blocked.
            bundle.putInt("checkout_on", isCartBlocked ? 0 : 1);
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(),
                    new AnalyticOptions(bundle), "screen_change", "cart_product_screen");
        }
    }

    private boolean isCartBlocked() {
        // A missing cart is treated as blocked.
        return getCart() == null || getCart().isBlocked();
    }

    @Override
    public void handleAPIException(OrderingException exception, int requestCode) {
        // A missing shop shows a message. The cart is cleared only when the user taps OK.
        if (exception instanceof ShopNotFoundException) {
            showMessage(getString(R.string.fe_label_shop_currently_unavailable),
                    getString(R.string.fe_button_ok), new View.OnClickListener() {
                        public void onClick(final View v) {
                            getCart().clearCart();
                            showEmptyState();
                        }
                    });
        } else {
            super.handleAPIException(exception, requestCode);
        }
    }

    @Override
    protected Object doSubmitData(final Orderer orderer, final Object[] dataToSubmit,
            final int requestCode)
            throws OrderingException {
        if (requestCode == REQUEST_CODE_GET_TIME_SELECTIONS) {
            // load time selections
            return orderer.getTimeSelections(getCart());
        } else if (requestCode == REQUEST_CODE_GET_REWARD_CONFIGURATION) {
            // Creates the order from the cart with the chosen time and address. Failures land in
            // handleSubmissionException under this code.
            return orderer.createOrder(getActivity(), getCart(), selectedTime, selectedAddress);
        } else if (requestCode == REQUEST_CODE_GET_USER_REWARD_BALANCE) {
            Wallet wallet = WalletProviderService.createWallet(getActivity());
            // dataToSubmit[0] is the logged-in user, set in the reward configuration callback.
            wallet.setUser((User)dataToSubmit[0]);

            Amount rewardBalance;
            try {
                rewardBalance = wallet.getRewardsBalance((User)dataToSubmit[0]);
            } catch (WalletException e) {
                // A wallet failure becomes a zero balance, so the chain still goes on to tip
                // options.
                rewardBalance = new Amount(new DecimalValue(0d));
            }
            return rewardBalance;
        } else if (requestCode == REQUEST_CODE_GET_TIP_OPTIONS) {
            // dataToSubmit[0] is the created order's id.
            return orderer.getTipOptions((String)dataToSubmit[0]);
        }
        // Unknown codes return null.
        return null;
    }

    @Override
    protected void processSubmissionResult(final Object data, final int requestCode) {
        if (requestCode == REQUEST_CODE_GET_TIME_SELECTIONS) {
            TimeWindowList timeWindows = (TimeWindowList)data;
            // Only the first window is kept. A null or empty list clears it, so checkout skips the
            // dry-cleaning selector.
            if (data != null && !timeWindows.isEmpty()) {
                timeWindow = timeWindows.get(0);
            } else {
                timeWindow = null;
            }

            loading = false;
            // A new window voids any earlier selections, so the button asks to schedule again.
            timeSelections = null;
            updateLoading();
            // the proceed button asks for the times once the window is known
            updateShopViews();
        } else if (requestCode == REQUEST_CODE_GET_REWARD_CONFIGURATION) {
            final Order order = (Order)data;
            // A null order leaves the cart's previous order in place.
            if (order != null) {
                getCart().setOrder(order);
            }

            // Reward settings decide the next step: when enabled, fetch the user's balance first;
            // otherwise go straight to tip options.
            disposables.add(RewardConfiguration.Companion
                    .getSingle(getActivity())
                    .subscribe(new Consumer<RewardConfiguration>() {
                @Override
                public void accept(RewardConfiguration rc) throws Exception {

                    OrderingAmount orderingRedeemLimit = rc.getRedeemLimit();
                    rewardsEnabled = rc.getEnabled();
                    // A missing redeem limit is treated as 0.
                    if (orderingRedeemLimit == null) {
                        redeemLimit = 0d;
                    } else {
                        redeemLimit = orderingRedeemLimit.getValue();
                    }

                    if (rc.getEnabled()) {
                        submitData(new User[] { userManager.getLoggedInUser() },
                                REQUEST_CODE_GET_USER_REWARD_BALANCE);
                    } else {
                        // Uses the order stored in the cart by the create-order step.
                        submitData(new String[] { getCart().getOrder().getId() },
                                REQUEST_CODE_GET_TIP_OPTIONS);
                    }
                }
            }));
        } else if (requestCode == REQUEST_CODE_GET_USER_REWARD_BALANCE) {
            rewardBalance = (Amount)data;
            // The balance is stored for the order summary, then the chain continues to tip
            // options.
            submitData(new String[] { getCart().getOrder().getId() }, REQUEST_CODE_GET_TIP_OPTIONS);
        } else if (requestCode == REQUEST_CODE_GET_TIP_OPTIONS) {
            TipInformation information = new TipInformation();
            // Tip options are wrapped into TipInformation. The coupon count is then fetched before
            // the tips are applied.
            information.setTipPercentValues((TipOption[])data);
            loadCouponsForTip(information);
        } else {
            super.processSubmissionResult(data, requestCode);
        }
    }

    private void loadCouponsForTip(final TipInformation information) {
        disposables.add(CouponFacade.Companion
                .getCoupons(CouponRequestType.SHOP,
                        getCart().getShop().getId(),
                        userManager.getLoggedInUser())
                .subscribe(new Consumer<Coupon[]>() {
                    @Override
                    public void accept(Coupon[] coupons) throws Exception {
                        // The count is only passed on to the order summary. Loading is not ended
                        // here; animateAndProceed does that.
                        couponCount = coupons == null ? 0 : coupons.length;
                        applyTipInformation(information);
                    }
                }));
    }

    private void applyTipInformation(final TipInformation information) {
        final Cart cart = getCart();
        final Order order = cart.getOrder();
        // The default tip is the first option when the order has no tip. Otherwise it is the
        // order's current tip value, in the subtotal's currency.
        if (order.getTip() == null) {
            information.setDefaultTipOption(information.getTipOption(0).getTipValue(),
                    order.getSubTotalAmountCurrencyCode());
        } else {
            information.setDefaultTipOption(order.getTipValue(),
                    order.getSubTotalAmountCurrencyCode());
        }
        cart.setTipInformation(information);
        cart.setDeliveryAddress(selectedAddress);
        // If the cart holds a coupon that the created order did not apply, the local coupon is
        // dropped and deleted through the coupon fragment before continuing. Otherwise the chain
        // goes straight on.
        if (cart.getAppliedCoupon() != null && order.getAppliedCoupons().length == 0) {
            cart.setAppliedCoupon(null);
            deleteAppliedCoupon2();
        } else {
            animateAndProceed();
        }
    }

    @Override
    protected void handleSubmissionException(OrderingException exception, int requestCode) {
        // The classes checked below are read from the wrapped cause, not from the thrown
        // exception.
        final Throwable cause = exception.getCause();
        if (requestCode == REQUEST_CODE_GET_REWARD_CONFIGURATION) {
            // A closed shop only triggers a refresh, so availability messages and the button
            // update.
            if (cause instanceof ShopClosedException) {
                refreshFragmentData();
            } else if (cause instanceof NoOrderAvailabilityException ||
                    cause instanceof AsapOrderUnavailableException ||
                    cause instanceof SelectedPreorderTimeUnavailableException ||
                    cause instanceof PriceChangedException) {
                // These failures show their message and refresh, since availability or prices may
                // have changed.
                showMessage(extractErrorMessage((OrderingException)cause));
                refreshFragmentData();
            } else if (cause instanceof TimeSelectionException) {
                // A time-selection failure voids the dry-cleaning selections, so the button asks
                // to schedule again.
                timeSelections = null;
                updateShopViews();
                showMessage(extractErrorMessage((OrderingException)cause));
            } else {
                super.handleSubmissionException(exception, requestCode);
            }
        } else if (requestCode == REQUEST_CODE_GET_TIP_OPTIONS) {
            // A tip options failure still continues with empty tip information, so checkout is not
            // stopped.
            applyTipInformation(new TipInformation());
        }
        // Every failure path ends loading here.
        loading = false;
        updateLoading();
    }

    private void animateAndProceed() {
        // Moving each view down by the fragment's height slides it off the bottom. Without a view
        // the offset is 0.
        final int offset = getView() == null ? 0 : getView().getHeight();
        final ViewPropertyAnimator animator = animateViewsDown(getAnimatedViews(), offset);
        // A null animator means no listed view was visible, so the summary opens at once.
        if (animator != null) {
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view's animator is shared by later animations, so the listener is
                    // detached before opening to keep it from firing again.
                    animator.setListener(null);
                    openOrderSummary();
                }
            });
        } else {
            openOrderSummary();
        }

        // Loading is cleared as soon as the animation starts, not when it ends.
        loading = false;
        updateLoading();
    }

    private void updateLoading() {
        setLoading(loading);
    }

    private void openOrderSummary() {
        // Does nothing once the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        Intent orderingIntent = GenericActivity.createIntent(getActivity(),
                OrderSummaryFragment.class);
        // The reward, limit, coupon and time window values gathered by the chain go to the order
        // summary. Its answer returns under REQUEST_CODE_GET_ORDER_SUMMARY.
        orderingIntent.putExtra(PARAM_ORDER_REWARD_BALANCE, (Parcelable) rewardBalance);
        orderingIntent.putExtra(PARAM_ORDER_REWARDS_ENABLED, rewardsEnabled);
        orderingIntent.putExtra(PARAM_ORDER_REDEEM_LIMIT, redeemLimit);
        orderingIntent.putExtra(PARAM_ORDER_COUPON_COUNT, couponCount);
        orderingIntent.putExtra("time-window-param", (Parcelable) timeWindow);
        startActivityForResult(orderingIntent, REQUEST_CODE_GET_ORDER_SUMMARY);
        getActivity().overridePendingTransition(R.anim.fe_smooth_transition,
                R.anim.fe_smooth_transition);
    }

    /**
     * @return A list of View objects that are animated down before the order summary opens
     */
    private List<View> getAnimatedViews() {
        // Order sets the stagger: button, error area, terms, then the total row. Entries may be
        // null.
        return Arrays.asList(proceedButton,
                             errorLayout,
                             termsAndConditionsView,
                             findTotalItemView());
    }

    /***
     * Set animation properties on the given views to animate them down on the screen
     *
     * @param animatedViews
     *            Views to animate
     * @param offset
     *            Offset from their initial position to move them down
     * @return the last view property animator in the chain
     */
    private ViewPropertyAnimator animateViewsDown(final List<View> animatedViews,
                                                  final int offset) {
        ViewPropertyAnimator finalViewPropertyAnimator = null;
        // Each visible view starts 50 ms after the previous one: the first at 50, the second at
        // 100. Hidden or null views take no step.
        int delayOffsetMillis = 0;
        for (View view : animatedViews) {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                finalViewPropertyAnimator = view.animate().translationY(offset);
                delayOffsetMillis += 50;
                finalViewPropertyAnimator.setStartDelay(delayOffsetMillis)
                        .setDuration(getResources()
                                .getInteger(R.integer.fe_anim_total_item_slide_down_duration));
            }
        }
        // All views share one duration, so the last started animator ends last, and its end means
        // every view has moved.
        return finalViewPropertyAnimator;
    }

    private View findTotalItemView() {
        RecyclerView.ViewHolder totalViewHolder;
        // The count of list items bounds the search for the subtotal row.
        int count = scheduleRefresh();
        for (int i = 0; i < count; i++) {
            if (getItem2(i) instanceof CartFragment.TotalItem) {
                // The holder is null when that row is not laid out, and the search then goes on.
                totalViewHolder = getErrorMessageHandler2().findViewHolderForAdapterPosition(i);
                if (totalViewHolder != null) {
                    return totalViewHolder.itemView;
                }
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Deferred until the API provider is ready, since the branches use the cart and
        // submitData.
        runAfterAPIObtained(new Runnable() {
            public void run() {
                // Any cancelled screen ends loading, whatever the request.
                if (resultCode == Activity.RESULT_CANCELED) {
                    loading = false;
                    updateLoading();
                }
                if (requestCode == REQUEST_CODE_EDIT_PRODUCT) {
                    // Result OK means that we got a product back
                    if (resultCode == Activity.RESULT_OK) {
                        refreshFragmentData();
                    }
                } else if (requestCode == REQUEST_CHANGE_ADDRESS) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The change-address screen returns its address under this key before
                        // checkout continues.
                        selectedAddress = data.getParcelableExtra("com.cyvivex.ordering.PARAM_ADDRESS");
                        continueCheckout();
                    }
                } else if (requestCode == REQUEST_CODE_CONTINUE_CHECKOUT) {
                    if (resultCode == Activity.RESULT_OK) {
                        continueCheckout();
                    }
                } else if (requestCode == RESULT_CODE_REQUEST_DRY_CLEANER_TIME) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The chosen selections are copied onto every cart product before checkout
                        // moves on.
                        timeSelections = data.getParcelableExtra("distribution-time-selections");
                        for (CartItem item : getCart().getItems()) {
                            item.getProduct().setDistributionTimeSelections(timeSelections);
                        }
                        timeWindow = data.getParcelableExtra("time-window-param");
                        // Sets the loading display directly without setting the loading field.
                        setLoading(true);
                        updateShopViews();
                        proceedWithTimeSelection();
                    }
                } else if (requestCode == REQUEST_CODE_GET_ORDER_SUMMARY) {
                    if (resultCode == Activity.RESULT_OK) {
                        final String orderId = data.getStringExtra(RESULT_ORDER_ID_KEY);
                        // Only the id is known, so a bare Order carries it into the root
                        // navigation together with the reward earned and its type.
                        Order order = new Order();
                        order.setId(orderId);

                        navigateToRoot(CartItemsFragment.this, 2,
                                new OrderPlacedRefreshImpl(order,
                                        data.getDoubleExtra(RESULT_ORDER_REWARD_EARNED, 0d),
                                        (RewardType)data.getSerializableExtra
                                                (RESULT_ORDER_REWARD_TYPE)));
                    } else if (resultCode == RESULT_CODE_PAYMENT_REJECTED) {
                        // A rejected payment shows the returned message if there is one, adopts
                        // any returned address, then reloads the shop.
                        String errorMessage = data.getStringExtra(RESULT_ERROR_KEY);
                        if (errorMessage != null) {
                            showMessage(errorMessage);
                        }
                        Address address = data.getParcelableExtra(
                                RESULT_ERROR_ADDRESS_CHANGE_KEY);
                        if (address != null) {
                            selectedAddress = address;
                        }
                        refreshFragmentData();
                    }
                } else if (requestCode == REQUEST_CODE_ORDER_LATER) {
                    // Requires extras because the selected date is read from them.
                    if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                        selectedTime = OrderLaterFragment.getSelectedDate(data.getExtras());
                        // load the applied coupon, then create the order
                        loadAppliedCoupon2();
                    }
                }
            }
        });
    }

    /**
     * Display the error view if there are no items in the cart
     *
     * @return true if empty error view should be displayed
     */
    private boolean handleEmptyCart() {
        // Shows the empty state and returns true when the cart has no items; otherwise returns
        // false and changes nothing.
        List<CartItem> items = new ArrayList<CartItem>(Arrays.asList(getCart().getItems()));
        int cartItems = items.size();
        if (cartItems == 0) {
            // The subtotal value view is hidden only when it exists in the content view.
            View view = getContentView().findViewById(R.id.fe_cart_subtotal_value);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            showEmptyState();
            return true;
        }
        return false;
    }

    private boolean isDataStale() {
        return System.currentTimeMillis() - lastUpdateTime >= STALE_DATA_TIME_MILLIS;
    }

    private void continueCheckout() {
        // A stale refresh reenters here from processAPIResult with fresh data. Otherwise a time
        // window sends the user through the dry-cleaning selector unless selections already exist.
        if (isDataStale()) {
            refreshFragmentData(REQUEST_AUTHENTICATION);
        } else if (timeWindow != null) {
            // if we already have time selections from the dry cleaning time selector
            if (timeSelections != null) {
                proceedWithTimeSelection();
            } else {
                openDryCleanerTimeSelector();
            }
        } else {
            proceedWithTimeSelection();
        }
    }

    /**
     * Submit an order request to the server only if selected time is valid
     * otherwise launch the OrderLaterFragment for them to select a new time
     */
    private void proceedWithTimeSelection() {
        // Any shown message is dismissed before the time check decides the next step.
        dismissMessage();

        // order now if the selected time is valid
        if (isSelectedTimeAvailable()) {
            // With a usable time, the flow goes on to the coupon load and order creation.
            // Otherwise the order-later picker asks for a new time.
            loadAppliedCoupon2();
        } else {
            launchOrderLaterActivity(getDistributionType(getCart().getShop()),
                    selectedTime, selectedAddress, REQUEST_CODE_ORDER_LATER);
        }
    }

    /**
     * Returns false when there is no shop or no distribution type.
     */
    private boolean isSelectedTimeAvailable() {
        boolean isSelectedTimeAvailable = false;
        Shop shop = getCart().getShop();
        if (shop != null) {
            DistributionType selectedDistributionType = getDistributionType(shop);
            if (selectedDistributionType != null) {
                Date selectedPreorderTime = selectedTime;
                isSelectedTimeAvailable = shop.isSelectedTimeAvailable(selectedPreorderTime,
                        selectedDistributionType, selectedAddress);
            }
        }

        return isSelectedTimeAvailable;
    }

    private void loadAppliedCoupon2() {
        // Assumes the coupon child fragment is attached under this tag.
        AppliedCouponFragment fragment = (AppliedCouponFragment)
                getSupportChildFragmentManager().findFragmentByTag(
                        "applied-coupon-fragment-tag");
        fragment.loadAppliedCoupon(userManager.getLoggedInUser(),
                new AppliedCouponFragment.AppliedCouponLoadListener() {
                    @Override
                    public void onCouponLoaded(Coupon coupon) {
                        // Found or not, the order is created next. The outcome only sets the
                        // cart's applied coupon.
                        getCart().setAppliedCoupon(coupon);
                        submitData(null, REQUEST_CODE_GET_REWARD_CONFIGURATION);
                    }

                    @Override
                    public void onCouponNotFound() {
                        getCart().setAppliedCoupon(null);
                        submitData(null, REQUEST_CODE_GET_REWARD_CONFIGURATION);
                    }
                });
    }

    private void deleteAppliedCoupon2() {
        AppliedCouponFragment fragment = (AppliedCouponFragment) getSupportChildFragmentManager()
                .findFragmentByTag("applied-coupon-fragment-tag");
        // Proceeds to the order summary whether or not the delete succeeded.
        fragment.deleteAppliedCoupon(new AppliedCouponFragment.AppliedCouponDeleteListener() {
            @Override
            public void onCouponDeleted() {
                animateAndProceed();
            }

            @Override
            public void onCouponDeleteFailed() {
                animateAndProceed();
            }
        });
    }

    private void openDryCleanerTimeSelector() {
        Bundle mBundle = new Bundle();
        Intent intent = new Intent(getActivity(), DryCleaningTimeSelectorActivity.class);
        // The selector receives the current window, any earlier selections and the shop. Its
        // answer returns under RESULT_CODE_REQUEST_DRY_CLEANER_TIME.
        mBundle.putParcelable("time-window-param", timeWindow);
        mBundle.putParcelable("distribution-time-selections", timeSelections);
        mBundle.putParcelable("com.cyvivex.ordering.client.SHOP", getCart().getShop());
        intent.putExtras(mBundle);
        startActivityForResult(intent, RESULT_CODE_REQUEST_DRY_CLEANER_TIME);
        loading = false;
    }

    /**
     * Get the distribution type that is currently selected for ordering, or null if none selected
     * @param shop
     * the shop to get the distribution type for
     * @return
     * the distribution type for the shop
     */
    private DistributionType getDistributionType(Shop shop) {
        // Returns the distribution manager's preferred type, which can be null when none is
        // selected.
        return DistributionManager.getInstance().getPreferredDistributionType(shop);
    }

    @Override
    public void onClick(final View v) {
        // Prevent double taps
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 500) {
            // Taps within 500 ms of the last accepted tap are ignored. For example, with an
            // accepted tap at 1000, a tap at 1300 is ignored and one at 1600 is accepted.
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        final Cart cart = getCart();
        // An empty cart returns before loading starts, so nothing needs resetting.
        if (cart.getItems().length == 0) {
            return;
        }

        loading = true;
        updateLoading();

        final Shop shop = cart.getShop();

        Bundle bundle = new Bundle();
        bundle.putString("sid", shop.getId());
        bundle.putDouble("subtotal_value", cart.getSubtotal());
        bundle.putInt("unique_product_qty", cart.getItems().length);
        bundle.putInt("total_item_qty", cart.getItemCount());
        bundle.putString("currency", shop.getCurrencyCode());

        OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(),
                new AnalyticOptions(bundle), "button_press",
                "cart_checkout_btn");

        final Shop.ShopDistributionType shopDistributionType = shop.getShopDistributionType();
        DistributionType preferredType = getDistributionType(shop);
        // Delivery with an address outside the shop's range goes through login to the address
        // picker. A shop with no distribution option shows an error and stops. Everything else
        // goes through login to continueCheckout.
        if (preferredType == DistributionType.DELIVERY) {
            // check to see if the current view address is within the shop's delivery range
            if (!isDeliveryAddressValid(shop, selectedAddress)) {
                // trigger change address activity if outside of delivery range
                getAuthenticationHelper().requestLogin(REQUEST_CHANGE_ADDRESS);
                return;
            }// else fall through
        } else if (shopDistributionType == Shop.ShopDistributionType.NOT_AVAILABLE) {
            // Loading stays set on this path, since no request follows.
            showMessage(getString(R.string.fe_message_connection_error_user_triggered));
            return;// no distribution option available
        } // else fall through;
        getAuthenticationHelper().requestLogin(REQUEST_CODE_AUTHENTICATION);
    }

    @Override
    public boolean onBackPressed() {
        // Stops running tasks and subscriptions, then returns false so the back press is still
        // handled normally.
        clearTasks();
        disposables.clear();
        return false;
    }

    private void scheduleLayoutCheck() {
        // Deferred through runAfterAPIObtained so the check runs after the new rows are set.
        runAfterAPIObtained(() -> checkVisibleItems());
    }

    private void checkVisibleItems() {
        LinearLayoutManager llm = (LinearLayoutManager)getErrorMessageHandler2().getLayoutManager();
        int firstVisibleItem = llm.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = llm.findLastCompletelyVisibleItemPosition();

        int count = scheduleRefresh();
        // True when the first fully visible position is 0 or below and the last reaches the end.
        // For example, with 5 items, first 0 and last 4 gives true. An empty list gives false.
        boolean allVisible = firstVisibleItem <= 0 && count > 0
                && lastVisibleItem >= count - 1;
        // The button is always made visible. It slides up only the first time, and only when the
        // whole list fits.
        proceedButton.setVisibility(View.VISIBLE);
        if (allVisible && !animated) {
            proceedButton.post(() -> animateProceedButton());
        }
        animated = true;
    }

    private void animateProceedButton() {
        proceedButton.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.fe_enter_slide_up));
    }

    /**
     * Start Fragment for Result for Edit Product
     * 
     * @param position
     *            Position of cart item.
     */
    private void openProductDetails(final int position) {
        // Callers pass a position that holds a cart row; the cast assumes it.
        DeletableCartViewItem viewItem = (DeletableCartViewItem) getItem2(position);
        CartItem cartItem = viewItem.cartItem;
        Product product = cartItem.getProduct();
        List<CartItemError> errors = viewItem.errors;
        // The last non-null product attached to an error replaces the cart's copy, so the editor
        // gets that version.
        if (errors != null) {
            for (CartItemError error : errors) {
                Product realProduct = error.getProduct();
                if (realProduct != null) {
                    product = realProduct;
                }
            }
        }
        sendProductSelectAnalytics(product);
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.cyvivex.ordering.PRODUCT", product);
        arguments.putInt("com.cyvivex.ordering.QUANTITY", cartItem.getQuantity());
        String specialInstructions = cartItem.getSpecialInstructions();
        // A null instruction becomes an empty string.
        if (specialInstructions == null) {
            specialInstructions = "";
        }
        arguments.putString("com.cyvivex.ordering.SPECIAL_INSTRUCTIONS", specialInstructions);
        arguments.putBoolean("com.cyvivex.ordering.UPDATE", true);
        arguments.putString("com.cyvivex.ordering.VIP_CODE", getVipCode2());
        // A copy of the shop is serialized into bytes for the editor.
        arguments.putByteArray("com.cyvivex.ordering.SHOP", Util
                .serializeObjectToByteArray(new Shop(getCart().getShop())));
        // The editor's answer returns under REQUEST_CODE_EDIT_PRODUCT.
        pushFragmentForResult(this, new ProductDetailsFragment(), arguments, REQUEST_CODE_EDIT_PRODUCT); 
    }

    private void sendProductSelectAnalytics(final Product product) {
        final Shop shop = getCart().getShop();
        Bundle bundle = new Bundle();
        bundle.putString("sid", shop.getId());
        bundle.putString("pid", product.getId());
        OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(),
                new AnalyticOptions(bundle), "cell_select",
                "cart_product_list_cell");
    }

    private void updateTermsView(final Shop shop) {
        if (shop != null) {
            final String informationUrl = shop.getInformationUrl();
            // A null or empty information URL, or no shop, fades the terms view out.
            if (informationUrl != null && informationUrl.length() > 0) {
                SpannableStringBuilder termsText =
                        new SpannableStringBuilder(getString(R.string.fe_label_shop_terms_and_conditions,
                        getString(R.string.fe_label_terms_conditions)));
                // The whole text is tinted first. The clickable span then covers only the terms
                // phrase, found by indexOf, and opens the URL in a web view.
                termsText.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(getActivity(), R.color.fe_color02)), 0,
                                termsText.length(), 0);
                int linkPos = termsText.toString().indexOf
                        (getString(R.string.fe_label_terms_conditions));
                termsText.setSpan(new ClickableSpan() {
                    public void onClick(View view) {
                        WebViewActivity.startWebViewActivity(getActivity(), informationUrl,
                                getString(R.string.fe_label_terms_conditions));
                    }

                    public void updateDrawState(TextPaint drawState) {
                        drawState.setColor(ContextCompat.getColor(
                                getActivity(), R.color.fe_color_blue));
                        drawState.setUnderlineText(true);
                    }
                }, linkPos, linkPos + getString(R.string.fe_label_terms_conditions).length(), 0);
                TextView termsAndConditions = (TextView)termsAndConditionsView
                        .findViewById(R.id.fe_shop_terms_and_conditions);
                termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
                termsAndConditions.setText(termsText, TextView.BufferType.SPANNABLE);
                AnimationUtil.startFadeInAnimationForView(termsAndConditionsView);
            } else {
                AnimationUtil.startFadeOutAnimationForView(termsAndConditionsView);
            }
        } else {
            AnimationUtil.startFadeOutAnimationForView(termsAndConditionsView);
        }
    }

    private void updateErrorMessages(final Shop shop) {
        String primaryMessage = null;
        String secondaryMessage = null;
        DistributionType preferredType = getDistributionType(shop);

        // display the Try Pick Up message if required,
        // otherwise display preorder or opening availability
        boolean shouldPickUpDisplayError = shop.shouldDisplayPickUpOnlyError(preferredType,
                DistributionManager.getInstance().getPreferredAddress(shop), true);
        if (shouldPickUpDisplayError) {
            primaryMessage = getString(R.string.fe_label_shop_delivery_unavailable_try_pickup);
        } else {
            // With no preferred type, neither message is set, and both views fade out.
            if (preferredType != null) {
                ShopAvailability openingAvailability = shop.getOpeningAvailability(preferredType);
                if (!(openingAvailability instanceof ShopAvailability.Open ||
                        openingAvailability instanceof ShopAvailability.TakingPreorders)) {
                    primaryMessage = getString(R.string.fe_label_shop_coming_back_soon_new);
                } else {
                    // A shop taking preorders shows the first preorder time as the primary
                    // message. The minimum-purchase message is added whenever the shop is open or
                    // taking preorders.
                    if (openingAvailability instanceof ShopAvailability.TakingPreorders) {
                        primaryMessage = getPreorderMessage(shop, selectedAddress, preferredType);
                    }
                    // if available get minimum order messaging
                    secondaryMessage = getMinimumPurchaseMessage();
                }
            }
        }

        showErrorMessages(primaryMessage, secondaryMessage);
    }

    private String getPreorderMessage(Shop shop, Address selectedAddress,
                                      DistributionType preferredDistributionType) {
        final Date firstValidOrderTime = shop.getFirstAvailablePreorderTime(
                preferredDistributionType, selectedAddress);
        String preorderMessage;
        // Without an available preorder time, the generic preorder-only text is shown.
        if (firstValidOrderTime != null) {
            String formattedTime = Util.formatDateTimeStringForShop(getActivity(),
                    firstValidOrderTime, shop.getTimeZone(), true);
            preorderMessage = getString(R.string.fe_label_shop_preorder_only_time, formattedTime);
        } else {
            preorderMessage = getString(R.string.fe_label_shop_preorder_only);
        }
        return preorderMessage;
    }

    private void showErrorMessages(String primary, String secondary) {
        // Handle message empty state
        if (primary == null && secondary == null) {
            // The container fades out only if it is visible and fades in only if it is gone. Each
            // text view then fades on its own.
            if (errorLayout.getVisibility() == View.VISIBLE) {
                AnimationUtil.startFadeOutAnimationForView(errorLayout);
            }
        } else {
            if (errorLayout.getVisibility() == View.GONE) {
                AnimationUtil.startFadeInAnimationForView(errorLayout);
            }
        }

        TextView primaryView = (TextView)errorLayout.findViewById(R.id.fe_error_primary);
        TextView secondaryView = (TextView)errorLayout.findViewById(R.id.fe_error_secondary);

        setTextOrFade(primaryView, primary);
        setTextOrFade(secondaryView, secondary);
    }

    private void setTextOrFade(TextView view, String text) {
        // The text is set even when null, then the view fades to match.
        view.setText(text);

        if (text == null) {
            if (view.getVisibility() == View.VISIBLE) {
                AnimationUtil.startFadeOutAnimationForView(view);
            }
        } else {
            if (view.getVisibility() == View.GONE) {
                AnimationUtil.startFadeInAnimationForView(view);
            }
        }
    }

    private String getMinimumPurchaseMessage() {
        String minimumPurchase = null;
        // The shortfall is minimum minus subtotal. For example, a minimum of 15.00 and a subtotal
        // of 12.50 gives 2.50, formatted in the subtotal's currency.
        if (!meetsMinimumOrder()) {
            TotalItem totalItem = getTotalItem();
            double difference = getMinimumOrderAmount().getValue() - totalItem.subtotal;
            minimumPurchase = getString(R.string.fe_label_minimum_purchase_not_met, Util
                    .formatPrice(getActivity(), difference, totalItem.currencyCode, ""));
        }
        return minimumPurchase;
    }

    @Override
    public void onAuthenticationSuccess(final int requestCode, final AuthenticationMode mode) {
        // Deferred until the API provider is ready, since both branches may submit requests.
        runAfterAPIObtained(new Runnable() {
            public void run() {
                handleAuthenticationResult(requestCode);
            }
        });
    }

    private void handleAuthenticationResult(final int requestCode) {
        if (requestCode == REQUEST_CHANGE_ADDRESS) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION",
                    DeliveryAddressConfiguration.ORDER_SUMMARY_SELECT_ADDRESS);
            bundle.putBoolean("com.cyvivex.ordering.CART_FORCE_CHANGE", true);
            // The address screen is opened in forced-change mode. Its answer returns under
            // REQUEST_CHANGE_ADDRESS.
            startChangeAddressActivity(requestCode, bundle, selectedAddress);
        } else if (requestCode == REQUEST_CODE_AUTHENTICATION) {
            continueCheckout();
        }
    }

    @Override
    public void onAuthenticationFailure(final int requestCode) {
        // A failed or cancelled login ends the loading started by the proceed tap.
        loading = false;
        updateLoading();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_cart_text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderChangeEvent changeEvent) {
        this.refreshCartWithOrder(changeEvent.getOrder());
    }

    /**
     * Receive the cart change event.
     *
     * @param shopChangeEvent
     *            event object sent by event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final CartChangeEvent shopChangeEvent) {
        // A sticky event, so the last one is also delivered on each register in onStart.
        final Cart cart = getCart();
        if (cart != null) {
            final Shop shop = cart.getShop();
            if (isShopChanged(shop)) {
                // A changed or cleared shop resets the address to the new shop's preferred one, or
                // to null.
                selectedAddress = getCurrentPreferredAddress();
            }
            lastShop = shop;

            if (shop == null) {
                // Without a shop, the time data no longer applies.
                timeWindow = null;
                timeSelections = null;
            } else if (shop.isShopNotFull()) {
                // Refreshes only when shop.isShopNotFull() is true.
                refreshFragmentData();
            }
        }
    }

    /**
     * Check if cart items have changed and need to refresh the time selections
     * if changes detected, proceed with timeSelections refresh
     * @param changeEvent
     * listener for cart changes for the cart fragment only
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CartItemsChangeEvent changeEvent) {
        if (getCart() != null) {
            CartItem[] cartItems = getCart().getItems();
            if (cartItems != null && cartItems.length > 0) {
                // if cart items changed and the time window needs to be refreshed
                boolean proceedWithRefresh = hasItemsChangedFromWindow(cartItems);
                if (proceedWithRefresh) {
                    requestTimeSelections();
                }
            } else {
                timeWindow = null;
                timeSelections = null;
            }
        }
    }

    /**
     * Returns true when there is no window or no product ids, or when the two id sets differ. For
     * example, a cart {a, b} against a window {a} gives true. Duplicate ids collapse into one.
     */
    private boolean hasItemsChangedFromWindow(CartItem[] cartItems) {
        List<String> timeWindowProductIds = null;
        if (timeWindow != null) {
            timeWindowProductIds = timeWindow.getProductIds();
            if (cartItems.length > 0 && timeWindowProductIds != null) {
                Set<String> cartProductIds = new HashSet<String>();
                for (CartItem cartItem : cartItems) {
                    cartProductIds.add(cartItem.getProduct().getId());
                }
                Set<String> timeWindowProductSet = new HashSet<String>(timeWindowProductIds);
                return !cartProductIds.equals(timeWindowProductSet);
            }
        }
        return true;
    }

    private void requestTimeSelections() {
        // The loading display stays on until the time selection result arrives in
        // processSubmissionResult.
        setLoading(true);
        submitData(null, REQUEST_CODE_GET_TIME_SELECTIONS);
    }

    /**
     * Returns false when both are null, true when exactly one is null, and otherwise compares the
     * ids.
     */
    private boolean isShopChanged(Shop currentShop) {
        if (lastShop == null && currentShop == null) {// no shop
            return false;
        } else if (lastShop != null && currentShop != null) { //compare shops for changes
            return !Util.nullableEquals(lastShop.getId(), currentShop.getId());
        } else { // cart is empty now
            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CartItemDeletedEvent cartItemDeletedEvent) {
        final int position = cartItemDeletedEvent.getPosition();
        DeletableCartViewItem viewItem = (DeletableCartViewItem)getItem2(position);
        Cart cart = getCart();
        // The cart item is removed by product and special instructions, then the remaining items
        // are checked.
        cart.removeItem(viewItem.cartItem.getProduct(), viewItem.cartItem.getSpecialInstructions());

        List<CartItem>
                cartItems = new ArrayList<CartItem>(Arrays.asList(cart.getItems()));

        cancelTask(position);

        // Removing the last item clears the whole cart and shows the empty state.
        if (cartItems.isEmpty()) {
            getCart().clearCart();
            showEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final CurrentAddressChangedEvent addressChangedEvent) {
        selectedAddress = getCurrentPreferredAddress();
        updateShopViews();
        // Removed once handled, so the next register in onStart does not deliver it again.
        EventBus.getDefault().removeStickyEvent(addressChangedEvent);
    }

    /**
     * Show empty cart state and set content view invisible
     */
    private void showEmptyState() {
        emptyCartLayout.setVisibility(View.VISIBLE);
        cartContentLayout.setVisibility(View.GONE);
    }

    /**
     * Show cart content with views, and hide empty cart state
     */
    private void showContent() {
        cartContentLayout.setVisibility(View.VISIBLE);
        emptyCartLayout.setVisibility(View.GONE);
    }

    // Dynamic objects for recycler view
    private class DeletableCartViewItem extends CartViewItem<DeletableCartItemViewHolder> {
        @Override
        public void onBindViewHolder(RecyclerViewHolder viewHolder) {
            bindItemHolder((DeletableCartItemViewHolder) viewHolder);
        }

        DeletableCartViewItem(CartItem item, List<CartItemError> errors) {
            super(item, errors);
        }

        @Override
        public void bindItemHolder(final DeletableCartItemViewHolder holder) {
            super.bindItemHolder(holder);
        }
    }

    /**
     * Holder for the removed-product error row; it adds no fields.
     */
    private static class ErrorProductExistenceViewHolder extends GroupRecyclerViewHolder {
        ErrorProductExistenceViewHolder(View view) {
            super(view);
        }
    }

    private class ErrorProductExistenceItem
            extends AbstractGroupRecyclerItem<ErrorProductExistenceViewHolder> {
        @Override
        public void onBindViewHolder(ErrorProductExistenceViewHolder viewHolder) {
            bindErrorHolder(viewHolder);
        }

        @Override
        public int getType() {
            // The layout id also serves as the row's view type.
            return R.layout.fe_layout_error_product_existence;
        }

        public void bindErrorHolder(ErrorProductExistenceViewHolder holder) {
            super.onBindViewHolder(holder);
        }

    }

    // View holder for recycler view
    class DeletableCartItemViewHolder extends CartItemViewHolder implements
            View.OnClickListener {

        // Join point of remove(), used to report its execution to the tracker aspect
        private static final JoinPoint.StaticPart REMOVE_STATIC_PART = createRemoveStaticPart();

        /**
         * Builds the static join point for remove, which each removal uses to report its
         * execution.
         */
        private static JoinPoint.StaticPart createRemoveStaticPart() {
            Factory factory = new Factory("CartItemsFragment.java", DeletableCartItemViewHolder.class);
            return factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "remove",
                            "com.cyvivex.ordering.client.fragment.CartItemsFragment$DeletableCartItemViewHolder",
                            "", "", "", "void"), 1310);
        }

        /**
         * Taps on the row and on its remove button both go to onClick.
         */
        DeletableCartItemViewHolder(View itemView) {
            super(itemView);
            // Setup Action Listeners
            itemView.findViewById(R.id.fe_cart_item_layout).setOnClickListener(
                    this);
            itemView.findViewById(R.id.fe_remove_card_item_button).setOnClickListener(
                    this);
        }

        @Override
        public void onClick(final View v) {
            final int id = v.getId();
            final int position = getAdapterPosition();
            // Taps while the holder has no adapter position, such as during a layout change, are
            // ignored.
            if (position != RecyclerView.NO_POSITION) {
                if (id == R.id.fe_cart_item_layout) {
                    openProductDetails(position);
                } else if (id == R.id.fe_remove_card_item_button) {
                    remove();
                }
            }
        }

        /**
         * The row is notified as deleted at its current position, and the shop views are redrawn
         * if the cart still has a shop.
         */
        static final void removeItemAndRefresh(DeletableCartItemViewHolder holder, JoinPoint joinPoint) {
            final DeletableCartViewItem view = holder.getCartViewItem();
            view.notifyDeleted(holder.getAdapterPosition());
            final Shop shop = holder.getOuterFragment().getCart().getShop();
            if (shop != null) {
                holder.getOuterFragment().updateShopViews();
            }
        }

        /**
         * Each removal goes through the tracker aspect with a closure whose run calls
         * removeItemAndRefresh with this holder and the join point.
         */
        @TrackEvent(a = "cart_remove_item_btn", c = "button_press")
        private void remove() {
            // Remove the cart item through the tracker aspect
            try {
                JoinPoint joinPoint = Factory.makeJP(REMOVE_STATIC_PART, this, this);
                TrackerAspect aspect = TrackerAspect.a();
                Object[] state = {this, joinPoint};
                aspect.a(new CartItemsFragment$DeletableCartItemViewHolder$AjcClosure1(state)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                // Any failure is rethrown unchanged, including checked ones.
                throw rethrow(throwable);
            }
        }

        /**
         * Throws when the holder has no adapter position, instead of reading a wrong row.
         */
        private DeletableCartViewItem getCartViewItem() {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                throw new IllegalStateException("Couldn't get position for " + this);
            }
            return (DeletableCartViewItem) getItem2(position);
        }

        /**
         * The unchecked cast to the type parameter lets a checked Throwable escape without being
         * declared. Returning RuntimeException lets callers write "throw rethrow(...)".
         */
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Gives the static removeItemAndRefresh access to the enclosing fragment.
         */
        private CartItemsFragment getOuterFragment() {
            return CartItemsFragment.this;
        }
    }
}
