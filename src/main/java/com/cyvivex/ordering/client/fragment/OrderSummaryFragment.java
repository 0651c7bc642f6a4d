/*
 * Shows the order summary of the ordering flow as a grouped recycler list and carries the order
 * from review to payment. createCartListItems adds distribution, tip, promotion, coupon, price and
 * payment rows after the parent's cart rows. Each edit to the tip, address, distribution type,
 * coupon or dry-cleaning times changes the cart's Order and is sent through submitOrderUpdate.
 * processSubmissionResult then stores the returned order and rebuilds the list. Paying runs
 * through confirmAddressThenPay and startPayment to PaymentActivity, whose result under request
 * 3011 leads to onPaymentSuccessful or onPaymentCanceled. The reward and card shares come from
 * orderTotal and rewardPayment, and pendingRequestIds keeps the loading indicator on while any
 * submission is open.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.activity.GetAppRewardInputActivity;
import com.cyvivex.core.activity.GetUserInputActivity;
import com.cyvivex.core.adapter.AbstractGroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.enums.CurrencyFormatType;
import com.cyvivex.core.event.HeightChangeEvent;
import com.cyvivex.core.event.OrderingSummaryClosedEvent;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.PaymentRequiredException;
import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.OnBackPressableFragment;
import com.cyvivex.core.fragment.StaggeredAnimationManager;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.model.UserInputConfig;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.AndroidObjectFactory;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.coupons.exception.PromotionRejectedException;
import com.cyvivex.coupons.exception.VoucherInvalidException;
import com.cyvivex.coupons.fragment.AppliedCouponFragment;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.model.CouponType;
import com.cyvivex.coupons.service.CouponsAnalyticsReporterService;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.activity.ConfirmAddressActivity;
import com.cyvivex.ordering.client.activity.DryCleaningTimeSelectorActivity;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.dialog.AddCreditCardDialogFragment;
import com.cyvivex.ordering.client.exception.OrderRejectedException;
import com.cyvivex.ordering.client.exception.PriceChangedException;
import com.cyvivex.ordering.client.exception.ShopClosedException;
import com.cyvivex.ordering.client.exception.ShopPromoCodeInvalid;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.model.CartItem;
import com.cyvivex.ordering.client.model.DeliveryAddressConfiguration;
import com.cyvivex.ordering.client.model.Favorite;
import com.cyvivex.ordering.client.model.TipInformation;
import com.cyvivex.ordering.client.model.TipOption;
import com.cyvivex.ordering.client.spi.ClientApplicationSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.CartItemError;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.exception.AsapOrderUnavailableException;
import com.cyvivex.ordering.common.exception.MinimumOrderNotMetException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.exception.SelectedPreorderTimeUnavailableException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.AppCurrencyRedemptionStatus;
import com.cyvivex.ordering.common.model.AsapRange;
import com.cyvivex.ordering.common.model.DeliveryInformation;
import com.cyvivex.ordering.common.model.DistributionMethod;
import com.cyvivex.ordering.common.model.DistributionTimeSelections;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.FeeType;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.OrderFee;
import com.cyvivex.ordering.common.model.Referrer;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.Tax;
import com.cyvivex.ordering.common.model.TimeWindow;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.model.Zone;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.spi.OrderingSettings;
import com.cyvivex.wallet.activity.PaymentActivity;
import com.cyvivex.wallet.exception.PaymentRejectedException;
import com.cyvivex.wallet.fragment.PaymentListenerFragment;
import com.cyvivex.wallet.fragment.SelectCardFragment;
import com.cyvivex.wallet.model.AndroidPay;
import com.cyvivex.wallet.model.AppCurrency;
import com.cyvivex.wallet.model.CouponFacade;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.OrderPayment;
import com.cyvivex.wallet.model.PaymentMethod;
import com.cyvivex.wallet.model.RewardType;
import com.cyvivex.wallet.model.Transaction;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.ResultCallback;

import icepick.State;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen fragment that receives activity results, child card-fragment callbacks, payment
 * callbacks, EventBus height events and animation callbacks, and turns them into cart changes or
 * list refreshes. Its inner item and view-holder classes read this fragment's cart and fields
 * directly, so they only work while the fragment is attached and its cart is loaded.
 */
public class OrderSummaryFragment extends CartFragment<Void, Void, Object, Object> implements Animation.AnimationListener,
        OnBackPressableFragment, AddCreditCardDialogFragment.AddCardDialogListener, CreditCardInfoFragment.CreditCardInfoListener, PaymentListenerFragment,
        SelectCardFragment.CardsHolderViewHeightListener {
    /**
     * Staggers the entrance animation of the non-cart rows. It is obtained in onCreateContentView,
     * started after the first layout of each rebuild and released in onDestroy.
     */
    private StaggeredAnimationManager animationManager;
    /**
     * Holds the selected tip option. getSelectedTipOption reads it, selectTipOption writes it, and
     * the bound TipItem observes it to refresh the tip label and the highlighted button. setValue
     * on it has to run on the main thread.
     */
    private MutableLiveData<TipOption> tipOptionData = new MutableLiveData<>();
    /**
     * Payment method shown in the card row. It is null until a card is received or picked, and
     * while it is null the proceed button opens card selection or the no-card dialog instead of
     * paying.
     */
    @State
    PaymentMethod paymentMethodInfo;
    /**
     * Tip option that was selected before the latest selectTipOption call, kept as a deep copy.
     * handleOrderError puts it back after a failed update.
     */
    @State
    TipOption previousTipOption;

    /**
     * Finds the card and reward payment rows so updatePaymentItems can refresh them in place.
     * createCartListItems clears it and registers only the new card row, so the reward row is
     * added again after each rebuild.
     */
    private Map<ItemType, GroupRecyclerItem> itemsByType = new ArrayMap<>();
    /**
     * Transaction ids of submissions still running. executeApiCall keeps the loading indicator on
     * while this set is non-empty, and onStop empties it.
     */
    private Set<Integer> pendingRequestIds;
    /**
     * Number of available coupons, read from the arguments. The coupon row is added only when it
     * is above zero, and its label shows the count.
     */
    public int couponCount;
    /**
     * Highest redeemable reward amount, from the arguments. When it is 0 the reward input proposes
     * an amount without this cap.
     */
    private double redeemLimit = 0;
    private ClientApplicationSettings applicationSettings;
    private boolean rewardsEnabled;
    private boolean androidPayEnabled;
    private boolean androidPayAvailable;
    /**
     * Reward currency balance from the arguments. bindPaymentMethod reads it for every payment
     * row, so it must be present whenever payment rows are bound.
     */
    private Amount rewardBalance;
    private HeartsAndCloudFragment heartsAndCloudFragment;
    /**
     * Whether the card info fragment reported a usable card. When rewards cover the whole total,
     * the proceed button pays directly only if this is true.
     */
    private boolean hasUsableCard = false;
    @State
    public boolean rewardsPaymentDisplayed = false;
    /**
     * Set when payment stopped because no card was available. When a card arrives,
     * onCreditCardInfoReceived and onAddCard clear it and press proceed again.
     */
    @State
    public boolean shouldContinuePayment = false;
    /**
     * Shop currency code, filled once the API provider is ready. It is used for both the reward
     * and the card payment amounts and for the formatted card share.
     */
    public String shopCurrencyCode = "";
    private String rewardCurrencyName;
    /**
     * Part of the order paid in reward currency, in shop currency units. It is clamped to
     * orderTotal after each order update, and the card pays orderTotal minus this value.
     */
    @State
    public Double rewardPayment = 0D;
    /**
     * Total of the last received order. It is compared with rewardPayment to split the payment and
     * to choose what the proceed button does.
     */
    @State
    public Double orderTotal = 0D;
    /**
     * Redemption status sent with payment analytics. It becomes tentative when the reward input
     * opens and partial or max when a payment with rewards is reported.
     */
    private AppCurrencyRedemptionStatus redemptionStatus = AppCurrencyRedemptionStatus.none;
    /**
     * Holds the voucher lookup subscription. onDestroyView clears it, which disposes the
     * subscription so its callbacks stop once the view is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Earned reward from the payment result. finishWithResult returns it to the caller together
     * with rewardType.
     */
    private double rewardEarned;
    private RewardType rewardType;
    /**
     * Uptime in milliseconds of the last accepted click, used by the 500 ms debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Last voucher code the user entered. The voucher input is prefilled with it again when the
     * code is rejected.
     */
    private String voucherCode = null;
    /**
     * Dry-cleaning collection and return selections of the order. A non-null value marks the order
     * as dry cleaning and switches the distribution rows to time rows.
     */
    private DistributionTimeSelections distributionTimeSelections = null;
    /**
     * Time window read from the arguments and passed unchanged to the dry-cleaning time selector.
     */
    private TimeWindow timeWindow = null;

    /**
     * Resets request tracking and the row map, restores a saved tip option and loads the client
     * application settings. The restored tip goes through selectTipOption with refresh off, so no
     * order update is sent before the API provider is ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingRequestIds = new HashSet<>();
        itemsByType.clear();

        if (savedInstanceState != null) {
            TipOption tipOption = savedInstanceState.getParcelable("selected-tip-option-key");

            if (tipOption != null) {
                selectTipOption(tipOption, false);
            }
        }

        // The value is reset here; onCreateContentView reads the real count from the arguments.
        couponCount = 0;

        applicationSettings = (ClientApplicationSettings) FansOrdering.getApplicationSettings();
    }

    /**
     * Sets up the proceed button, the heart animation fragment and the reward values from the
     * arguments. The button stays hidden until the staggered animation ends (onAnimationEnd shows
     * it) and is enabled only once a payment method is known.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateContentView(inflater, container, savedInstanceState);

        Bundle args = getArguments();

        // Removing the LinearLayout's layout transition makes child changes in the content view
        // apply without the default change animation.
        if (contentView instanceof LinearLayout) {
            ((LinearLayout) contentView).setLayoutTransition(null);
        }

        animationManager = StaggeredAnimationManager.getInstance(this);

        proceedButton.setVisibility(animationManager.isAnimationEnded() ? View.VISIBLE : View.GONE);

        proceedButton.setText(getString(R.string.fe_button_pay_for_order));
        proceedButton.setEnabled(this.paymentMethodInfo != null);

        androidPayEnabled = applicationSettings.enableAndroidPayFeature();

        // Availability is checked only when the feature is on. Otherwise androidPayAvailable stays
        // false, and payment analytics leave out its flag.
        if (androidPayEnabled) {
            initAndroidPay();
        }

        heartsAndCloudFragment = HeartsAndCloudFragment.create(this, R.id.fe_hearts_and_cloud_frame, true);

        // The arguments are read without a null check, so the fragment must be created with an
        // arguments bundle.
        rewardBalance = args.getParcelable("com.cyvivex.ordering.REWARD_BALANCE");
        redeemLimit = args.getDouble("com.cyvivex.ordering.REDEEM_LIMIT");
        couponCount = args.getInt("com.cyvivex.ordering.COUPON_COUNT", 0);
        rewardsEnabled = args.getBoolean("com.cyvivex.ordering.REWARDS_ENABLED", false);
        rewardCurrencyName = getString(applicationSettings.getRewardCurrencyNameShort());

        // The time window is kept only to be handed to the dry-cleaning time selector.
        timeWindow = args.getParcelable("time-window-param");

        return contentView;
    }

    /**
     * Sets androidPayAvailable when result.a() reports success and result.b() is true. The
     * callback arrives asynchronously, so the flag can still be false when early analytics are
     * sent.
     */
    private void initAndroidPay() {
        Activity activity = getActivity();
        AndroidPay.checkAndroidPayAvailability(activity, new ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(com.google.android.gms.common.api.Result result) {
                handleAvailability((BooleanResult) result);
            }

            public void handleAvailability(BooleanResult result) {
                if (result.a().isSuccess()) {
                    if (result.b()) {
                        androidPayAvailable = true;
                    }
                }
            }
        });
    }

    /**
     * Stores the selected tip under the key onCreate reads, so the tip survives recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("selected-tip-option-key", getSelectedTipOption());
    }

    /**
     * Stops loading and forgets open requests before unregistering from EventBus. A submission
     * that finishes later removes its id from an empty set, and loading stays off.
     */
    @Override
    public void onStop() {
        setLoading(false);
        pendingRequestIds.clear();

        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * Registers for HeightChangeEvent while started, paired with the unregister in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    /**
     * Releases the animation manager and the heart animation fragment. Callbacks that use them
     * must not run after this point.
     */
    @Override
    public void onDestroy() {
        animationManager = null;
        heartsAndCloudFragment = null;

        super.onDestroy();
    }

    /**
     * Disposes the voucher lookup with the view. clear() leaves the container usable if the view
     * is created again.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Counts open submissions by transaction id and keeps loading on while any remain. Example:
     * starting 3001 and then 3007 gives a size of 2 and loading stays on. Finishing 3001 leaves 1,
     * still loading, and finishing 3007 turns it off. Starting the same id twice counts once,
     * because a set holds each id only once.
     */
    private void executeApiCall(boolean isStartOfCall, int requestId) {
        if (isStartOfCall) {
            pendingRequestIds.add(requestId);
        } else {
            pendingRequestIds.remove(requestId);
        }

        if (pendingRequestIds.size() > 0) {
            setLoading(true);
        } else {
            setLoading(false);
        }

    }

    /**
     * The list is built from the cart in onAPIProviderObtained, not from doApiCall. doApiCall and
     * getAPIParameters return null here, and processAPIResult does nothing.
     */
    @Override
    protected boolean performManualLoading() {
        return true;
    }

    /**
     * Runs once the API provider is available. If the cart has no shop or order, it posts
     * OrderingSummaryClosedEvent and closes the activity. Otherwise it picks the default tip for
     * the current distribution type when none is selected, caches currency, total and dry-cleaning
     * selections, and builds the list.
     */
    @Override
    protected void onAPIProviderObtained(Orderer apiProvider) {
        super.onAPIProviderObtained(apiProvider);

        Cart cart = getCart();
        Shop shop = cart.getShop();
        Order order = cart.getOrder();

        if (shop == null || cart.getOrder() == null) {
            EventBus.getDefault().post(new OrderingSummaryClosedEvent());
            getActivity().finish();
            return;
        }

        if (getSelectedTipOption() == null) {
            // With refresh off, selectTipOption only stores the default tip; submitOrderUpdate
            // later puts it on the order.
            TipOption defaultTip = getCart().getTipInformation().getDefaultTipOption(getDefaultDistributionType());
            selectTipOption(defaultTip, false);
        }

        shopCurrencyCode = shop.getCurrencyCode();
        orderTotal = order.getTotalAmount();
        // The selections are computed in the shop's time zone. A non-null result makes
        // createDistributionItems build dry-cleaning rows.
        distributionTimeSelections = order.getDistributionTimeSelections(shop.getTimeZone());

        refreshCartItems();
    }

    /**
     * Nothing to handle, because all server work of this screen goes through submitData and
     * processSubmissionResult.
     */
    @Override
    public void processAPIResult(Void result, int callId) {
    }

    @Override
    public Void doApiCall(Orderer apiProvider, Void[] parameters, AsyncTask task, int transactionId) throws OrderingException {
        return null;
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    /**
     * Distribution type used to choose a default tip: the order's type, or DELIVERY when the cart
     * has no order.
     */
    private DistributionType getDefaultDistributionType() {
        Order order = getCart().getOrder();

        if (order != null) {
            return order.getDistributionType();
        }

        return DistributionType.DELIVERY;
    }

    /**
     * Rebuilds all rows from the cart and starts the staggered animation after the next layout. It
     * adds the card info fragment when a logged-in user has no payment method, then restores the
     * payment rows and the proceed button state.
     */
    private void refreshCartItems() {
        setItems2(buildCartItems());
        // The animation needs laid-out rows, so it waits for the next global layout. The listener
        // removes itself first, so it runs once per rebuild.
        getCartRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getCartRecyclerView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                animationManager.startAnimation(OrderSummaryFragment.this);
            }
        });

        if (paymentMethodInfo == null && userManager != null && userManager.isUserLoggedIn()) {
            addCreditCardInfoFragment();
        }

        // The card row is already registered by createCartListItems, so it is refreshed in place.
        // The reward row is appended again when rewards apply.
        updatePaymentItems(false);
    }

    /**
     * Copies the cart's item array into a mutable list, because createCartListItems appends to the
     * list its parent returns, and builds the rows with no item errors.
     */
    private List<GroupRecyclerItem> buildCartItems() {
        List<CartItem> cartItems = new ArrayList<>(Arrays.asList(getCart().getItems()));
        return createCartListItems(cartItems, null);
    }

    /**
     * Appends rows to the parent's cart rows in this order: favorite, distribution, tip,
     * promotion, coupon (only when couponCount > 0), prices and the card payment row. itemsByType
     * is cleared first, so after a rebuild it holds only the new card row.
     */
    @Override
    protected List<GroupRecyclerItem> createCartListItems(List<CartItem> cartItems, Map<CartItem, List<CartItemError>> errorsByItem) {
        List<GroupRecyclerItem> items = super.createCartListItems(cartItems, errorsByItem);
        Order order = getCart().getOrder();
        AddFavouritesItem addFavouritesItem = new AddFavouritesItem(getCart().isFavorite());
        PaymentMethodItem paymentMethodItem = new PaymentMethodItem(paymentMethodInfo);

        itemsByType.clear();
        items.add(addFavouritesItem);
        // Every distribution row gets the current row count as its group id. Example: 4 cart rows
        // plus the favorite row give group 5.
        items.addAll(createDistributionItems(order, items.size()));
        items.addAll(createTipItems(order));
        items.add(createPromotionItem());
        if (couponCount > 0) {
            items.add(createCouponItem());
        }

        items.addAll(createPriceItems(order));
        items.add(paymentMethodItem);

        itemsByType.put(ItemType.PAYMENT_METHOD_CARD, paymentMethodItem);

        return items;
    }

    /**
     * Wraps the parent's cart row so each new holder gets modifyQuantity(false) before it is used.
     */
    @Override
    protected CartViewItem<CartItemViewHolder> createCartViewItem(CartItem cartItem, List<CartItemError> errors) {
        return new CartViewItem<CartItemViewHolder>(cartItem, errors) {
            @Override
            public CartItemViewHolder onCreateViewHolder(BaseFragment fragment, ViewGroup parent) {
                CartItemViewHolder viewHolder = super.onCreateViewHolder(fragment, parent);

                viewHolder.modifyQuantity(false);

                return viewHolder;
            }
        };
    }

    /**
     * Header row whose holder hides the delivery container and the shop menu button.
     */
    @Override
    protected CartHeaderViewItem createCartHeaderViewItem(Shop shop) {
        return new CartHeaderViewItem(shop) {
            @Override
            public CartHeaderItemViewHolder onCreateViewHolder(BaseFragment fragment, ViewGroup parent) {
                CartHeaderItemViewHolder viewHolder = super.onCreateViewHolder(fragment, parent);

                viewHolder.setDeliveryContainerVisibility(false);
                viewHolder.setShopMenuButtonVisibility(false);

                return viewHolder;
            }
        };
    }

    /**
     * Builds the distribution section. Dry-cleaning orders start with collection and return time
     * rows. A pickup order that is not dry cleaning shows the shop name as a read-only address;
     * other orders show an editable address under the delivery title. Delivery instruction and
     * time-frame rows follow depending on the order.
     */
    @SuppressWarnings("Duplicates")
    List<GroupRecyclerItem> createDistributionItems(Order order, int groupId) {
        List<GroupRecyclerItem> items = new ArrayList<>();
        Shop shop = getCart().getShop();
        Address prefs = DistributionManager.getInstance().getPreferredAddress(shop);
        // The shop counts as pickup-only when shouldDisplayPickUpOnlyError holds for delivery to
        // the preferred address; otherwise the shop's own distribution type is used.
        Shop.ShopDistributionType shopDistributionType = shop.shouldDisplayPickUpOnlyError(DistributionType.DELIVERY, prefs, true) ?
                Shop.ShopDistributionType.PICK_UP : shop.getShopDistributionType();
        DistributionType orderDistributionType = order.getDistributionType();
        String deliveryPreTitle;
        String displayAddress;
        boolean editable;
        Context context = getActivity();
        Address orderAddress = order.getAddress();

        // Dry cleaning is detected from the cached selections, not from the order's distribution
        // type.
        boolean isDryCleaning = distributionTimeSelections != null;

        if (isDryCleaning) {
            // Title and value are empty because DryCleanerItem sets both from
            // distributionTimeSelections on each bind. true marks the collection row and false the
            // return row.
            items.add(new DryCleanerItem(groupId, "", "", true, shop.getTimeZone()));
            items.add(new DryCleanerItem(groupId, "", "", false, shop.getTimeZone()));
        }

        // The address is formatted even for pickup, so the address row has a value in every case.
        String formattedAddress = orderAddress != null ? orderAddress.formatOneLineAddress(context) : "";

        if (orderDistributionType == DistributionType.PICK_UP && !isDryCleaning) {
            displayAddress = shop.getName();

            // A card title from the order address comes first; the generic pick-up label is used
            // only when there is none.
            deliveryPreTitle = orderAddress != null ? orderAddress.getAddressCardTitle(context) : null;

            if (deliveryPreTitle == null) {
                deliveryPreTitle = getString(R.string.fe_label_order_summary_pickup_at);
            }

            editable = false;
        } else {
            deliveryPreTitle = getString(R.string.fe_label_order_summary_delivery_to);
            displayAddress = null;
            editable = true;
        }

        // A dry-cleaning order at a delivery-only shop gets no method selector. One at a shop
        // offering both pickup and delivery still gets it.
        if (shopDistributionType == Shop.ShopDistributionType.PICK_UP_DELIVERY || !isDryCleaning) {
            items.add(new DistributionMethodItem(groupId, orderDistributionType, shopDistributionType));
        }

        items.add(new TitleItem(groupId, deliveryPreTitle));

        // Shows the one-line address, plus the shop name as subtitle for pickup. The fee comes
        // from the shop for the order's address.
        items.add(new DistributionAddressItem(groupId, "", formattedAddress, displayAddress, editable,
                shop.getDeliveryFeeAmount(orderAddress), orderDistributionType));

        // The row needs an address. It appears for a delivery order that supports instructions,
        // or for any dry-cleaning order that has an address.
        if (orderAddress != null && (orderDistributionType != DistributionType.PICK_UP && order.supportsDeliveryInstructions() || isDryCleaning)) {
            String instructions = orderAddress.getInstructions();

            // An empty instruction is replaced by the configured hint text, so the row never shows
            // blank.
            if (Util.isEmpty(instructions)) {
                instructions = applicationSettings.getDeliveryInstructionsHint(context);
            }

            items.add(new AddressInstructionItem(groupId, getString(R.string.fe_label_order_summary_delivery_instructions), instructions));
        }

        // Dry-cleaning orders show their times in the DryCleanerItem rows instead of this
        // time-frame row.
        if (!isDryCleaning) {
            String timeFrameText = null;
            // A chosen preorder time wins over an ASAP range. With neither, the row has no
            // description.
            Date preorderTime = order.getSelectedPreorderTime();
            AsapRange asapRange = order.getSelectedAsapRange();

            if (preorderTime != null) {
                timeFrameText = Util.formatDateWithMonthTimeString(getActivity(), preorderTime, shop.getTimeZone());
            } else if (asapRange != null) {
                timeFrameText = getString(R.string.fe_label_order_summary_asap_time_range, asapRange.getAsapRange());
            }

            // Any type other than DELIVERY takes the pickup label.
            int timeFramePreText = order.getDistributionType() == DistributionType.DELIVERY ?
                    R.string.fe_label_deliver_for : R.string.fe_label_pickup_for;

            items.add(new DistributionTimeFrameItem(groupId, getString(timeFramePreText), timeFrameText));
        }

        return items;
    }

    private CouponItem createCouponItem() {
        return new CouponItem(getString(R.string.fe_label_coupon));
    }

    private PromotionItem createPromotionItem() {
        return new PromotionItem(getString(R.string.fe_label_promotion));
    }

    /**
     * Returns a single tip row when tipping is allowed for the order, otherwise an empty list so
     * nothing is added.
     */
    private List<GroupRecyclerItem> createTipItems(Order order) {
        List<GroupRecyclerItem> items = new ArrayList<>();

        if (isTipAllowed(order)) {
            Cart cart = getCart();
            Shop shop = cart.getShop();
            TipInformation tipInformation = cart.getTipInformation();

            items.add(new TipItem(tipInformation, shop.getCurrencyCode()));
        }

        return items;
    }

    /**
     * Tips are allowed only for delivery orders whose address falls in a delivery zone that allows
     * tips. A pickup order, or an address outside every zone, gives false.
     */
    private boolean isTipAllowed(Order order) {
        boolean isTipAllowed = false;

        if (order.getDistributionType().isDelivery()) {
            Shop shop = getCart().getShop();
            Zone deliveryZone = shop.getDeliveryZone(order.getAddress());

            if (deliveryZone != null) {
                isTipAllowed = deliveryZone.isTipAllowed();
            }
        }

        return isTipAllowed;
    }

    /**
     * Builds price rows in display order. Delivery orders get a fee header and the delivery fee,
     * then come the subtotal and each non-null tax. The tip follows when allowed, then the coupon
     * discount when one is applied and non-zero, and last the grand total.
     */
    private List<GroupRecyclerItem> createPriceItems(Order order) {
        List<GroupRecyclerItem> items = new ArrayList<>();
        Shop shop = getCart().getShop();

        if (order.getDistributionType().isDelivery()) {
            Amount deliveryFee = order.getOrderFeeAmountForType(FeeType.DELIVERY_FEE);

            // Header row with no amount. PriceItem shows an empty value when the amount is 0 and
            // no currency is set.
            items.add(new PriceItem(getString(R.string.fe_label_order_summary_miscellaneous_fees), R.layout.fe_layout_cart_item_price_medium));
            items.add(new DeliveryPriceItem(getString(R.string.fe_label_shop_service_delivery_fees), deliveryFee, R.layout.fe_layout_cart_item_price_small));
        }

        items.add(new PriceItem(getString(R.string.fe_label_order_summary_subtotal_before_tax), order.getSubTotalAmount(), R.layout.fe_layout_cart_item_price_medium));

        for (Tax tax : order.getTaxes()) {
            if (tax != null) {
                items.add(new PriceItem(tax.getName(), tax.getTaxAmount(), R.layout.fe_layout_cart_item_price_small));
            }
        }

        if (isTipAllowed(order)) {
            // The tip is read from the selected option in the shop's currency, not from the
            // order's tip field.
            items.add(new PriceItem(getString(R.string.fe_label_tip), getTipAmount(), shop.getCurrencyCode(), R.layout.fe_layout_cart_item_price_small));
        }

        Coupon appliedCoupon = getCart().getAppliedCoupon();
        Amount couponAmount = order.getCouponAmount();
        // A coupon whose amount on the order is zero gets no price row, even though it is still
        // applied in the cart.
        if (appliedCoupon != null && Util.amountToDouble(couponAmount) != 0) {
            // The COUPON type gets the coupon label; every other promotion type gets the voucher
            // label.
            int couponLabel = appliedCoupon.getPromotionType() == Coupon.PromotionType.COUPON ?
                    R.string.fe_label_coupon : R.string.fe_label_voucher;

            items.add(new PriceItem(getString(couponLabel), couponAmount, R.layout.fe_layout_cart_item_price_small));
        }

        // The grand total comes from getOrderTotalAmount, while the payment split uses
        // getTotalAmount cached in orderTotal.
        items.add(new PriceItem(getString(R.string.fe_label_grand_total), order.getOrderTotalAmount(), R.layout.fe_layout_cart_item_price_large));

        return items;
    }

    /**
     * Submission start and end both go to executeApiCall, so overlapping submissions keep the
     * indicator on until the last one ends.
     */
    @Override
    protected void onPreSubmitData(int transactionId) {
        executeApiCall(true, transactionId);
    }

    @Override
    protected void onPostSubmitData(int transactionId) {
        executeApiCall(false, transactionId);
    }

    /**
     * Runs the server call for a transaction id. 3001 and 3010 send the order and return the
     * updated order, 3007 adds the current order as an active favorite, and 3008 deactivates
     * favorite parameters[0]. 3012 saves the cart's delivery address and returns null, and any
     * other id returns null.
     */
    @Override
    protected Object doSubmitData(Orderer apiProvider, Object[] parameters, int transactionId) throws OrderingException {
        Object result = null;

        if (transactionId == 3001 || transactionId == 3010) {
            result = apiProvider.updateOrder((Order) parameters[0]);
        } else if (transactionId == 3007) {
            Favorite favorite = new Favorite();
            Order order = getCart().getOrder();

            favorite.setOrder(order);
            favorite.setActive(true);

            result = apiProvider.addOrderToFavorite(favorite);

        } else if (transactionId == 3008) {
            // 3008 expects the favorite id as its only parameter.
            String favoriteId = (String) parameters[0];
            Favorite favorite = new Favorite();
            Order order = getCart().getOrder();

            favorite.setId(favoriteId);
            favorite.setActive(false);
            favorite.setOrder(order);

            result = apiProvider.updateFavorite(favorite);
        } else if (transactionId == 3012) {
            apiProvider.saveAddress(getActivity(), getCart().getDeliveryAddress());
        }

        return result;
    }

    /**
     * Applies a submission result by id. Order updates store the new order, clamp rewardPayment,
     * drop a coupon the server did not apply and rebuild the list, and 3010 also takes the
     * delivery address from the returned order. Favorite results sync the favorite id, play the
     * heart animation and rebuild. 3012 finishes with the order result.
     */
    @Override
    protected void processSubmissionResult(Object result, int transactionId) {
        if (transactionId == 3001 || transactionId == 3010) {
            Order order = (Order) result;

            getCart().setOrder(order);
            orderTotal = order.getTotalAmount();

            // Example: with 20.00 in rewards and a new total of 15.00, the reward part becomes
            // 15.00 and the card share drops to 0.
            if (rewardPayment > orderTotal) {
                rewardPayment = orderTotal;
            }

            // An empty applied-coupons array means the server did not apply the cart's coupon, so
            // the cart and the applied-coupon fragment are both cleared.
            if (getCart().getAppliedCoupon() != null && order.getAppliedCoupons().length == 0) {
                getCart().setAppliedCoupon(null);
                deleteAppliedCoupon3(null);
            }

            // An address update takes the address the server returned, so the cart follows the
            // order's distribution method.
            if (transactionId == 3010) {
                DistributionMethod distributionMethod = order.getDistributionMethod();
                getCart().setDeliveryAddress(distributionMethod.getAddress());
            }

            // Recomputed from the new order, so an update can switch the list into or out of
            // dry-cleaning rows.
            this.distributionTimeSelections = order.getDistributionTimeSelections(getCart().getShop().getTimeZone());

            refreshCartItems();
        } else if (transactionId == 3007) {
            Favorite favorite = (Favorite) result;
            if (favorite != null) {
                syncFavorite(favorite);
            }

            // true animates adding to favorites; the 3008 branch passes false for removal.
            heartsAndCloudFragment.animateFavoriteUpdate(true);

            refreshCartItems();
        } else if (transactionId == 3008) {
            Favorite favorite = (Favorite) result;
            if (favorite != null) {
                syncFavorite(favorite);
            }
            heartsAndCloudFragment.animateFavoriteUpdate(false);
            refreshCartItems();
        } else if (transactionId == 3012) {
            finishWithResult();
        }
    }

    /**
     * Copies the favorite state onto both cart and order. An active favorite that has an order
     * sets its id, and an inactive one clears it. Nothing changes when the cart has no order.
     */
    private void syncFavorite(Favorite fav) {
        Cart cart = getCart();
        Order order = cart.getOrder();

        if (order != null) {
            if (fav.isActive()) {
                Order favOrder = fav.getOrder();
                if (favOrder != null) {
                    cart.setFavoriteId(fav.getId());
                    order.setFavoriteId(fav.getId());
                }
            } else {
                cart.setFavoriteId(null);
                order.setFavoriteId(null);
            }
        }
    }

    /**
     * Every submission failure, including favorite and address calls, goes through
     * handleOrderError with no voucher code.
     */
    @Override
    protected void handleSubmissionException(OrderingException exception, int transactionId) {
        handleOrderError(exception, transactionId, null);
    }

    /**
     * Sorts a failure by its wrapped cause. Price, time, shop-closed and minimum-order causes end
     * the screen with an error result. Promo and voucher causes clear or report the coupon and
     * reopen the voucher input with a message. Other causes go to the base handler, except 3012,
     * which still finishes successfully. Except for 3012, the previous tip is then restored and
     * the list rebuilt.
     */
    private void handleOrderError(OrderingException exception, int transactionId, String voucherInvalidMessage) {
        Throwable cause = exception.getCause();

        if (cause instanceof PriceChangedException ||
                cause instanceof AsapOrderUnavailableException ||
                cause instanceof SelectedPreorderTimeUnavailableException ||
                cause instanceof ShopClosedException ||
                cause instanceof MinimumOrderNotMetException) {

            // The address extras come from the outer exception. They carry the order address only
            // for a rejected delivery order.
            finishWithError(extractErrorMessage((OrderingException) cause), buildAddressErrorExtras(exception));
        } else if (cause instanceof ShopPromoCodeInvalid ||
                cause instanceof VoucherInvalidException ||
                cause instanceof PromotionRejectedException) {

            String message;
            Cart cart = getCart();

            // A shop promo rejection drops the cart coupon and uses the exception's own detail
            // text.
            if (cause instanceof ShopPromoCodeInvalid) {

                if (cart.getAppliedCoupon() != null) {
                    cart.setAppliedCoupon(null);
                }

                message = ((ShopPromoCodeInvalid) cause).getErrorDetails(getActivity());
            } else {
                Bundle bundle = new Bundle();
                // Voucher and promotion rejections send a failed validate event tagged with the
                // order id.
                bundle.putInt("success", 0);
                bundle.putString("transaction_id", cart.getOrder().getId());
                CouponsAnalyticsReporterService.sendAnalyticsEvent(getActivity(), new AnalyticOptions(bundle),
                        "api_call", "cart_promotion_code_validate_api");

                message = exception.getErrorDetails(getActivity());
            }

            // A voucher rejection always shows the generic invalid-promo text. Other causes use
            // their detail and fall back to that text when the detail is null.
            message = (cause instanceof VoucherInvalidException || message == null) ? getString(com.cyvivex.coupons.R.string.fe_label_error_invalid_promo) : message;
            // The input is prefilled with voucherInvalidMessage when given; the voucher lookup
            // passes the code it just tried. Otherwise it is prefilled with the stored
            // voucherCode.
            showVoucherInput(message, Util.isEmpty(voucherInvalidMessage) ? voucherCode : voucherInvalidMessage);
        } else {
            // A failed address save after payment still finishes successfully, because the payment
            // has already gone through.
            if (transactionId == 3012) {
                finishWithResult();
                return;
            }

            super.handleSubmissionException(exception, transactionId);
        }

        // Restores the tip that was active before the failed change, as a copy. Without one, the
        // default for the current type is used. Refresh is off, so this sends no new update.
        selectTipOption(previousTipOption != null ? Util.deepCopySerializable(previousTipOption) :
                getCart().getTipInformation().getDefaultTipOption(getDefaultDistributionType()), false);

        setLoading(false);
        refreshCartItems();
    }

    /**
     * Returns extras with the order's address only when the exception is an OrderRejectedException
     * for a delivery order; otherwise returns null.
     */
    private Bundle buildAddressErrorExtras(OrderingException exception) {
        if (exception instanceof OrderRejectedException) {
            Order order = ((OrderRejectedException) exception).getOrder();

            if (order != null && order.isDelivery()) {
                Bundle extras = new Bundle();
                Address address = order.getAddress();
                extras.putParcelable("com.cyvivex.ordering.RESULT_ERROR_ADDRESS_CHANGE", address);

                return extras;
            }
        }

        return null;
    }

    /**
     * Returns result code 62006 with the error message and any extras, then closes the activity.
     */
    private void finishWithError(String errorMessage, Bundle extras) {
        Activity activity = getActivity();

        Intent intent = new Intent();
        intent.putExtra("com.cyvivex.ordering.RESULT_ERROR_KEY", errorMessage);

        if (extras != null) {
            intent.putExtras(extras);
        }

        activity.setResult(62006, intent);
        activity.finish();
    }

    /**
     * Stores the new preorder time and resubmits the order as a plain update (3001).
     */
    private void setPreorderTime(Date time) {
        Order order = getCart().getOrder();

        order.setSelectedPreorderTime(time);

        submitOrderUpdate(order, false);
    }

    /**
     * Switches the order to delivery at the given address and submits it as an address update
     * (3010), so the cart takes the address from the returned order.
     */
    private void changeDeliveryAddress(Address address) {
        Order order = getCart().getOrder();
        applyDistributionToOrder(order, DistributionType.DELIVERY, address);
        submitOrderUpdate(order, true);
    }

    /**
     * Acts only when the type really changes. It sets the new type's default tip, the given
     * preorder time and the distribution, then submits with an address update unless the new type
     * is pickup. Choosing the current type again does nothing.
     */
    private void changeDistribution(DistributionType newDistribution, Address address, Date selectedTime) {
        Order order = getCart().getOrder();
        DistributionMethod method = order.getDistributionMethod();
        DistributionType oldDistribution = method.getDistributionType();

        if (oldDistribution != newDistribution) {
            TipOption defaultTip = getCart().getTipInformation().getDefaultTipOption(newDistribution);
            selectTipOption(defaultTip, false);
            order.setSelectedPreorderTime(selectedTime);
            applyDistributionToOrder(order, newDistribution, address);
            submitOrderUpdate(order, newDistribution != DistributionType.PICK_UP);
        }
    }

    /**
     * Rewrites the order's distribution method and fees. Pickup takes the shop's pickup address
     * and clears the zone. Delivery takes the given address, the zone the shop's delivery
     * information maps it to (when both exist) and a delivery fee from the order.
     */
    private void applyDistributionToOrder(Order order, DistributionType newDistribution, Address address) {
        Shop shop = getCart().getShop();
        List<OrderFee> orderFees = new ArrayList<>();
        DistributionMethod method = order.getDistributionMethod();

        method.setDistributionType(newDistribution);

        // Pickup leaves the fee list empty, so the order ends up with no fees at all.
        if (newDistribution == DistributionType.PICK_UP) {
            method.setAddress(shop.getPickupAddress());
            method.setZoneId(null);
        } else {
            method.setAddress(address);
            DeliveryInformation deliveryInformation = shop.getDeliveryInformation();

            if (deliveryInformation != null && address != null) {
                String zoneId = deliveryInformation.getZoneId(address);
                method.setZoneId(zoneId);
            }

            orderFees.add(order.calculateDeliveryFee());
        }

        // The fee array is replaced rather than merged, so any other fee types on the order are
        // dropped.
        order.setOrderFees(orderFees.toArray(new OrderFee[0]));
    }

    /**
     * Checks the order's preorder time against the shop for the given type and address. When the
     * time is unavailable, it opens the order-later screen under request 3016 and returns false,
     * and the 3016 result then finishes the change.
     */
    private boolean isPreorderAvailable(Order order, DistributionType distributionType, Address address) {
        boolean isPreorderAvailable = true;
        Shop shop = getCart().getShop();
        Date orderTime = order.getSelectedPreorderTime();

        if (shop.isSelectedTimeAvailable(orderTime, distributionType, address) == false) {
            isPreorderAvailable = false;
            // No current time is passed here, while the time-frame row passes the selected one.
            launchOrderLaterActivity(distributionType, null, address, 3016);
        }

        return isPreorderAvailable;
    }

    /**
     * Tip value of the selected option. A tip option must already be selected when this runs.
     */
    private double getTipAmount() {
        TipOption tipOption = getSelectedTipOption();
        return tipOption.getTipValue();
    }

    /**
     * Common path for every order change. It sets the tip from the selected option in shop
     * currency when tipping is allowed (null otherwise), copies the cart's favorite id and writes
     * the applied coupon id. It then submits with id 3010 when the address changed and 3001
     * otherwise.
     */
    private void submitOrderUpdate(Order order, boolean updateAddress) {
        if (isTipAllowed(order)) {
            Amount tipAmount = new Amount(new DecimalValue(getTipAmount()),
                    getCart().getShop().getCurrencyCode());
            order.setTip(tipAmount);
        } else {
            order.setTip(null);
        }

        order.setFavoriteId(getCart().getFavoriteId());

        applyCouponToOrder(order);

        // 3010 makes processSubmissionResult copy the returned address into the cart; 3001 does
        // not.
        int callId = updateAddress ? 3010 : 3001;
        submitData(new Order[] {order}, callId);
    }

    /**
     * Writes a single coupon id, or null when no coupon is applied.
     */
    private void applyCouponToOrder(Order order) {
        Coupon appliedCoupon = getCart().getAppliedCoupon();
        String[] couponIds = appliedCoupon != null ? new String[] {appliedCoupon.getId()} : null;

        order.setAppliedCouponIds(couponIds);
    }

    /**
     * Handles results of the screens this fragment opens. The body is deferred until the API
     * provider is ready, because the branches read the cart or submit updates. Codes not handled
     * here go to the parent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        runAfterAPIObtained(new Runnable() {
            @Override
            public void run() {
        // Coupon picker result. The cart coupon is replaced unless the picker returned none while
        // a voucher is applied, in which case the voucher is kept.
        if (requestCode == 3002) {
            if (resultCode == Activity.RESULT_OK) {
                Coupon coupon = data.getParcelableExtra("com.cyvivex.coupons.RESULT_SELECTED_COUPON");

                Coupon currentlyAppliedCoupon = getCart().getAppliedCoupon();

                if (coupon != null || currentlyAppliedCoupon == null ||
                        currentlyAppliedCoupon.getPromotionType() != Coupon.PromotionType.VOUCHER) {
                    getCart().setAppliedCoupon(coupon);
                    deleteAppliedCoupon3(null);
                    submitOrderUpdate(getCart().getOrder(), false);
                }
            }
        } else if (requestCode == 3003) {
            // Address chosen on the change-address screen. It goes straight to a delivery address
            // update.
            if (resultCode == Activity.RESULT_OK) {
                Address address = data.getParcelableExtra("com.cyvivex.ordering.PARAM_ADDRESS");
                changeDeliveryAddress(address);
            }
        } else if (requestCode == 61001) {
            // Address picked while switching to delivery. It is ignored when the shop has no
            // delivery information.
            if (resultCode == Activity.RESULT_OK) {
                if (getCart().getShop().getDeliveryInformation() == null) {
                    return;
                }

                Address address = data.getParcelableExtra("com.cyvivex.ordering.PARAM_ADDRESS");
                applyDeliveryAddress(getCart().getOrder(), address);
            }
        } else if (requestCode == 61002) {
            // New preorder time from the time-frame row's order-later screen.
            if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                Date orderDate = OrderLaterFragment.getSelectedDate(data.getExtras());
                setPreorderTime(orderDate);
            }
        } else if (requestCode == 3016) {
            // Result of the order-later screen opened by isPreorderAvailable. It carries the
            // chosen time, distribution type and address into changeDistribution.
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();

                if (extras != null) {
                    Date orderDate = OrderLaterFragment.getSelectedDate(extras);
                    DistributionType distributionType = extras.getParcelable("distribution-type");
                    Address address = data.getParcelableExtra("com.cyvivex.ordering.PARAM_ADDRESS");

                    changeDistribution(distributionType, address, orderDate);
                }
            }
        } else if (requestCode == 3011) {
            // Payment result. On success, the earned reward and its type are kept for the
            // finishing intent. On failure, any carried exception is handled and the proceed
            // button is enabled again.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    rewardEarned = data.getDoubleExtra("com.cyvivex.wallet.REWARD_EARNED", 0.0);
                    rewardType = (RewardType) data.getSerializableExtra("com.cyvivex.wallet.REWARD_TYPE");
                }
                onPaymentSuccessful();
            } else {
                if (data != null) {
                    FansException exception = (FansException) data.getSerializableExtra("com.cyvivex.wallet.PAYMENT_EXCEPTION");
                    if (exception != null) {
                        onPaymentCanceled(exception, extractErrorMessage(exception));
                    }
                }
                // startPayment disabled the button, so it is enabled again here for any failed or
                // cancelled payment.
                proceedButton.setEnabled(true);
            }
        } else if (requestCode == 3013) {
            // Address confirmation. OK marks the cart address as confirmed and pays. Result 101
            // opens address selection under 3003 instead.
            if (resultCode == Activity.RESULT_OK) {
                Address address = getCart().getDeliveryAddress();
                if (address != null) {
                    address.setUserConfirmed(true);
                    getCart().setDeliveryAddress(address);
                }
                startPayment();
            } else if (resultCode == 101) {
                    Bundle extras = AndroidObjectFactory.getInstance().createBundle();
                    extras.putSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION", DeliveryAddressConfiguration.ORDER_SUMMARY_SELECT_ADDRESS);
                    startChangeAddressActivity(3003, extras, getCart().getDeliveryAddress());
            }
        } else if (requestCode == 3014) {
            // Custom tip input. A cancel hides the keyboard and rebuilds the list.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String amountString = data.getStringExtra(GetUserInputActivity.PARAM_USER_ENTERED_VALUE);
                    applyTipInput(amountString);
                }
            } else {
                hideKeyboardAndRefresh();
            }
            // Height 0 resets the list's top margin after the input closes.
            updateCardsHolderHeight(0);
        } else if (requestCode == 3017) {
            // Reward amount input, applied through applyRewardAmount.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String amountString = data.getStringExtra(GetUserInputActivity.PARAM_USER_ENTERED_VALUE);
                    applyRewardAmount(amountString);
                }
            }
            updateCardsHolderHeight(0);
        } else if (requestCode == 3015) {
            // Resumes payment when this result is OK.
            if (resultCode == Activity.RESULT_OK) {
                startPayment();
            }
        } else if (requestCode == 30035) {
            // Voucher input. It looks up the code for the shop's company with the pre-promotion
            // total, then applies the coupon and resubmits. On failure, the error goes through
            // handleOrderError with the typed code so the input reopens prefilled. Either path
            // ends the loading state.
            if (resultCode == Activity.RESULT_OK && data != null) {
                voucherCode = data.getStringExtra(GetUserInputActivity.PARAM_USER_ENTERED_VALUE);
                final Shop shop = getCart().getShop();

                setLoading(true);
                Order order = getCart().getOrder();

                if (order != null) {
                    // The subscription is kept in disposables so onDestroyView cancels it.
                    disposables.add(
                            CouponFacade.Companion.getVoucher(voucherCode, shop.getCompanyId(), order.getPrePromotionTotal(), userManager.getLoggedInUser())
                                    .subscribe(new Consumer<Coupon>() {
                                        @Override
                                        public void accept(Coupon coupon) throws Exception {
                                            applyCoupon(coupon);
                                        }

                                        public void applyCoupon(Coupon coupon) throws Exception {
                                            getCart().setAppliedCoupon(coupon);
                                            deleteAppliedCoupon3(null);
                                            submitOrderUpdate(getCart().getOrder(), false);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            handleVoucherFailure(throwable);
                                        }

                                        private void handleVoucherFailure(Throwable throwable) throws Exception {
                                            // Id 0 matches none of the submission ids, so an
                                            // unmatched cause falls through to the base handler.
                                            handleOrderError(new OrderingException(throwable), 0, voucherCode);
                                        }
                                    })
                    );
                }
            }
        } else if (requestCode == 30036) {
            // Dry-cleaning time selection. The new selections are stored on the order and in the
            // field and the rows redrawn, then a plain update is submitted with loading on.
            if (resultCode == Activity.RESULT_OK) {
                DistributionTimeSelections distributionTimeSelections =
                        data.getParcelableExtra("distribution-time-selections");

                Order order = getCart().getOrder();
                order.setDistributionTimeSelections(distributionTimeSelections);
                OrderSummaryFragment.this.distributionTimeSelections = distributionTimeSelections;

                recyclerView.getAdapter().notifyDataSetChanged();
                setLoading(true);
                submitData(new Order[] {order}, 3001);
            }
        } else {
            // Request codes this fragment does not start are passed to the parent.
            OrderSummaryFragment.super.onActivityResult(requestCode, resultCode, data);
        }
            }
        });
    }

    /**
     * Builds the adapter from the cart, or with no rows while there is no cart; refreshCartItems
     * replaces the rows later.
     */
    @Override
    protected OrderSummaryAdapter createRecyclerViewAdapter() {
        List<GroupRecyclerItem> items = getCart() == null ? new ArrayList<>() : createCartListItems(Arrays.asList(getCart().getItems()), null);

        return new OrderSummaryAdapter(this, items);
    }

    /**
     * Proceed button handler with a 500 ms debounce. With a selected method, it goes to payment.
     * Without one but with a reward balance: full reward cover plus a usable card pays; a usable
     * card or a remaining card share opens card selection; otherwise it sets shouldContinuePayment
     * and shows the no-card dialog. Without rewards, it opens card selection.
     */
    @Override
    public void onClick(View view) {
        // Example: clicks at 1000 ms and 1300 ms of uptime. The second is dropped, because 300 <
        // 500.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int viewId = view.getId();

        if (viewId == R.id.fe_proceed_button) {

            if (paymentMethodInfo == null) {
                if (rewardsEnabled && rewardBalance.getValue() > 0) {
                    // orderTotal and rewardPayment are Double objects, so equals compares their
                    // values: 15.0 equals 15.0, but 15.0 does not equal 14.99.
                    if (orderTotal.equals(rewardPayment) && hasUsableCard) {
                        unclipParents();
                    } else if (hasUsableCard || rewardPayment < orderTotal) {
                        showSelectCreditCard();
                    } else {
                        // The flag makes onCreditCardInfoReceived or onAddCard press proceed again
                        // once a card is added.
                        shouldContinuePayment = true;
                        showNoCreditCardDialog();
                    }
                } else {
                    showSelectCreditCard();
                }
            } else {
                unclipParents();
            }
        }
    }

    /**
     * Continues to payment through the address confirmation step.
     */
    void unclipParents() {
        confirmAddressThenPay();
    }

    /**
     * Shows the add-card dialog, with the reward currency's long name in its message. Loading is
     * turned off before the dialog opens.
     */
    private void showNoCreditCardDialog() {
        String title = getString(R.string.fe_no_credit_card_modal_title);
        String message = getString(R.string.fe_no_credit_card_modal_message, getString(applicationSettings.getRewardCurrencyNameLong()));
        setLoading(false);
        AddCreditCardDialogFragment.showDialog(this, userManager.getLoggedInUser(), title, message);
    }

    /**
     * Adds the card info child fragment once under its tag. If it already exists, asks it again
     * for an available card. The answer arrives in onCreditCardInfoReceived or
     * errorRetrievingCreditCard.
     */
    private void addCreditCardInfoFragment() {
        CreditCardInfoFragment creditCardInfoFragment;

        FragmentManager fragmentManager = getSupportChildFragmentManager();
        creditCardInfoFragment = (CreditCardInfoFragment) fragmentManager.findFragmentByTag("credit-card-info-fragment");

        if (creditCardInfoFragment == null) {
            creditCardInfoFragment = new CreditCardInfoFragment();

            Bundle args = new Bundle();
            args.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", userManager.getLoggedInUser());
            creditCardInfoFragment.setArguments(args);

            addChildFragment("credit-card-info-fragment", creditCardInfoFragment);
        } else {
            creditCardInfoFragment.getAvailableCard();
        }
    }

    /**
     * Asks the applied-coupon child fragment, found by its tag, to delete its coupon. The listener
     * may be null. The fragment must already be attached under that tag.
     */
    private void deleteAppliedCoupon3(final AppliedCouponFragment.AppliedCouponDeleteListener deleteListener) {
        AppliedCouponFragment appliedCouponFragment =
                (AppliedCouponFragment) getSupportChildFragmentManager().findFragmentByTag("applied-coupon-fragment-tag");
        appliedCouponFragment.deleteAppliedCoupon(deleteListener);
    }

    /**
     * Opens the company coupon list for the shop, with the logged-in user and the pre-promotion
     * total. The choice comes back under 3002.
     */
    private void launchCouponPicker() {
        Cart cart = getCart();
        Order order = cart.getOrder();
        Shop shop = cart.getShop();
        Coupon selectedCoupon = cart.getAppliedCoupon();

        Bundle extras = new Bundle();

        extras.putString("com.cyvivex.coupons.SHOP_ID", shop.getId());
        extras.putParcelable("com.cyvivex.coupons.API_USER_INFORMATION", userManager.getLoggedInUser());

        // With a voucher applied, the text shown in the promotion row is sent instead of a
        // selected coupon.
        if (selectedCoupon != null && selectedCoupon.getPromotionType() == Coupon.PromotionType.VOUCHER) {
            extras.putString("com.cyvivex.coupons.SELECTED_PROMO",
                    ((OptionItem) getCartRecyclerView().getItem(getPromotionItemPosition())).value);
        } else { // include pre-selected coupon if one is selected
            extras.putParcelable("com.cyvivex.coupons.SELECTED_COUPON", selectedCoupon);
        }

        // The pre-promotion total lets the picker judge coupons against the order before any
        // discount.
        extras.putDouble("com.cyvivex.coupons.PARAM_ORDER_SUBTOTAL", order.getPrePromotionTotal());

        Intent intent = ImplicitIntentLauncher.createImplicitIntent(getActivity(),
                "com.cyvivex.coupons.DISPLAY_COMPANY_COUPONS", extras);

        startActivityForResult(intent, 3002);
    }

    /**
     * Shows the card selection fragment in the payment frame with the current method preselected,
     * and turns loading on. onPaymentMethodsListed turns loading off.
     */
    private void showSelectCreditCard() {
        SelectCreditCardFragment fragment = new SelectCreditCardFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", userManager.getLoggedInUser());
        // Card selection closes after a card is added.
        args.putBoolean("com.cyvivex.wallet.EXIT_AFTER_ADD_CARD", true);
        args.putString("com.cyvivex.wallet.SELECTED_PAYMENT_METHOD_ID", paymentMethodInfo != null ? paymentMethodInfo.getId() : null);
        fragment.setArguments(args);

        addChildFragment(R.id.fe_payment_methods_frame, fragment, true);
        setLoading(true);
    }

    /**
     * Delivery orders whose address asks for confirmation open the confirmation screen first
     * (result 3013), unless the user has already confirmed. Every other order goes straight to
     * startPayment.
     */
    private void confirmAddressThenPay() {
        Order order = getCart().getOrder();
        Address address = getCart().getDeliveryAddress();

        if (order.getDistributionType().isDelivery() && address != null &&
                address.shouldAskUserToConfirm()) {
            if (!address.isUserConfirmed()) {
                Intent intent = new Intent(getActivity(), ConfirmAddressActivity.class);
                intent.putExtra("com.cyvivex.ordering.client.PARAM_ADDRESS", address);
                intent.putExtra("com.cyvivex.ordering.client.PARAM_START_LOCATION", (Parcelable) getCart().getShop().getLocation());

                startActivityForResult(intent, 3013);
            } else {
                startPayment();
            }
        } else {
            startPayment();
        }
    }

    /**
     * Prepares the order and opens the payment activity under request 3011. The proceed button
     * stays disabled until the payment result, and a failure enables it again.
     */
    private void startPayment() {
        proceedButton.setEnabled(false);
        setLoading(false);
        Order order = getCart().getOrder();
        order.setFavoriteId(getCart().getFavoriteId());

        applyCouponToOrder(order);

        String currencyCode = getCart().getShop().getCurrencyCode();
        // The order's own shop gets the cart shop's currency code, so the payment screen sees the
        // same currency.
        order.getShop().setCurrencyCode(currencyCode);

        PaymentActivity.startPaymentMethodActivity(this, buildTransaction(order), userManager.getLoggedInUser(),
                PaymentActivity.class, 3011);
    }

    /**
     * Splits orderTotal into a reward payment and a card payment. Example: a 25.00 total with
     * 10.00 in rewards gives a 10.00 reward payment and a 15.00 card payment. Rewards of 25.00
     * give only the reward payment, and no rewards give only the card payment.
     */
    private Transaction buildTransaction(Order order) {
        Transaction transaction = new Transaction();
        List<OrderPayment> payments = new ArrayList<>();
        double creditCardPayment = orderTotal - rewardPayment;

        // Inside this block the local rewardPayment hides the field, so this.rewardPayment holds
        // the amount.
        if (rewardPayment > 0) {
            OrderPayment rewardPayment = new OrderPayment();
            rewardPayment.setAmount(new Amount(new DecimalValue(this.rewardPayment), shopCurrencyCode));
            rewardPayment.setPaymentMethodType(new AppCurrency().getType());
            payments.add(rewardPayment);
        }

        // A card share above zero needs paymentMethodInfo, because its payment method id is read
        // here.
        if (creditCardPayment > 0) {
            OrderPayment payment = new OrderPayment();
            payment.setAmount(new Amount(new DecimalValue(creditCardPayment), shopCurrencyCode));
            payment.setPaymentMethodType(new CreditCard().getType());
            payment.setPaymentMethodId(paymentMethodInfo.getPaymentMethodId());
            payments.add(payment);
        }

        transaction.setCompanyId(order.getShop().getCompanyId());
        transaction.setVipCode(order.getVipCode());
        transaction.setOrder(order);
        transaction.setPayments(payments);

        return transaction;
    }

    /**
     * Brings the payment rows in line with paymentMethodInfo and the reward balance. An existing
     * card row is updated and redrawn; a missing one goes before the reward row, or at the end. A
     * reward row is appended when rewards apply and none is registered. isNewItem scrolls to the
     * changed row. The button text and enabled state are reset at the end.
     */
    private void updatePaymentItems(boolean isNewItem) {
        PaymentMethodItem cardItem = (PaymentMethodItem) itemsByType.get(ItemType.PAYMENT_METHOD_CARD);
        PaymentMethodItem rewardItem = (PaymentMethodItem) itemsByType.get(ItemType.PAYMENT_METHOD_REWARD);

        if (cardItem != null) {
            int position = indexOfItem2(cardItem);

            cardItem.setPaymentMethod(paymentMethodInfo);

            getCartRecyclerView().notifyItemChanged(position);

            if (isNewItem) {
                getCartRecyclerView().smoothScrollToPosition(position);
            }

        } else {
            cardItem = new PaymentMethodItem(paymentMethodInfo);
            itemsByType.put(ItemType.PAYMENT_METHOD_CARD, cardItem);

            // The card row is placed above the reward row, so the card always comes first when
            // both exist.
            if (rewardItem != null) {
                int position = indexOfItem2(rewardItem);
                addItemAt(position, cardItem);
            } else {
                addItem2(cardItem);
            }

            int position = indexOfItem2(cardItem);

            // Redraws from the row above the inserted card row onward, since positions after it
            // moved.
            getCartRecyclerView().notifyItemRangeChanged(position - 1, getListItemCount());

            if (isNewItem) {
                getCartRecyclerView().smoothScrollToPosition(position);
            }
        }

        if (rewardsEnabled && rewardBalance.getValue() > 0) {

            if (rewardItem != null) {
                int position = indexOfItem2(rewardItem);

                getCartRecyclerView().notifyItemChanged(position);

                if (isNewItem) {
                    getCartRecyclerView().smoothScrollToPosition(position);
                }

            } else {
                rewardItem = new PaymentMethodItem(new AppCurrency());
                itemsByType.put(ItemType.PAYMENT_METHOD_REWARD, rewardItem);
                addItem2(rewardItem);

                getCartRecyclerView().notifyItemChanged(indexOfItem2(rewardItem), (getListItemCount() - 1));
            }
        }

        // The button asks for a payment method only when no card is chosen and rewards cannot pay.
        // Example: no card but a balance of 5 keeps the pay label.
        boolean noSelectedMethodCard = paymentMethodInfo == null & (!rewardsEnabled || !(rewardBalance.getValue() > 0));

        if (noSelectedMethodCard) {
            proceedButton.setText(getString(R.string.fe_button_select_payment_method));
        } else {
            proceedButton.setText(getString(R.string.fe_button_pay_for_order));
        }

        // The button is enabled even without a method, because onClick then leads to card
        // selection or the no-card dialog.
        proceedButton.setEnabled(true);
    }

    /**
     * Tells the card info fragment, when present, to forget its last selected card.
     */
    private void clearCardSelection() {
        FragmentManager fragmentManager = getSupportChildFragmentManager();
        CreditCardInfoFragment fragment = (CreditCardInfoFragment) fragmentManager.findFragmentByTag("credit-card-info-fragment");

        if (fragment != null) {
            fragment.clearLastSelection();
        }
    }

    /**
     * Receives a card and its usability flag from the card info fragment. A received pair sets the
     * method and, if payment was waiting, resumes through onAddCard. If the pair is null or the
     * card is unusable, a pending wait is ended; with no wait pending, the method is cleared and
     * the rows redrawn. hasUsableCard then ends false.
     */
    @Override
    public void onCreditCardInfoReceived(Pair<CreditCard, Boolean> creditCardInfo) {
        if (creditCardInfo != null) {
            hasUsableCard = creditCardInfo.second;
            setPaymentMethod(creditCardInfo.first, false);

            if (shouldContinuePayment) {
                setLoading(false);
                onAddCard();
            }
        }

        // Once onAddCard has cleared the wait, an unusable card takes the else branch and clears
        // the method it just set.
        if (creditCardInfo == null || !creditCardInfo.second) {
            if (shouldContinuePayment) {
                shouldContinuePayment = false;
            } else {
                paymentMethodInfo = null;

                updatePaymentItems(false);
            }

            hasUsableCard = false;
        }
    }

    /**
     * Shows the error with a retry action that asks the card info fragment for its card again.
     */
    @Override
    public void errorRetrievingCreditCard(String errorDetails) {
        setLoading(false);

        showMessage(errorDetails, getString(R.string.fe_button_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportChildFragmentManager();
                CreditCardInfoFragment creditCardInfoFragment = (CreditCardInfoFragment) fragmentManager.findFragmentByTag("credit-card-info-fragment");

                if (creditCardInfoFragment != null) {
                    creditCardInfoFragment.getAvailableCard();
                }
            }
        }, false);
    }

    /**
     * Sends success analytics, then deletes the applied coupon. Whether the deletion succeeds or
     * fails, the flow continues to the address save or finish.
     */
    @Override
    public void onPaymentSuccessful() {
        sendPaymentAnalytics(true);

        deleteAppliedCoupon3(new AppliedCouponFragment.AppliedCouponDeleteListener() {
            @Override
            public void onCouponDeleted() {
                saveAddressOrFinish();
            }

            @Override
            public void onCouponDeleteFailed() {
                saveAddressOrFinish();
            }
        });
    }

    /**
     * Delivery orders whose address asks for confirmation save the address first (3012). Both
     * success and failure of that save end in finishWithResult. Other orders finish right away.
     */
    private void saveAddressOrFinish() {
        Address address = getCart().getDeliveryAddress();
        Order order = getCart().getOrder();

        if (order.isDelivery() && address != null && address.shouldAskUserToConfirm()) {
            submitData(null, 3012);
        } else {
            finishWithResult();
        }
    }

    /**
     * Returns the order id and the earned reward and its type to the caller, clears the cart and
     * closes the activity with RESULT_OK.
     */
    private void finishWithResult() {
        setLoading(false);
        Intent intent = new Intent();
        intent.putExtra("com.cyvivex.ordering.RESULT_ORDER_ID_KEY", getCart().getOrder().getId());
        intent.putExtra("com.cyvivex.ordering.RESULT_ORDER_REWARD_EARNED", rewardEarned);
        intent.putExtra("com.cyvivex.ordering.RESULT_ORDER_REWARD_TYPE", rewardType);

        // The extras are filled before the cart is cleared.
        getCart().clearCart();

        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Chooses the reaction by exception and cause. Code 7013 shows a generic error and rebuilds
     * the list. A rejected promotion drops the coupon and shows the removal dialog. A required
     * payment clears the card selection when OK is tapped. Other rejections show the message for
     * code 3060 or end the screen. Anything else offers a retry of confirmAddressThenPay.
     */
    @Override
    public void onPaymentCanceled(FansException fansException, String errorDetails) {
        sendPaymentAnalytics(false);
        Throwable exception = fansException.getCause();

        if (fansException instanceof PaymentRejectedException && fansException.containsErrorCode(7013)) {
            showMessage(getString(R.string.fe_api_error_generic));
            refreshCartItems();
        } else if (exception instanceof PromotionRejectedException) {
            PromotionRejectedException promotionRejectedException = (PromotionRejectedException) exception;
            getCart().setAppliedCoupon(null);
            deleteAppliedCoupon3(null);

            CouponRemovedDialog.showCouponRemovedDialog(this, getString(R.string.fe_label_promotion_invalid_title),
                    extractErrorMessage(promotionRejectedException));
        } else if (exception instanceof PaymentRequiredException) {
            PaymentRequiredException required = (PaymentRequiredException) exception;

            showMessage(extractErrorMessage(required), getString(R.string.fe_button_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardSelection();
                }
            });
        } else if (fansException instanceof PaymentRejectedException) {
            if (fansException.containsErrorCode(3060)) {
                showMessage(errorDetails);
            } else {
                finishWithError(errorDetails, null);
            }
        } else {
            showMessage(errorDetails, getString(R.string.fe_button_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAddressThenPay();
                }
            });
        }
    }

    /**
     * Reports payment success or failure with distribution type, total, currency, shop id, payment
     * method, referrer and reward status. Success also adds the order id and sends a purchase
     * event to AppsFlyer. Nothing is sent when the cart has no order.
     */
    private void sendPaymentAnalytics(boolean isSuccess) {
        boolean rewardsUsed = rewardsEnabled && rewardBalance.getValue() > 0;

        String gid = null;

        Shop shop = getCart().getShop();
        Order order = getCart().getOrder();

        if(order == null) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("delivery_type", Util.serializeEnum(order.getDistributionType()));
        extras.putDouble("value", order.getTotalAmount());
        extras.putString("currency", shop.getCurrencyCode());

        Referrer referrer = order.getReferrer();
        if (referrer != null) {
            gid = referrer.getId();
        }

        if (androidPayEnabled) {
            extras.putInt("aapay_active", androidPayAvailable ? 1 : 0);
        }

        extras.putString("sid", shop.getId());

        if (paymentMethodInfo != null) {
            extras.putString("payment_method", paymentMethodInfo.getType().toLowerCase());
        }

        if (isSuccess) {
            extras.putString("transaction_id", order.getId());
        }

        // The status is partial when rewards cover neither the whole total nor the whole balance,
        // and max otherwise. Example: with balance 30 and total 25, rewards of 10 give partial and
        // rewards of 25 give max.
        if (rewardsUsed && rewardPayment > 0) {
            if (!orderTotal.equals(rewardPayment) && rewardPayment != rewardBalance.getValue()) {
                redemptionStatus = AppCurrencyRedemptionStatus.partial_redeem;
            } else {
                redemptionStatus = AppCurrencyRedemptionStatus.max_redeem;
            }
        }

        if (gid != null) {
            extras.putString("gid", gid);
        }

        // Without reward use, the status keeps its last value: none, or tentative if the reward
        // input was opened.
        extras.putString("app_currency_redemption_status", redemptionStatus.name());

        OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(),
                new AnalyticOptions(extras), "api_call",
                isSuccess ? "ecommerce_purchase" : "cart_summary_pay_fail_api");

        if (isSuccess) {
            sendAppsFlyerPurchase();
        }
    }

    /**
     * Sends af_purchase only when a dev key is configured. A missing order id is sent as an empty
     * string, and the customer user id is added when known.
     */
    private void sendAppsFlyerPurchase() {
        Shop shop = getCart().getShop();
        Order order = getCart().getOrder();

        if(order == null) {
            return;
        }

        String devKey = ((OrderingSettings) FansOrdering.getApplicationSettings()).getAppsFlyerDevKey(getActivity());

        if (devKey != null) {
            Map<String, Object> eventValues = new HashMap<>();

            eventValues.put("af_revenue", order.getTotalAmount());
            eventValues.put("af_currency", shop.getCurrencyCode());

            String orderId = order.getId();
            orderId = orderId == null ? "" : orderId;
            eventValues.put("af_order_id", orderId);

            User user = userManager.getLoggedInUser();

            if (user != null) {
                String customerUserId = user.getUserId();

                if (customerUserId != null) {
                    eventValues.put("af_customer_user_id", customerUserId);
                }
            }

            AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_purchase", eventValues);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Shows the proceed button once the entrance animation ends; onCreateContentView keeps it
     * hidden until then.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        proceedButton.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * A logout in any activity closes this screen.
     */
    @Override
    public void onLogout(int activityJustFinishedId) {
        getActivity().finish();
    }

    @Override
    public boolean isAuthenticated() {
        return true;
    }

    /**
     * Adapter positions of the coupon and promotion rows, looked up by item class.
     */
    public int getCouponItemPosition() {
        return getCartRecyclerView().indexOfItem(CouponItem.class);
    }

    public int getPromotionItemPosition() {
        return getCartRecyclerView().indexOfItem(PromotionItem.class);
    }

    /**
     * Called after a card is added or received. It resumes the proceed flow once if payment was
     * waiting. The flag is cleared before onClick, so a second missing card can set it again
     * without looping.
     */
    @Override
    public void onAddCard() {
        if (shouldContinuePayment) {
            shouldContinuePayment = false;
            onClick(proceedButton);
        }
    }

    @Override
    public void onCardsHolderViewHeightChanged(int height) {
        updateCardsHolderHeight(height);
    }

    /**
     * Sets the list's top margin to the proceed button height minus the card sheet height, or 0
     * when the sheet is gone. Example: a 150 px button and a 400 px sheet give -250, which pulls
     * the list up.
     */
    private void updateCardsHolderHeight(final int height) {
        int margin = height == 0 ? 0 : proceedButton.getHeight() - height;

        // The list also scrolls to the row before last, but only while this activity is on top.
        if (margin != 0 && ((BaseActivity) getActivity()).isTopActivity()) {
            recyclerView.scrollToPosition(recyclerView.getItemCount() - 2);
        }

        ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).setMargins(0, margin, 0, 0);

        // Redraws the first row after the margin change.
        recyclerView.getAdapter().notifyItemChanged(0);
    }

    @Override
    public void onPaymentMethodsListed() {
        setLoading(false);
    }

    /**
     * A card picked in the selection fragment updates the rows and scrolls to the card row.
     */
    @Override
    public void onPaymentMethodSelected(PaymentMethod selectedPaymentMethod) {
        setPaymentMethod(selectedPaymentMethod, true);
    }

    private TipOption getSelectedTipOption() {
        return tipOptionData.getValue();
    }

    /**
     * Sheet height changes posted on EventBus scroll to the last row, then shift the list the same
     * way the child callback does.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeightChangeEvent event) {
        recyclerView.scrollToPosition(recyclerView.getItemCount() - 1);
        onCardsHolderViewHeightChanged(event.getHeight());
    }

    /**
     * Stores a new tip option when it differs from the current one. With refreshItems, it also
     * resubmits the order so the server gets the tip.
     */
    private void selectTipOption(TipOption selectedOption, boolean refreshItems) {
        // previousTipOption is copied on every call, so after a repeated selection it equals the
        // current option.
        previousTipOption = Util.deepCopySerializable(getSelectedTipOption());

        // selectedOption must not be null, because equals is called on it.
        if (!selectedOption.equals(getSelectedTipOption())) {
            tipOptionData.setValue(selectedOption);

            if (refreshItems) {
                submitOrderUpdate(getCart().getOrder(), false);
            }
        }
    }

    /**
     * Parses the custom tip text, treating empty text as 0, into a new tip option and resubmits.
     * Example: "2.50" gives a 2.5 tip and "" gives 0.
     */
    private void applyTipInput(CharSequence enteredValue) {
        if (enteredValue != null) {
            hideSoftKeyboard(getActivity());
            String tip = enteredValue.length() > 0 ? enteredValue.toString() : "0";
            selectTipOption(new TipOption(Double.parseDouble(tip)), true);
        }
    }

    /**
     * Sets the reward part from the user's input. Amounts above the balance are ignored, and
     * accepted amounts are capped at the order total. Example: 30 with balance 40 and total 25
     * gives 25. The card row and the row after it are then redrawn.
     */
    private void applyRewardAmount(String enteredValue) {
        // Prefixing "0" makes ".5" parse as 0.5 and leaves "12" as 12 ("012").
        String reward = enteredValue.length() > 0 ? "0" + enteredValue : "0";
        double previousReward = Double.parseDouble(reward);
        if (previousReward <= rewardBalance.getValue()) {
            rewardPayment = Math.min(previousReward, orderTotal);
            recyclerView.getAdapter().notifyItemRangeChanged(indexOfItem2(itemsByType.get(ItemType.PAYMENT_METHOD_CARD)), 2);
        }
    }

    private void hideKeyboardAndRefresh() {
        hideSoftKeyboard(getActivity());
        refreshCartItems();
    }

    /**
     * Back closes a visible card selection fragment and reports the press as handled. Otherwise it
     * returns false, so the host handles it.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        SelectCreditCardFragment fragment = (SelectCreditCardFragment) fragmentManager.findFragmentById(R.id.fe_payment_methods_frame);

        boolean isSelectPaymentMethods = fragment != null && fragment.isVisible();

        if (isSelectPaymentMethods) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }

        return isSelectPaymentMethods;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_order_summary);
    }

    /**
     * Pickup is applied only when the current preorder time is still available for pickup;
     * otherwise the 3016 result finishes the change. Delivery goes through selectDelivery.
     */
    private void selectDistributionMethod(DistributionType distributionType) {
        Order order = getCart().getOrder();

        if (distributionType == DistributionType.PICK_UP) {
            if (isPreorderAvailable(order, DistributionType.PICK_UP, null)) {
                selectPickUp(order);
            }
        } else {
            selectDelivery(order);
        }
    }

    private void selectPickUp(Order order) {
        changeDistribution(DistributionType.PICK_UP, null, order.getSelectedPreorderTime());
    }

    /**
     * Uses the cart's address when isDeliveryAddressValid accepts it for the shop. Otherwise it
     * opens address selection, whose result under 61001 continues in applyDeliveryAddress.
     */
    private void selectDelivery(Order order) {
        Shop shop = getCart().getShop();
        Address address = getCart().getDeliveryAddress();

        if (isDeliveryAddressValid(shop, address)) {
            applyDeliveryAddress(order, address);
        } else {
            Bundle extras = new Bundle();
            extras.putSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION",
                    DeliveryAddressConfiguration.ORDER_SUMMARY_SELECT_ADDRESS);
            startChangeAddressActivity(61001, extras, getCart().getDeliveryAddress());
        }
    }

    /**
     * Delivery is applied only if the preorder time is still available at that address and the
     * shop has delivery information.
     */
    private void applyDeliveryAddress(Order order, Address address) {
        Shop shop = getCart().getShop();

        if (isPreorderAvailable(order, DistributionType.DELIVERY, address) && shop.getDeliveryInformation() != null) {
            changeDistribution(DistributionType.DELIVERY, address, order.getSelectedPreorderTime());
        }
    }

    /**
     * Stores the method and refreshes the payment rows. withAnimation scrolls to the changed row.
     */
    private void setPaymentMethod(PaymentMethod paymentMethod, boolean withAnimation) {
        paymentMethodInfo = paymentMethod;
        updatePaymentItems(withAnimation);
    }

    /**
     * Opens the voucher input under request 30035 with the given message and prefilled text. The
     * input shows plain text without suggestions.
     */
    private void showVoucherInput(String message, String previousEntry) {
        UserInputConfig inputConfig = new UserInputConfig(getString(com.cyvivex.coupons.R.string.fe_label_voucher_code), message,
                "", previousEntry, R.string.fe_button_apply, com.cyvivex.coupons.R.string.fe_button_cancel,
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, false, true);

        GetUserInputActivity.startUserInputActivity(this, inputConfig, 30035);
    }

    /**
     * Non-cancelable alert telling the user a promotion was removed. Title and message are kept in
     * the fragment arguments, and its button makes the parent resubmit the order.
     */
    public static class CouponRemovedDialog extends BaseDialogFragment<OrderSummaryFragment> implements DialogInterface.OnClickListener {
        private String message;
        private String title;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            message = getArguments().getString("message");
            title = getArguments().getString("title");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity()).setTitle(title)
                    .setMessage(message).setPositiveButton(getString(R.string.fe_label_coupon_expired_confirmation), this).create();
        }

        public static void showCouponRemovedDialog(
                OrderSummaryFragment goalFragment, String title, String message) {
            CouponRemovedDialog fragment = new CouponRemovedDialog();
            // Not cancelable, so the only way out is the button, which resubmits the order.
            fragment.setCancelable(false);

            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);

            fragment.setArguments(args);
            fragment.show(goalFragment, "coupon-removed-dialog");
        }

        /**
         * The cart coupon was cleared before the dialog was shown, so this update goes out without
         * it.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            OrderSummaryFragment parentFragment = getParentFragmentCasted();

            parentFragment.submitOrderUpdate(parentFragment.getCart().getOrder(), false);
        }
    }

    /**
     * Adds each bound non-cart row to the staggered animation. It passes 100 for the first row of
     * a group and 0 for the others; cart and header rows are skipped.
     */
    private class OrderSummaryAdapter extends GroupRecyclerAdapter<GroupRecyclerItem> {
        OrderSummaryAdapter(BaseFragment fragment, List<GroupRecyclerItem> items) {
            super(fragment, items);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            if (holder instanceof CartFragment.CartItemViewHolder || holder instanceof CartFragment.CartHeaderItemViewHolder) {
                return;
            }

            animationManager.addViewToAnimate(holder.itemView, getCartRecyclerView().isFirstItemInGroup(position) ?
                    100 : 0);
        }
    }

    /**
     * Holder for a payment row. A tap on the reward row opens the reward amount input, and a tap
     * on any other payment row opens card selection.
     */
    protected class PaymentMethodViewHolder extends GroupRecyclerViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView infoView;
        private ImageView iconView;
        private ImageView appCurrencyIconView;
        private TextView subtitleView;
        private TextView amountView;
        private View spacerView;

        PaymentMethodViewHolder(View itemView) {
            super(itemView);

            getItemView().setOnClickListener(this);

            titleView = (TextView) findViewById(R.id.fe_cart_option_label);
            infoView = (TextView) findViewById(R.id.fe_method_info);
            iconView = (ImageView) findViewById(R.id.fe_method_type_icon);
            appCurrencyIconView = findViewById(R.id.fe_method_type_app_currency_icon);
            subtitleView = (TextView) findViewById(R.id.fe_label_subtitle);
            amountView = (TextView) findViewById(R.id.fe_label_amount);
            spacerView = findViewById(R.id.vSpacer);
        }

        View getItemView() {
            return itemView;
        }

        public <T extends View> T findViewById(int id) {
            return getItemView().findViewById(id);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // NO_POSITION means the holder is leaving the list, so taps are ignored then.
            if (position != RecyclerView.NO_POSITION) {
                GroupRecyclerItem item = getItem2(position);

                if (item instanceof PaymentMethodItem) {
                    if (((PaymentMethodItem) item).isRewardItem()) {
                        double amount;

                        // The proposed amount is the current reward part when set. Otherwise it is
                        // the smallest of total and balance, further capped by a positive redeem
                        // limit. Example: limit 10, total 25 and balance 30 give 10.
                        if(redeemLimit > 0) {
                            amount = rewardPayment == 0 ? Math.min(redeemLimit, Math.min(orderTotal, rewardBalance.getValue())) : rewardPayment;
                        } else {
                            amount = rewardPayment == 0 ? Math.min(orderTotal, rewardBalance.getValue()) : rewardPayment;
                        }

                        String maxRewardAsString = Amount.formatReward(requireActivity(), redeemLimit, rewardCurrencyName);
                        String subtitle = String.format(getString(R.string.fe_label_custom_tip_amount), getString(applicationSettings.getRewardCurrencyNameShort()));
                        String title = getString(applicationSettings.getRewardCurrencyNameShort());
                        // Locale.US gives a dot as the decimal separator in the numeric input.
                        String balance = String.format(Locale.US, "%.2f", amount);
                        int okButtonText = R.string.fe_button_apply;
                        int cancelButtonText = R.string.fe_button_cancel;
                        // Passes the balance, the error text, the limit and its label, and whether
                        // the proposal equals the limit. The entered amount comes back under 3017.
                        GetAppRewardInputActivity.startUserInputActivity(OrderSummaryFragment.this,
                                new UserInputConfig(subtitle,
                                        "", title, balance,
                                        okButtonText, cancelButtonText,
                                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true, false, 10, true),
                                rewardBalance.getValue(), getString(R.string.fe_error_message_invalid_app_currency_amount),
                                redeemLimit,
                                getString(R.string.fe_label_app_currency_redeem_limit, maxRewardAsString),
                                amount == redeemLimit,
                                3017);

                        // Marks the redemption as tentative once the input opens;
                        // sendPaymentAnalytics later changes it to partial or max.
                        redemptionStatus = AppCurrencyRedemptionStatus.tentative;
                    } else {
                        showSelectCreditCard();
                    }
                }
            }
        }
    }

    /**
     * Row for one payment method. A null method shows "no card selected" with the card share, an
     * AppCurrency method shows the reward part and remaining balance, and any other method shows
     * the card share.
     */
    private class PaymentMethodItem extends AbstractGroupRecyclerItem<PaymentMethodViewHolder> {
        private PaymentMethod paymentMethod;

        PaymentMethodItem(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public void setPaymentMethod(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        @Override
        public void onBindViewHolder(PaymentMethodViewHolder holder) {
            bindPaymentMethod(holder);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_cart_item_payment;
        }

        public void bindPaymentMethod(PaymentMethodViewHolder holder) {
            super.onBindViewHolder(holder);

            FragmentActivity activity = requireActivity();

            // Example: a balance of 30 with 10 applied leaves 20 as the remaining balance. With
            // nothing applied, the whole 30 is shown as the balance.
            double leftAfter = rewardBalance.getValue() - rewardPayment;
            String balanceAmount = Amount.formatReward(activity, leftAfter, rewardCurrencyName);
            String remainingBalance = rewardPayment == 0 ? getString(R.string.fe_label_app_currency_balance_without_name, balanceAmount) :
                    getString(R.string.fe_label_app_currency_remaining_balance_without_name, balanceAmount);

            holder.subtitleView.setText(remainingBalance);

            if (paymentMethod == null) {
                holder.subtitleView.setVisibility(View.GONE);
                holder.infoView.setText(R.string.fe_label_no_card_selected);
                holder.titleView.setVisibility(View.VISIBLE);
                // The card share is orderTotal minus rewardPayment, e.g. 25 - 10 = 15.
                holder.amountView.setText(Util.formatPrice(activity, orderTotal - rewardPayment, shopCurrencyCode, ""));
                holder.iconView.setVisibility(View.GONE);
            } else {
                if (paymentMethod instanceof AppCurrency) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.amountView.setText(Amount.formatReward(activity, rewardPayment, rewardCurrencyName));
                    holder.titleView.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.GONE);
                    holder.appCurrencyIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.amountView.setText(Util.formatPrice(activity, orderTotal - rewardPayment, shopCurrencyCode, ""));
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.appCurrencyIconView.setVisibility(View.GONE);
                }

                holder.infoView.setText(paymentMethod.formatDisplayName(activity));
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(paymentMethod.getIcon());
            }

            // Only the last row of the list shows the bottom spacer.
            if(indexOfItem2(this) == getListItemCount() - 1) {
                holder.spacerView.setVisibility(View.VISIBLE);
            } else {
                holder.spacerView.setVisibility(View.GONE);
            }
        }

        boolean isRewardItem() {
            return paymentMethod instanceof AppCurrency;
        }
    }

    /**
     * Holder for option rows. A tap dispatches on the row's item to the coupon picker, card
     * selection, the voucher input or the dry-cleaning time selector.
     */
    protected class OptionViewHolder extends GroupRecyclerViewHolder implements View.OnClickListener {
        private TextView labelView;
        private TextView valueView;
        ImageView iconView;

        View getItemView() {
            return itemView;
        }

        OptionViewHolder(View itemView) {
            super(itemView);

            getItemView().setOnClickListener(this);

            labelView = (TextView) findViewById(R.id.fe_cart_option_label);
            valueView = (TextView) findViewById(R.id.fe_cart_option_value);
            iconView = (ImageView) findViewById(R.id.fe_cart_option_drawable_right);
        }

        public <T extends View> T findViewById(int id) {
            return getItemView().findViewById(id);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                GroupRecyclerItem item = getItem2(position);

                if (item instanceof CouponItem) {
                    onCouponClicked();
                } else if (item instanceof PaymentMethodItem) {
                    showSelectCreditCard();
                } else if (item instanceof PromotionItem) {
                    onPromotionClicked();
                } else if (item instanceof DryCleanerItem) {
                    openDryCleaningTimeSelector();
                }
            }
        }

        /**
         * Opens the time selector with the time window, current selections and shop. The result
         * comes back under 30036.
         */
        private void openDryCleaningTimeSelector() {
            Bundle params = new Bundle();
            Intent intent = new Intent(getActivity(), DryCleaningTimeSelectorActivity.class);
            params.putParcelable("time-window-param", timeWindow);
            params.putParcelable("distribution-time-selections", distributionTimeSelections);
            params.putParcelable("com.cyvivex.ordering.client.SHOP", getCart().getShop());
            intent.putExtras(params);
            startActivityForResult(intent, 30036);
        }

        /**
         * With a coupon applied, asks for confirmation naming the coupon row's text before opening
         * the empty voucher input. Otherwise it opens the input directly.
         */
        private void onPromotionClicked() {
            Coupon selectedCoupon = getCart().getAppliedCoupon();

            if (selectedCoupon != null && selectedCoupon.getPromotionType() == Coupon.PromotionType.COUPON) {
                String existingVoucher = ((OptionItem) getCartRecyclerView().getItem(getCouponItemPosition())).value;

                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.fe_label_message_apply_a_promo, existingVoucher))
                        .setPositiveButton(R.string.fe_button_continue, (dialog, which) -> onApplyPromo(dialog, which))
                        .setNegativeButton(R.string.fe_button_cancel, null)
                        .show();
            } else {
                showVoucherInput("", "");
            }
        }

        private void onApplyPromo(DialogInterface dialog, int which) {
            showVoucherInput("", "");
        }

        private void onCouponClicked() {
            launchCouponPicker();
        }

        void setLabel(String label) {
            if (labelView != null) {
                labelView.setText(label);
            }
        }

        void setValue(String value) {
            if (valueView != null) {
                valueView.setText(value);
            }
        }

        void setClickableState(boolean isClickable) {
            itemView.setClickable(isClickable);
        }

        void setIconVisibility(int visibility) {
            if (iconView != null) {
                iconView.setVisibility(visibility);
            }
        }

        void setValueColor(int color) {
            if (valueView != null) {
                valueView.setTextColor(color);
            }
        }
    }

    /**
     * The icon, shown only while a voucher is applied, removes the cart coupon and resubmits the
     * order. Taps elsewhere behave like any option row.
     */
    protected class PromotionViewHolder extends OptionViewHolder {
        PromotionViewHolder(View itemView) {
            super(itemView);

            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == iconView) {
                Cart cart = getCart();

                if (cart.getAppliedCoupon() != null) {
                    cart.setAppliedCoupon(null);
                }

                submitOrderUpdate(cart.getOrder(), false);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Promotion row showing an applied voucher with its value and first code, or a prompt to enter
     * a code.
     */
    class PromotionItem extends OptionItem<PromotionViewHolder> {

        @Override
        public void onBindViewHolder(PromotionViewHolder holder) {
            bindPromotion(holder);
        }

        public int getType() {
            return R.layout.fe_layout_cart_item_promotion;
        }

        PromotionItem(String title) {
            super(title, null, true);
        }

        public void bindPromotion(PromotionViewHolder holder) {
            super.onBindViewHolder(holder);
            Coupon appliedCoupon = getCart().getAppliedCoupon();
            String title;
            int valueColor;

            if (appliedCoupon != null && appliedCoupon.getPromotionType() == Coupon.PromotionType.VOUCHER) {
                String[] voucherCode = appliedCoupon.getVoucherCode();
                String voucherCodeString = "";

                // A voucher without codes shows an empty code text.
                if (voucherCode != null && voucherCode.length > 0) {
                    voucherCodeString = voucherCode[0];
                }

                // Percentage vouchers show the whole-number percentage; others show the formatted
                // amount in the voucher's own currency.
                title = appliedCoupon.getCouponType() == CouponType.PERCENTAGE_AMOUNT ? getString(R.string.fe_label_selected_coupon_percentage,
                        (int) appliedCoupon.getPercentageValue().getValue(), voucherCodeString)
                        : getString(R.string.fe_label_selected_coupon_amount,
                        Util.formatPrice(getActivity(), appliedCoupon.getAmountValue().getDecimalValue().getValue(),
                                appliedCoupon.getAmountValue().getCurrencyCode(), ""), voucherCodeString);
                valueColor = getResources().getColor(R.color.fe_color02);
                holder.setIconVisibility(View.VISIBLE);
            } else {
                title = getString(R.string.fe_label_enter_promo_code);
                valueColor = getResources().getColor(R.color.fe_color_grey);
                holder.setIconVisibility(View.GONE);
            }

            // The shown text is stored in value, so launchCouponPicker can send it as the selected
            // promo.
            this.value = title;
            holder.setValue(title);
            holder.setValueColor(valueColor);
        }
    }

    /**
     * Coupon row showing an applied COUPON with its value and title, or the number of available
     * coupons with an apply prompt.
     */
    class CouponItem extends OptionItem<OptionViewHolder> {

        @Override
        public void onBindViewHolder(OptionViewHolder holder) {
            bindOption(holder);
        }

        CouponItem(String title) {
            super(title, null, true);
        }

        @Override
        public void bindOption(OptionViewHolder holder) {
            super.bindOption(holder);
            Coupon selectedCoupon = getCart().getAppliedCoupon();
            String title;
            String value;

            if (selectedCoupon != null && selectedCoupon.getPromotionType() == Coupon.PromotionType.COUPON) {
                String couponTitle = selectedCoupon.getTitle();

                value = selectedCoupon.getCouponType() == CouponType.PERCENTAGE_AMOUNT ? getString(R.string.fe_label_selected_coupon_percentage,
                        (int) selectedCoupon.getPercentageValue().getValue(), couponTitle) :
                        getString(R.string.fe_label_selected_coupon_amount,
                                Util.formatPrice(getActivity(), selectedCoupon.getAmountValue().getDecimalValue().getValue(),
                                        selectedCoupon.getAmountValue().getCurrencyCode(), ""), couponTitle);
                title = getString(R.string.fe_label_coupon);
            } else {
                title = String.format(getString(R.string.fe_label_coupon_with_counter), couponCount);
                value = getString(R.string.fe_label_apply_a_coupon);
            }

            // Both texts are stored on the item; onPromotionClicked reads value to name the
            // applied coupon.
            this.value = value;
            this.title = title;
            holder.setLabel(title);
            holder.setValue(value);
            holder.setValueColor(getResources().getColor(R.color.fe_color02));
        }
    }

    /**
     * Base for label-and-value rows. Clickable rows get a visible icon and the link color, and the
     * other rows get no icon and the regular color.
     */
    private class OptionItem<O extends OptionViewHolder> extends AbstractGroupRecyclerItem<O> {
        String title;
        String value;
        boolean clickable;

        @Override
        public void onBindViewHolder(O holder) {
            bindOption((OptionViewHolder) holder);
        }

        public int getType() {
            return R.layout.fe_layout_cart_item_option;
        }

        OptionItem(String title, String value, boolean clickable) {
            this.title = title;
            this.value = value;
            this.clickable = clickable;
        }

        /**
         * This constructor sets a group id; the other leaves the grouping to the base class
         * default.
         */
        OptionItem(int groupId, String title, String value, boolean clickable) {
            super(groupId);

            this.title = title;
            this.value = value;
            this.clickable = clickable;
        }

        public void bindOption(OptionViewHolder holder) {
            super.onBindViewHolder((O) holder);

            holder.setLabel(title);
            holder.setValue(value);

            if (clickable) {
                holder.setClickableState(true);
                holder.setIconVisibility(View.VISIBLE);
            } else {
                holder.setClickableState(false);
                holder.setIconVisibility(View.GONE);
            }

            Activity activity = getActivity();

            int textColorId;

            if (clickable) {
                textColorId = R.color.fe_color_link;
            } else {
                textColorId = R.color.fe_color02;
            }

            holder.setValueColor(ContextCompat.getColor(activity, textColorId));
        }
    }

    private static class PriceViewHolder extends GroupRecyclerViewHolder {

        private TextView labelView;
        private TextView valueView;

        PriceViewHolder(View itemView) {
            super(itemView);

            labelView = (TextView) itemView.findViewById(R.id.fe_cart_label);
            valueView = (TextView) itemView.findViewById(R.id.fe_cart_value);
        }
    }

    /**
     * Price row of a given layout type. The amount is stored as a double. A row with amount 0 and
     * no currency shows no value, which the fee header relies on. Every price row reports group
     * 150, so they all share one group.
     */
    private static class PriceItem extends AbstractGroupRecyclerItem<PriceViewHolder> {
        private int type;
        private String label;
        private String currencyCode;
        protected double amount;

        PriceItem(String label, int type) {
            this.label = label;
            this.type = type;
        }

        PriceItem(String label, double price, String currencyCode, int type) {
            this.label = label;
            this.amount = price;
            this.currencyCode = currencyCode;
            this.type = type;
        }

        /**
         * The currency comes from the Amount, so amount must not be null here.
         */
        PriceItem(String label, Amount amount, int type) {
            this.label = label;
            this.amount = Util.amountToDouble(amount);
            this.currencyCode = amount.getCurrencyCode();
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int getDefaultPadding() {
            return 0;
        }

        @Override
        public void onBindViewHolder(PriceViewHolder holder) {
            bindPrice(holder);
        }

        public void bindPrice(PriceViewHolder holder) {
            super.onBindViewHolder(holder);

            holder.labelView.setText(label);
            holder.itemView.setPadding(0, 0, 0, 0);

            if (amount == 0 && currencyCode == null) {
                holder.valueView.setText("");
            } else {
                holder.valueView.setText(Util.formatPrice(holder.itemView.getContext(), amount, currencyCode,
                        getSignPrefix(holder.itemView.getContext(), amount)));
            }
        }

        /**
         * Example: -3.5 gets the minus label as prefix; 0 and positive amounts get none.
         */
        private String getSignPrefix(Context context, double amount) {
            return amount >= 0 ? "" : context.getString(R.string.fe_label_minus_symbol);
        }

        @Override
        public int getGroupId() {
            return 150;
        }

        @Override
        public int getTopPadding() {
            return 0;
        }

        @Override
        public int getBottomPadding() {
            return 0;
        }
    }

    /**
     * Delivery fee row that shows the zero-fee text when the fee is 0.
     */
    private static class DeliveryPriceItem extends PriceItem {
        @Override
        public void onBindViewHolder(PriceViewHolder holder) {
            bindPrice(holder);
        }

        DeliveryPriceItem(String label, Amount amount, int type) {
            super(label, amount, type);
        }

        @Override
        public void bindPrice(PriceViewHolder holder) {
            super.bindPrice(holder);

            if (amount == 0) {
                holder.valueView.setText(R.string.fe_label_zero_fee);
            }
        }
    }

    private class TitleItemViewHolder extends GroupRecyclerViewHolder {
        private TextView titleView;

        TitleItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.fe_title);
        }
    }

    /**
     * Section title row. It gets top padding only as the first row of its group, plus a small
     * bottom padding.
     */
    private class TitleItem extends AbstractGroupRecyclerItem<TitleItemViewHolder> {
        private String title;

        @Override
        public void onBindViewHolder(TitleItemViewHolder holder) {
            bindTitle(holder);
        }

        @Override
        public int getTopPadding() {
            // Without a position, the row gets no top padding.
            int position = getViewHolder().getAdapterPosition();
            return position != RecyclerView.NO_POSITION && getCartRecyclerView().isFirstItemInGroup(position) ? super.getTopPadding() : 0;
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
        }

        public int getType() {
            return R.layout.fe_layout_cart_item_title;
        }

        TitleItem(int groupId, String title) {
            super(groupId);

            this.title = title;
        }

        public void bindTitle(TitleItemViewHolder holder) {
            super.onBindViewHolder(holder);
            holder.titleView.setText(title);
        }
    }

    /**
     * Title-and-description row that registers the item itself as the click listener, so
     * subclasses decide what a tap does. Each bind resets the enabled and activated states,
     * because RecyclerView reuses holders between rows.
     */
    abstract class TitleDescriptionItem extends AbstractGroupRecyclerItem<AddressInstructionViewHolder> implements View.OnClickListener {
        private final String title;
        private final String description;

        @Override
        public void onBindViewHolder(AddressInstructionViewHolder holder) {
            bindViews(holder);
        }

        TitleDescriptionItem(int groupId, String title, String description) {
            super(groupId);
            this.title = title;
            this.description = description;
        }


        public void bindViews(AddressInstructionViewHolder holder) {
            super.onBindViewHolder(holder);

            TextView titleTV = holder.itemView.findViewById(R.id.fe_title);
            titleTV.setText(title);

            TextView descriptionTV = holder.itemView.findViewById(R.id.fe_descriptions);
            descriptionTV.setText(description);
            descriptionTV.setEnabled(true);
            descriptionTV.setActivated(false);
            holder.itemView.setEnabled(true);

            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_cart_item_title_descriptions;
        }

        @Override
        public int getTopPadding() {
            return 0;
        }
    }

    private class AddressInstructionViewHolder extends GroupRecyclerViewHolder {
        public AddressInstructionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Tapping the instructions opens the address form focused on them. The result comes back under
     * 3003 like any address change.
     */
    class AddressInstructionItem extends TitleDescriptionItem implements View.OnClickListener {
        public AddressInstructionItem(int groupId, String title, String description) {
            super(groupId, title, description);
        }

        @Override
        public void onClick(View v) {
            Bundle extras = AndroidObjectFactory.getInstance().createBundle();
            extras.putBoolean("com.cyvivex.ordering.FOCUS_ON_INSTRUCTIONS", true);
            extras.putSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION",
                    DeliveryAddressConfiguration.ORDER_SUMMARY_CHANGE_ADDRESS_FORM);
            startChangeAddressActivity(3003, extras, getCart().getDeliveryAddress());
        }
    }

    /**
     * Time-frame row. It is enabled only when the shop accepts preorders for the order's type and
     * the cart address, and shown activated otherwise.
     */
    class DistributionTimeFrameItem extends TitleDescriptionItem {

        @Override
        public void onBindViewHolder(AddressInstructionViewHolder holder) {
            bindViews(holder);
        }

        DistributionTimeFrameItem(int groupId, String title, String description) {
            super(groupId, title, description);
        }

        @Override
        public void bindViews(AddressInstructionViewHolder holder) {
            super.bindViews(holder);

            Order order = getCart().getOrder();
            Shop shop = getCart().getShop();
            DistributionType distributionType = order.getDistributionType();
            Address address = getCart().getDeliveryAddress();

            boolean isReadyForOrdering = shop.isAcceptingPreOrders(distributionType, address);

            TextView descriptionTV = holder.itemView.findViewById(R.id.fe_descriptions);
            descriptionTV.setEnabled(isReadyForOrdering);
            descriptionTV.setActivated(!isReadyForOrdering);

            holder.itemView.setEnabled(isReadyForOrdering);
        }

        /**
         * Opens the order-later screen with the current type, time and address; the new time comes
         * back under 61002.
         */
        @Override
        public void onClick(View v) {
            Order order = getCart().getOrder();

            if (order != null) {
                launchOrderLaterActivity(order.getDistributionType(), order.getSelectedPreorderTime(), getCart().getDeliveryAddress(), 61002);
            }
        }

        @Override
        public int getTopPadding() {
            return 0;
        }
    }

    /**
     * Address row whose value puts each comma-separated part on its own line. The delivery fee is
     * shown only for delivery orders, as a plus-prefixed price or the zero-fee text.
     */
    class DistributionAddressItem extends OptionItem<DistributionAddressViewHolder> {
        private Amount amount;
        String subtitle;
        private DistributionType distributionType;

        @Override
        public void onBindViewHolder(DistributionAddressViewHolder holder) {
            bindAddress(holder);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_cart_item_delivery_address;
        }

        /**
         * Example: "A, B,  C" becomes "A\nB\nC", because each comma run and the spaces after it
         * turn into one line break.
         */
        DistributionAddressItem(int groupId, String title, String value, boolean clickable, DistributionType distributionType) {
            super(groupId, title, value.replaceAll(",+\\s*", "\n"), clickable);

            this.distributionType = distributionType;
        }

        DistributionAddressItem(int groupId, String title, String value, String subtitle, boolean clickable, Amount amount, DistributionType distributionType) {
            this(groupId, title, value, clickable, distributionType);
            this.amount = amount;
            this.subtitle = subtitle;
        }

        public void bindAddress(DistributionAddressViewHolder holder) {
            super.bindOption(holder);

            holder.getAddressView().setText(value);
            holder.getItemView().setClickable(clickable);

            if (amount != null) {
                if (distributionType.isDelivery()) {
                    holder.getPriceView().setVisibility(View.VISIBLE);

                    if (Util.amountToDouble(amount) > 0) {
                        holder.getPriceView().setText(Util.formatPrice(getActivity(), amount, getString(R.string.fe_label_plus_symbol)));
                    } else {
                        holder.getPriceView().setText(getResources()
                                .getString(R.string.fe_label_zero_fee));
                    }

                    holder.getPriceView().setTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color02));
                } else {
                    holder.getPriceView().setVisibility(View.GONE);
                }

                // A pickup address always uses the regular color; a delivery address uses the link
                // color only when clickable.
                int textColor = distributionType == DistributionType.PICK_UP
                        ? ContextCompat.getColor(getActivity(), R.color.fe_color02)
                        : ContextCompat.getColor(getActivity(),
                        clickable ? R.color.fe_color_link : R.color.fe_color02);

                holder.getAddressView().setTextColor(textColor);
            }

            // The subtitle, which is the shop name for pickup, is hidden when null.
            holder.getAddressTitleView().setText(subtitle);
            holder.getAddressTitleView().setVisibility(subtitle == null ? View.GONE: View.VISIBLE);
        }

        @Override
        public int getTopPadding() {
            return 0;
        }
    }

    /**
     * Collection or return time row of a dry-cleaning order. Title and value are recomputed from
     * distributionTimeSelections on each bind, so the selections must be non-null whenever these
     * rows are bound.
     */
    class DryCleanerItem extends OptionItem<OptionViewHolder> {

        final boolean isCollection;
        final TimeZone timeZone;

        @Override
        public void onBindViewHolder(OptionViewHolder holder) {
            bindOption(holder);
        }

        DryCleanerItem(int groupId, String title, String value, boolean isCollection, TimeZone timeZone) {
            super(groupId, title, value, true);
            this.isCollection = isCollection;
            this.timeZone = timeZone;
        }

        /**
         * The collection row has no bottom padding; the return row keeps the default.
         */
        @Override
        public int getBottomPadding() {
            return isCollection ? 0 : super.getBottomPadding();
        }

        @Override
        public void bindOption(OptionViewHolder holder) {
            // The texts must be updated before the base bind writes them into the views.
            updateDisplayTimes();
            super.bindOption(holder);
            holder.iconView.setVisibility(View.GONE);
            TextViewCompat.setTextAppearance(holder.labelView, R.style.fe_typography_subheader);
        }

        /**
         * The collection row shows its interval's start day, and the return row shows the end day
         * of the delivery interval. Each day is followed by the interval's own text.
         */
        private void updateDisplayTimes() {
            if (isCollection) {
                title = getString(R.string.fe_label_collection_time_with_colon);
                value = String.format("%s, %s",
                        Util.formatDayWithMonthString(requireContext(),
                                distributionTimeSelections.getCollectionInterval().getIntervalStart(), timeZone),
                        distributionTimeSelections.getCollectionInterval().toString());
            } else {
                title = getString(R.string.fe_label_return_time_with_colon);
                value = String.format("%s, %s",
                        Util.formatDayWithMonthString(requireContext(),
                                distributionTimeSelections.getDeliveryInterval().getIntervalEnd(), timeZone),
                        distributionTimeSelections.getDeliveryInterval().toString());
            }
        }
    }

    /**
     * Address row holder. A tap on a DistributionAddressItem opens address selection under 3003.
     */
    class DistributionAddressViewHolder extends OptionViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView priceView;
        private TextView addressTitleView;

        public TextView getAddressView() {
            return titleView;
        }

        public TextView getPriceView() {
            return priceView;
        }

        @Override
        public View getItemView() {
            return itemView;
        }

        public TextView getAddressTitleView() {
            return addressTitleView;
        }

        DistributionAddressViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.fe_cart_pickup_delivery_address);
            priceView = (TextView) itemView.findViewById(R.id.fe_cart_delivery_price);
            addressTitleView = (TextView) itemView.findViewById(R.id.fe_address_title);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                GroupRecyclerItem item = getItem2(position);

                if (!(item instanceof DistributionAddressItem)) {
                    return;
                }

                Bundle extras = AndroidObjectFactory.getInstance().createBundle();
                extras.putSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION",
                        DeliveryAddressConfiguration.ORDER_SUMMARY_SELECT_ADDRESS);
                startChangeAddressActivity(3003, extras, getCart().getDeliveryAddress());
            }
        }
    }

    /**
     * Pickup/delivery radio row. The radios appear only for shops offering both, with the order's
     * type checked and a medium bottom padding; otherwise there is a small bottom padding and no
     * radios.
     */
    private static class DistributionMethodItem extends AbstractGroupRecyclerItem<DistributionMethodViewHolder> {

        DistributionType distributionType;
        Shop.ShopDistributionType shopDistributionType;

        @Override
        public void onBindViewHolder(DistributionMethodViewHolder holder) {
            bindMethod(holder);
        }

        DistributionMethodItem(int groupId, DistributionType distributionType, Shop.ShopDistributionType shopDistributionType) {
            super(groupId);

            this.distributionType = distributionType;
            this.shopDistributionType = shopDistributionType;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_cart_item_delivery_method;
        }

        public void bindMethod(DistributionMethodViewHolder holder) {
            super.onBindViewHolder(holder);

            int bottomPadding;

            if (shopDistributionType == Shop.ShopDistributionType.PICK_UP_DELIVERY) {
                holder.radioGroup.setVisibility(View.VISIBLE);
                bottomPadding = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.fe_space_medium);

                if (distributionType == DistributionType.PICK_UP) {
                    holder.radioGroup.check(R.id.fe_pickup_radio_button);
                } else {
                    holder.radioGroup.check(R.id.fe_delivery_radio_button);
                }
            } else {
                bottomPadding = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
                holder.radioGroup.setVisibility(View.GONE);
            }

            holder.itemView.setPadding(getDefaultPadding(), getTopPadding(), getDefaultPadding(), bottomPadding);
        }
    }

    /**
     * Pickup button taps select PICK_UP, and every other tap selects DELIVERY.
     */
    private class DistributionMethodViewHolder extends GroupRecyclerViewHolder implements View.OnClickListener {
        private RadioGroup radioGroup;
        private TextView titleView;

        DistributionMethodViewHolder(View itemView) {
            super(itemView);
            radioGroup = itemView.findViewById(R.id.fe_cart_delivery_radio_group);

            RadioButton pickup = itemView.findViewById(R.id.fe_pickup_radio_button);
            RadioButton delivery = itemView.findViewById(R.id.fe_delivery_radio_button);

            titleView = itemView.findViewById(R.id.fe_title);
            titleView.setText(R.string.fe_label_order_summary_delivery_method_header);

            pickup.setOnClickListener(this);
            delivery.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            selectDistributionMethod(id == R.id.fe_pickup_radio_button ? DistributionType.PICK_UP : DistributionType.DELIVERY);
        }
    }

    /**
     * Tip row with one button per configured percentage option and a custom amount button.
     * Percentage buttons select their option and resubmit, and the custom button opens the amount
     * input under 3014. The label and the highlighted button follow tipOptionData.
     */
    private class TipItem extends AbstractGroupRecyclerItem<TipViewHolder> implements View.OnClickListener {

        private TipInformation tipInformation;
        private String currencyCode;

        @Override
        public void onBindViewHolder(TipViewHolder holder) {
            bindTipViewHolder(holder);
        }

        @Override
        public TipViewHolder onCreateViewHolder(BaseFragment fragment, ViewGroup parent) {
            return createTipViewHolder(fragment, parent);
        }

        TipItem(TipInformation tipInformation, String currencyCode) {
            this.tipInformation = tipInformation;
            this.currencyCode = currencyCode;
        }

        public int getType() {
            return R.layout.fe_layout_option_tip;
        }

        public TipViewHolder createTipViewHolder(BaseFragment fragment, ViewGroup parent) {
            TipViewHolder viewHolder = super.onCreateViewHolder(fragment, parent);

            addTipButtons(viewHolder.percentageLayout, tipInformation.getTipOptionDisplayStrings());

            // With no percentage options, only the custom button and the tip label remain.
            if (tipInformation.getTipOptionDisplayStrings().size() == 0) {
                viewHolder.percentageLayout.setVisibility(View.GONE);
            }

            viewHolder.customAmountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTipButtonSelected(v);
                    String title = String.format(getString(R.string.fe_label_custom_tip_amount), CurrencyFormatType.SHORT.getCurrencySymbol(getActivity(), getCart().getShop().getCurrencyCode()));

                    String subtitle = "";
                    String tipValue = CurrencyFormatType.LONG.getCurrencySymbol(getActivity(), getCart().getShop().getCurrencyCode());
                    int okButtonText = R.string.fe_button_apply;
                    int cancelButtonText = R.string.fe_button_cancel;
                    int inputMode = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

                    GetUserInputActivity.startUserInputActivity(OrderSummaryFragment.this,
                            new UserInputConfig(title, subtitle,
                                    tipValue, "",
                                    okButtonText, cancelButtonText,
                                    inputMode, true, false, 10),
                            3014);
                }
            });

            return viewHolder;
        }

        /**
         * Highlights the tapped button and, unless it is the custom one, selects the option at its
         * index with a resubmit. The index matches because the buttons were added in option order
         * with the custom button last.
         */
        private void onTipButtonSelected(View view) {
            int viewId = view.getId();
            List<View> tipButtonViews = getTipButtonViews();

            dismissMessage();

            int index = 0;
            for (View modifiedView : tipButtonViews) {
                modifiedView.setSelected(viewId == modifiedView.getId());

                if (viewId == modifiedView.getId() && !isCustomTipButton(viewId)) {
                    selectTipOption(tipInformation.getTipOption(index), !isCustomTipButton(viewId));
                }

                index++;
            }
        }

        /**
         * Inflates one equally weighted button per option, each with a generated id. The first
         * button has no start margin and the last a larger end margin.
         */
        private void addTipButtons(ViewGroup container, List<String> tipOptionDisplayStrings) {
            TextView[] tipViews = new TextView[tipOptionDisplayStrings.size()];
            Context context = getActivity();
            LayoutInflater inflater = LayoutInflater.from(context);
            int index = 0;

            for (String option : tipOptionDisplayStrings) {
                int margin = getActivity().getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
                int endMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
                
                tipViews[index] = (TextView) inflater.inflate(R.layout.fe_layout_tip_button, container, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.fe_icon_big), 1);
                params.setMargins(index == 0 ? 0 : margin, 0, index == tipOptionDisplayStrings.size() - 1 ? endMargin : margin, 0);
                tipViews[index].setLayoutParams(params);
                // Generated ids keep the buttons apart, so onTipButtonSelected can match the
                // tapped view by id.
                tipViews[index].setId(View.generateViewId());
                tipViews[index].setText(option);
                tipViews[index].setOnClickListener(this);

                container.addView(tipViews[index], index);
                index++;
            }
        }

        /**
         * Observers registered with the activity are removed before observing again, so a rebound
         * holder leaves one observer. The observer reads the current selection rather than the
         * value it receives.
         */
        public void bindTipViewHolder(TipViewHolder holder) {
            super.onBindViewHolder(holder);
            
            tipOptionData.removeObservers(getActivity());
            tipOptionData.observe(getActivity(), new Observer() {
                @Override
                public void onChanged(Object object) {
                    applyTipOption((TipOption) object);
                }

                public void applyTipOption(TipOption tipOption) {
                    holder.tipValueView.setText(Util.formatPrice(holder.itemView.getContext(), getSelectedTipOption().getTipValue(), currencyCode,
                            getString(R.string.fe_label_plus_symbol)));
                    
                    List<View> tipButtonViews = getTipButtonViews();
                    View selectedButton = null;
                    // A percentage of -1 marks a custom tip and highlights the custom button;
                    // otherwise the option's position in the list picks the button.
                    if (getSelectedTipOption().getTipPercentage() != -1) {
                        int tipOptionIndex = tipInformation.findPositionOfTipOptionInList(getSelectedTipOption());
                        selectedButton = tipButtonViews.get(tipOptionIndex);
                    } else {
                        selectedButton = holder.customAmountButton;
                    }

                    if (selectedButton != null) {
                        for (View modifiedView : tipButtonViews) {
                            boolean isSelected = selectedButton.getId() == modifiedView.getId();
                            modifiedView.setSelected(isSelected);
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            onTipButtonSelected(view);
        }

        private boolean isCustomTipButton(int viewId) {
            return viewId == getViewHolder().customAmountButton.getId();
        }

        /**
         * Returns the percentage buttons in layout order, followed by the custom button.
         */
        private List<View> getTipButtonViews() {
            List<View> views = new ArrayList<>();
            TipViewHolder viewHolder = getViewHolder();

            int childCount = viewHolder.percentageLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                views.add(viewHolder.percentageLayout.getChildAt(i));
            }

            views.add(viewHolder.customAmountButton);

            return views;
        }
    }

    /**
     * Holder of the tip row. The custom button label shows the shop currency's short symbol.
     */
    private class TipViewHolder extends GroupRecyclerViewHolder {
        private TextView tipValueView;
        private LinearLayout percentageLayout;
        private TextView customAmountButton;


        TipViewHolder(View itemView) {
            super(itemView);

            tipValueView = (TextView) itemView.findViewById(R.id.fe_tip_value);
            percentageLayout = (LinearLayout) itemView.findViewById(R.id.fe_percentage_tip_selection_layout);
            customAmountButton = (TextView) itemView.findViewById(R.id.fe_tip_amount_button);

            customAmountButton.setText(String.format(getString(R.string.fe_label_custom_tip_amount),
                    CurrencyFormatType.SHORT.getCurrencySymbol(getActivity(), getCart().getShop().getCurrencyCode())));
        }
    }

    /**
     * Keys for the two payment rows kept in itemsByType.
     */
    private enum ItemType {
        PAYMENT_METHOD_CARD,
        PAYMENT_METHOD_REWARD
    }
}
