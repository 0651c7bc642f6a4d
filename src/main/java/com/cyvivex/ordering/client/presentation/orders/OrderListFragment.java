/*
 * Shows the signed-in user's current orders in a swipe-to-refresh list, with an empty state, a
 * periodic feedback card and a reward popup after a new order. API results pass through
 * processAPIResult into processCachedData, which sorts them newest first. Items are only built
 * once the reward configuration Single emits. refresh, the logout event and the cloud-message
 * receiver each update orderId or the placed-order fields before asking for a reload through the
 * inherited refreshFragmentData. Shared preferences hold the stored order id, the feedback counter
 * and the opt-out flags, which the refresh path and the feedback card both read and write.
 */
package com.cyvivex.ordering.client.presentation.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.activity.WebViewActivity;
import com.cyvivex.core.adapter.AbstractRecyclerItem;
import com.cyvivex.core.adapter.RecyclerAdapter;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.event.BottomNavRefreshInterface;
import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.fragment.SingleRequestFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.ExtensionsKt;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.core.view.RecyclerView;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.event.OrderListChangedEvent;
import com.cyvivex.ordering.client.event.OrderListRefreshImpl;
import com.cyvivex.ordering.client.event.OrderPlacedRefreshImpl;
import com.cyvivex.ordering.client.event.UserLoggedOutEvent;
import com.cyvivex.ordering.client.fragment.GetHelpFragment;
import com.cyvivex.ordering.client.fragment.OrderingSingleRequestFragment;
import com.cyvivex.ordering.client.fragment.TrackOrderFragment;
import com.cyvivex.ordering.client.impl.OrderingShortcutManagerImpl;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.model.DeepLink;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.ContactDetails;
import com.cyvivex.ordering.common.model.DistributionMethod;
import com.cyvivex.ordering.common.model.DistributionTimeSelections;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.DryCleanerInterval;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.messaging.CloudMessage;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.util.NullableComparator;
import com.cyvivex.wallet.fragment.RewardFAQFragment;
import com.cyvivex.wallet.model.RewardConfiguration;
import com.cyvivex.wallet.model.RewardType;
import com.cyvivex.wallet.spi.WalletSettings;

import icepick.State;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Requests take no parameters (Void) and return an Order array.
 */
public class OrderListFragment extends OrderingSingleRequestFragment<Void, Order[]>
		implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BottomNavFragment {
	/**
	 * Shared-preferences key whose integer value, 0 when unset, is sent as the "val" parameter
	 * with every feedback analytics event.
	 */
	public static final String NUM_PAYMENT_FEEDBACK_THRESHOLD_KEY = "num-payment-feedback-threshold-key";

	private TextView emptyStateMessage;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView<AbstractRecyclerItem> ordersList;
	private TextView emptyStateButton;
	private UserManager userManager;
	private ViewFlipper viewFlipper;
	/**
	 * Reset to false whenever the content view is built, then restored from and saved to the
	 * Bundle under "receipt_dialog_shown".
	 */
	private boolean receiptDialogShown;

	/**
	 * Saved and restored by the generated Icepick injector; refresh, the cloud-message receiver
	 * and clearOrderStatus all write it.
	 */
	@State
	String orderId;

	/**
	 * Set only by an order-placed refresh. While it is non-null the next list build may show the
	 * reward dialog; it is cleared once that dialog shows or the feedback card is removed, so the
	 * popup appears at most once per placed order.
	 */
	private Order placedOrder;
	private CloudMessageReceiver cloudMessageReceiver;
	private SharedPreferences preferences;
	private String submitFeedbackUrl;
	/**
	 * Reward from the last placed order; null is read as 0.0, which never triggers the dialog.
	 */
	private Double rewardEarned;
	private RewardType rewardType;
	/**
	 * Last array handed to processCachedData; clearOrderStatus treats null and empty alike.
	 */
	private Order[] orders;
	private WalletSettings walletSettings;
	/**
	 * Holds the pending reward-configuration subscription. onDestroyView clears it so the callback
	 * cannot write to view fields that have been set to null; clear() rather than dispose() keeps
	 * the container usable when the view is rebuilt.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * The application settings object is cast to both ClientSettings and WalletSettings, so it
	 * must implement both interfaces.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FragmentActivity activity = getActivity();
		preferences = BaseApplication.getSharedPreferences();
		setSavingStateAllowed(SingleRequestFragment.SaveMode.FALSE);
		// Read once here; an empty value makes sendFeedback fall back to an email link.
		submitFeedbackUrl = ((ClientSettings)FansOrdering.getApplicationSettings()).getSubmitFeedbackUrl(activity);
		cloudMessageReceiver = new CloudMessageReceiver();
		walletSettings = (WalletSettings)FansOrdering.getApplicationSettings();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here also delivers any sticky UserLoggedOutEvent posted while the fragment
		// was stopped, and onEvent then consumes it.
		EventBus.getDefault().register(this);
		Activity activity = getActivity();
		// The cloud-message action is scoped to this app's package. The high priority places this
		// receiver ahead of lower-priority ones in the ordered broadcast, so it can abort the
		// broadcast after handling an order link.
		IntentFilter filter = new IntentFilter(activity.getPackageName() + ".HANDLE_CLOUD_MESSAGE");
		filter.setPriority(1000);
		activity.registerReceiver(cloudMessageReceiver,	filter);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fe_fragment_orders_list, group, false);
		viewFlipper = view.findViewById(R.id.fe_order_list_view_flipper);
		refreshLayout = view.findViewById(R.id.fe_orders_swipe_refresh);
		emptyStateButton = view.findViewById(R.id.fe_transaction_list_button);
		emptyStateButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		ordersList = view.findViewById(R.id.fe_orders_list);
		ordersList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Starts with an empty adapter; the reward-configuration callback in processCachedData
		// fills it later.
		ordersList.setAdapter(new RecyclerAdapter<>(this, new ArrayList<>()));
		receiptDialogShown = false;
		emptyStateMessage = view.findViewById(R.id.fe_text_empty_state_message);
		if (savedInstanceState != null) {
			receiptDialogShown = savedInstanceState.getBoolean("receipt_dialog_shown");
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("receipt_dialog_shown", receiptDialogShown);
	}

	@Override
	public void onDestroyView() {
		disposables.clear();
		// Dropping the view references lets the old hierarchy be collected while the fragment
		// lives on; onEvent checks ordersList for null because of this.
		refreshLayout = null;
		ordersList = null;
		viewFlipper = null;
		emptyStateMessage = null;
		emptyStateButton = null;
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		// Undoes both registrations from onStart, so the two methods must stay paired;
		// unregistering a receiver that is not registered throws.
		getActivity().unregisterReceiver(cloudMessageReceiver);
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public Order[] doApiCall(Orderer api, Void[] params, AsyncTask asyncTask, int apiCallId) throws OrderingException {
		// With no signed-in user no request is made and null is returned, which the list code
		// handles as zero orders.
		if (scheduleRefresh()) return api.getOrders();
		else return null;
	}

	@Override
	public Order[] loadCachedData(Orderer api, Void[] params) throws OrderingException {
		// Uses the same sign-in gate as doApiCall but reads cached orders instead of making a
		// request.
		if (scheduleRefresh()) return api.getCachedOrders();
		else return null;
	}

	@Override
	public void processCachedData(Order[] cachedData) {
		// For null input the count is 0. Otherwise it is the array length, which includes null
		// entries that buildItems later skips.
		int orderCount;
		if (cachedData != null) {

			// orders and cachedData are the same array, so the sort below reorders the caller's
			// array in place; processAPIResult passes in its own copy, so the original result is
			// left alone.
			orders = cachedData;
			orderCount = orders.length;
			// Newest orders first; orders without a creation date sort last.
			Arrays.sort(orders, Collections.reverseOrder(new NullableComparator(){
				@Override
				protected Comparable getComparable(Object o) {
					return resolveComparable((Order)o);
				}

				@Override
				protected Comparable getDefaultComparable() {
					return defaultDate();
				}

				// Orders are keyed by creation date. defaultDate supplies the epoch for the
				// comparator's null case, which is the smallest date and so lands last under
				// reverseOrder.
				protected Date resolveComparable(Order object){
					return object.getCreatedAt();
				}

				protected Date defaultDate(){
					return new Date(0L);
				}
			}));

			// The list is filled only when the reward configuration arrives. The callback reads
			// the orders sorted here (the field may be cleared meanwhile, e.g. by a logout).
			disposables.add(RewardConfiguration.Companion.getSingle(getActivity())
					.subscribe(new Consumer<RewardConfiguration>(){
						@Override
						public void accept(RewardConfiguration rewardConfiguration) throws Exception{
							applyRewardConfiguration(rewardConfiguration);
						}

						public void applyRewardConfiguration(RewardConfiguration rewardConfiguration){
							final List<AbstractRecyclerItem> items = buildItems(cachedData);
							// The feedback card is put on top only if shouldShowFeedback passes at
							// the moment the configuration arrives.
							if (shouldShowFeedback()) {
								items.add(0, new FeedbackItem());
							}
							if(rewardConfiguration.getEnabled()){
								// The reward dialog needs rewards enabled in the configuration, a
								// placed order that has not been cleared, and a positive reward.
								// Example: rewardEarned 5.0 with a placed order shows it; a null
								// rewardEarned becomes 0.0 and shows nothing.
								double reward = OrderListFragment.this.rewardEarned != null ? rewardEarned : 0.0d;
								if (hasPlacedOrder() && reward > 0.0d) {
									RewardEarnedDialog.showRewardEarned(OrderListFragment.this, reward, rewardType);
								}
							}

							// Flipper child 0 holds the list and child 1 the empty state.
							if (cachedData.length > 0) viewFlipper.setDisplayedChild(0);
							else showEmptyState();
							ordersList.setItems(items);

						}
					}));
		} else {
			orderCount = 0;
			showEmptyState();
		}
		// Posted for both null and non-null input, before the reward callback has filled the list.
		EventBus.getDefault().post(new OrderListChangedEvent(orderCount));
	}

	/**
	 * The wording depends on sign-in. A signed-in user with no orders gets the no-tracked-orders
	 * message, and a signed-out user gets the login text; onClick uses the same check to choose
	 * the button's action.
	 */
	private void showEmptyState() {
		viewFlipper.setDisplayedChild(1);
		if (scheduleRefresh()) {
			emptyStateMessage.setText(R.string.fe_label_no_current_orders_tracked);
			emptyStateButton.setText(R.string.fe_cart_empty_state_button_title);
		} else {
			emptyStateMessage.setText(R.string.fe_label_no_current_order_message);
			emptyStateButton.setText(R.string.fe_label_login_login);
		}
	}

	/**
	 * True only after onAPIProviderObtained has supplied a UserManager and that manager reports a
	 * signed-in user; before then every caller acts as if the user were signed out.
	 */
	private boolean scheduleRefresh() {
		return userManager != null && userManager.isUserLoggedIn();
	}

	@Override
	public void processAPIResult(Order[] result, int apiCallId) {
		// The copy comes from Util.deepCopyArray with Order.CREATOR, and processCachedData then
		// sorts that copy in place rather than result.
		orders = Util.deepCopyArray(result, Order.CREATOR);
		processCachedData(orders);
		// Runs after processCachedData has replaced orders, so a null or empty result clears the
		// stored order id and the shortcut.
		clearOrderStatus();
		// Stops the pull-to-refresh spinner that onRefresh started.
		refreshLayout.setRefreshing(false);
	}

	/**
	 * With no orders left, this removes the stored order id (putString with null removes the key)
	 * and resets orderId. On API 25 or higher, where app shortcuts exist, it also deletes the
	 * last-order-status shortcut.
	 */
	private void clearOrderStatus() {
		if (orders == null || orders.length == 0) {
			final OrderingShortcutManagerImpl shortcutManager = new OrderingShortcutManagerImpl();
			preferences.edit().putString("com.cyvivex.ordering.client.ORDER_ID", null).apply();
			orderId = null;
			if (Build.VERSION.SDK_INT >= 25) shortcutManager.removeShortCut(getContext(), "last-order-status-shortcut");
		}
	}

	/**
	 * Null entries are skipped, so the item count can be lower than the length reported in
	 * OrderListChangedEvent; every item shares this fragment's UserManager.
	 */
	private List<AbstractRecyclerItem> buildItems(Order[] apiResult) {
		final List<AbstractRecyclerItem> items = new ArrayList<>();
		for (final Order order : apiResult) {
			if (order != null) {
				items.add(new CurrentTransactionItem(this, order, userManager));
			}
		}
		return items;
	}

	private boolean hasPlacedOrder() {
		return placedOrder != null;
	}

	@Override
	protected void onAPIProviderObtained(Orderer api) {
		super.onAPIProviderObtained(api);
		userManager = api.getUserManager();
	}

	@Override
	public void onRefresh() {
		refreshFragmentData();
	}

	@Override
	public void onClick(View view) {

		if (view == emptyStateButton) {
			// Signed-in users are sent on through navigateTo(this, 0); signed-out users get a
			// login request with code 0.
			if (scheduleRefresh()) navigateTo(this, 0);
			else getAuthenticationHelper().requestLogin(0);
		}
	}

	// The feedback prompt appears on every third counted order unless the user opted out.
	private boolean shouldShowFeedback() {
		// The counter reads as 1 when unset and grows by one for each placed order and each
		// removed feedback card. Example: at 1 and 2 no card shows, at 3 one shows, removing it
		// makes 4, and the next card appears at 6. should-show-feedback-dialog set to false stops
		// the card for good.
		return preferences.getBoolean("should-show-feedback-dialog", true) && preferences.getInt("feedback-shown-counter", 1) % 3 == 0;
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 2)
	public void onEvent(UserLoggedOutEvent event) {
		if (ordersList != null) {
			ordersList.scrollToPosition(0);
		}
		refreshFragmentData();
		EventBus.getDefault().removeStickyEvent(event);
	}

	@Override
	public void refresh(BottomNavRefreshInterface refreshData) {
		if (refreshData instanceof OrderListRefreshImpl) {
			// Stores the order id to focus on, then reloads.
			orderId = ((OrderListRefreshImpl)refreshData).getOrderId();
			refreshFragmentData();
		} else if (refreshData instanceof OrderPlacedRefreshImpl) {
			OrderPlacedRefreshImpl placedRefresh = (OrderPlacedRefreshImpl)refreshData;
			OrderingShortcutManagerImpl shortcutManager = new OrderingShortcutManagerImpl();
			// For a placed order this records its id in orderId and in preferences, and rebuilds
			// the last-order-status shortcut on API 25+. It also adds one to the feedback counter
			// and keeps the reward data for the dialog that the reload may show.
			placedOrder = placedRefresh.getOrder();
			orderId = placedOrder.getId();
			preferences.edit().putString("com.cyvivex.ordering.client.ORDER_ID", orderId).apply();
			if (Build.VERSION.SDK_INT >= 25) {
				shortcutManager.removeShortCut(getContext(), "last-order-status-shortcut");
				shortcutManager.addShortcuts(getContext(), "last-order-status-shortcut");
			}


			if (shouldShowFeedback())
				preferences.edit().putInt("feedback-shown-counter", preferences.getInt("feedback-shown-counter", 1) + 1).apply();
			else
				preferences.edit().putInt("feedback-shown-counter", preferences.getInt("feedback-shown-counter", 1) + 1).apply();
			rewardEarned = placedRefresh.getRewardEarned();
			rewardType = placedRefresh.getRewardType();
			refreshFragmentData();
		}
	}

	/**
	 * Called after the reward dialog is shown and when the feedback card is removed, which keeps
	 * the reward dialog from appearing on later list builds.
	 */
	private void clearPlacedOrder() {
		placedOrder = null;
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		// 58005 is the request code used when an order card pushes the track-order screen; a
		// RESULT_OK from it reloads the list.
		if (requestCode == 58005 && responseCode == Activity.RESULT_OK) refreshFragmentData();
		super.onActivityResult(requestCode, responseCode, data);
	}

	@Override
	protected AnalyticsEvent getAnalyticsEvent() {
		return new AnalyticsEvent("screen_change", "order_orders_list_screen", null);
	}

	@Override
	public String getToolbarTitle() { return getString(R.string.fe_label_orders_title);
	}

	/**
	 * ConfirmCloseOrderDialog.dialogType is compared against these ordinals.
	 */
	public enum DialogType {
		CLOSE_ORDER_DIALOG, VIEW_RECEIPT_DIALOG
	}
	/**
	 * Type, order id and user manager live in static fields written by
	 * showConfirmCloseOrderDialog, so every instance shares them and reads what the last call
	 * stored.
	 */
	public static class ConfirmCloseOrderDialog extends BaseDialogFragment<OrderListFragment> implements DialogInterface.OnClickListener {
		static int dialogType;
		static String orderId;
		private static UserManager userManager;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The close type offers cancel and stop-tracking buttons. Any other type shows the
			// stopped-tracking message with a view-receipt button; its OK button has no listener
			// and only dismisses.
			if (dialogType == DialogType.CLOSE_ORDER_DIALOG.ordinal()) return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.fe_label_stop_tracking_order_title)
					.setMessage(R.string.fe_label_stop_tracking_order_message)
					.setNegativeButton(R.string.fe_button_cancel, this)
					.setPositiveButton(R.string.fe_label_stop_tracking_order, this)
					.create();
			else
				return new AlertDialog.Builder(getActivity())
						.setTitle(R.string.fe_label_have_stopped_tracking_order_title)
						.setMessage(R.string.fe_label_have_stopped_tracking_order_message)
						.setPositiveButton(R.string.fe_label_view_receipt, this)
						.setNegativeButton(R.string.fe_button_ok, null)
						.create();
		}

		public static void showConfirmCloseOrderDialog(OrderListFragment fragment, int type, String id, UserManager manager) {
			userManager = manager;
			dialogType = type;
			orderId = id;
			new ConfirmCloseOrderDialog().show(fragment, "close-order");
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the receipt variant acts. It opens the wallet's transaction-details screen
			// through an implicit action, passing the order as the reference and the signed-in
			// user.
			if (dialogType == DialogType.CLOSE_ORDER_DIALOG.ordinal()) {
				// Nothing to do for the close confirmation.
			} else if (dialogType == DialogType.VIEW_RECEIPT_DIALOG.ordinal()) {
				dialog.dismiss();
				Bundle extras = new Bundle();
				extras.putString("com.cyvivex.wallet.REFERENCE_TYPE", "order");
				extras.putString("com.cyvivex.wallet.REFERENCE_ID", orderId);
				extras.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", userManager.getLoggedInUser());
				ImplicitIntentLauncher.startActivity(getActivity(), "com.cyvivex.wallet.START_TRANSACTION_DETAILS", extras);
			}
		}
	}

	/**
	 * Card for one order. The base OrderItem binds the shared parts, and bindTransaction adds the
	 * status, timing and action buttons.
	 */
	private class CurrentTransactionItem extends OrderItem {
		@Override
		public RecyclerViewHolder onCreateViewHolder(BaseFragment fragment, ViewGroup parent) {
			// getType serves as the layout resource to inflate.
			return new CurrentTransactionHolder(LayoutInflater.from(parent.getContext()).inflate(getType(), parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerViewHolder viewHolder) {
			bindTransaction((CurrentTransactionHolder)viewHolder);
		}

		/**
		 * Both overloads route to bindTransaction, so the holder must be a
		 * CurrentTransactionHolder, which onCreateViewHolder always creates.
		 */
		@Override
		public void onBindViewHolder(OrderItemHolder viewHolder) {
			bindTransaction((CurrentTransactionHolder)viewHolder);
		}

		public CurrentTransactionItem(Fragment fragment, Order order, UserManager userManager) {
			super(fragment, order, userManager);
		}

		private void openGetHelp() {
			OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "order_orders_list_call_btn");
			pushFragment(OrderListFragment.this, new GetHelpFragment(), GetHelpFragment.createSpecificBundle(order));
		}

		/**
		 * Order matters because holders are recycled. Defaults are reset first (status text and
		 * buttons visible, interval layout hidden, flipper child 0). Then the main button is set
		 * up by distribution type, the shop section sets its visibility and adds a help button,
		 * and the interval section may switch to flipper child 2. Last, the status switch tints
		 * the progress steps or flips to child 1 for cancelled and closed orders.
		 */
		public void bindTransaction(final CurrentTransactionHolder holder) {
			super.onBindViewHolder(holder);
			Address deliveryAddress = order.getAddress();
			DistributionMethod method = order.getDistributionMethod();
			holder.statusText.setVisibility(View.VISIBLE);
			holder.layoutButtons.setVisibility(View.VISIBLE);
			holder.orderItemsLayout.setVisibility(View.GONE);
			holder.statusFlipper.setDisplayedChild(0);
			// The main button starts disabled and hidden; only the directions branch, the shop
			// check or the OUT_FOR_DELIVERY case turn it on.
			final TextView actionMainButton = createActionButton(getContext(), R.style.fe_button_primary_minor);
			actionMainButton.setEnabled(false);
			actionMainButton.setVisibility(View.GONE);
			holder.layoutButtons.addView(actionMainButton);
			setEstimateText(holder.dateText, order, method);
			final DistributionType distributionType = method.getDistributionType();
			if (distributionType != null) {
				if (distributionType.isDelivery()) {
					actionMainButton.setText(R.string.fe_track_order_button);
					// For delivery, the button opens tracking with the order serialized under the
					// ORDER key, using the request code that onActivityResult checks. It stays
					// disabled until the OUT_FOR_DELIVERY case.
					actionMainButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							final Bundle extras = new Bundle();
							extras.putSerializable("com.cyvivex.ordering.client.fragment.ORDER", order);
							pushFragmentForResult(OrderListFragment.this, new TrackOrderFragment(), extras,58005);
						}
					});
				} else if (deliveryAddress != null && deliveryAddress.isDeliveryAddressSearchableOnMap()) {
					// Non-delivery orders with a map-searchable address get an enabled directions
					// button; when no map app exists, a message is shown instead.
					actionMainButton.setEnabled(true);
					actionMainButton.setVisibility(View.VISIBLE);
					actionMainButton.setText(R.string.fe_label_order_directions);
					actionMainButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "order_orders_list_direction_btn");
							final Address deliveryAddress = order.getAddress();
							if (deliveryAddress != null) {
								try {
									deliveryAddress.showOnMap(getActivity());
								} catch (ActivityNotFoundException transactionItem) {
									showMessage(getString(R.string.fe_message_not_found_app), null,null);
								}
							}
						} });
				}
			}
			final Shop shop = order.getShop();
			if (shop != null) {
				if (distributionType != null && distributionType.isDelivery()) {
					// For delivery orders visibility follows isOrderTrackingAvailable; pickup
					// orders keep whatever the directions branch set.
					actionMainButton.setVisibility(order.isOrderTrackingAvailable() ? View.VISIBLE : View.GONE);
				}
				final ContactDetails contactDetails = shop.getContactDetails();
				// A help button is added only when the shop has a phone number. It gets a leading
				// margin only if the main button is visible at this point, which is before the
				// interval section may hide it.
				if (contactDetails != null && !TextUtils.isEmpty(contactDetails.getPhoneNumber())) {
					final TextView actionSecondaryButton = createActionButton(getContext(), R.style.fe_button_secondary_minor, R.string.fe_menu_help);
					if (actionMainButton.getVisibility() == View.VISIBLE) {
						ExtensionsKt.setMargins(actionSecondaryButton, (int)getResources().getDimension(R.dimen.fe_space_regular), -1, -1, -1);
					}
					actionSecondaryButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openGetHelp();
						}
					});
					holder.layoutButtons.addView(actionSecondaryButton);
				}
			}
			Order.Status orderStatus = order.getStatus();
			if (orderStatus != null) {
				// Interval data needs both a status and a shop, because the shop's time zone is
				// passed in. When intervals are present, the card shows flipper child 2 with
				// collection and return day and time plus a two-line address, and hides the main
				// button and the estimate text.
				final DistributionTimeSelections deliveryTimeSelections = shop != null ? order.getDistributionTimeSelections(shop.getTimeZone()) : null;
				if (deliveryTimeSelections != null) {
					final DryCleanerInterval collectionInterval = deliveryTimeSelections.getCollectionInterval();
					final DryCleanerInterval returnInterval = deliveryTimeSelections.getDeliveryInterval();
					// The address formatter must return at least two lines; only the first two are
					// shown.
					final String deliveryAddressParts[] = order.getDistributionMethod().getAddress().formatTwoLineAddress(getContext());
					holder.statusFlipper.setDisplayedChild(2);
					holder.orderItemsLayout.setVisibility(View.VISIBLE);
					actionMainButton.setVisibility(View.GONE);
					holder.dateText.setVisibility(View.GONE);
					holder.collectionDay.setText(Util.formatDayWithMonthString(requireContext(), collectionInterval.getIntervalStart(), collectionInterval.getTimeZone()));
					holder.collectionTime.setText(getString(R.string.fe_label_order_distribution_time, collectionInterval.getIntervalStartHours(), collectionInterval.getIntervalEndHours()));
					holder.returnDay.setText(Util.formatDayWithMonthString(requireContext(), returnInterval.getIntervalStart(), returnInterval.getTimeZone()));
					holder.returnTime.setText(getString(R.string.fe_label_order_distribution_time, returnInterval.getIntervalStartHours(), returnInterval.getIntervalEndHours()));
					holder.deliveryAddress.setText(String.format("%s\n%s", deliveryAddressParts[0], deliveryAddressParts[1]));
				}

				// The three step icons and two separators are retinted in each listed case,
				// because the mutated drawables keep the previous order's colours when a holder is
				// reused. Example: PROCESSING lights icons 1 and 2 and separator 1, and leaves
				// icon 3 and separator 2 low.
				switch (orderStatus) {
					case PAID:
					case ACCEPTED:
						DrawableCompat.setTint(holder.statusIcon1.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusIcon2.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_low_emphasis));
						DrawableCompat.setTint(holder.statusIcon3.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_low_emphasis));
						DrawableCompat.setTint(holder.statusSeparator1.getBackground(), ContextCompat.getColor(requireContext(), R.color.fe_low_emphasis));
						DrawableCompat.setTint(holder.statusSeparator2.getBackground(), ContextCompat.getColor(requireContext(), R.color.fe_low_emphasis));
						holder.statusText.setText(getString(R.string.fe_label_order_status_received));
						break;
					// Cancelled orders get the cancelled title; closed orders get delivery or
					// pickup wording. The card flips to child 1 and hides the status text and
					// buttons, which overrides the interval view chosen earlier.
					case CANCELLED:
					case CLOSED:
						final String statusText = order.getStatus() == Order.Status.CANCELLED ? getString(R.string.fe_label_order_status_canceled) : (
								distributionType != null && distributionType.isDelivery() ? getString(R.string.fe_label_delivery_order_status_closed) : getString(R.string.fe_label_pickup_order_status_closed));
						holder.canceledTitle.setText(statusText);
						final SpannableStringBuilder contactUsMessage = new SpannableStringBuilder((CharSequence) getString(R.string.fe_label_contact_us_message));

						contactUsMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.fe_medium_emphasis)),
								0, contactUsMessage.length(), 0);

						String cantactUsHighlight = getString(R.string.fe_label_contact_us_for_highlight);

						// The clickable span covers the first occurrence of the highlight string
						// in the message; LinkMovementMethod is needed for taps to reach the span.
						int highlightStartIndex = contactUsMessage.toString().indexOf(cantactUsHighlight);

						contactUsMessage.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View view) {
								openGetHelp();
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								// Overriding without calling super draws the link in fe_color_link
								// without ClickableSpan's default underline.
								ds.setColor(ContextCompat.getColor(getActivity(), R.color.fe_color_link));
							}
						}, highlightStartIndex, highlightStartIndex + cantactUsHighlight.length(), 0);
						holder.canceledContactUs.setMovementMethod(LinkMovementMethod.getInstance());
						holder.canceledContactUs.setText(contactUsMessage, TextView.BufferType.SPANNABLE);
						holder.statusText.setVisibility(View.GONE);
						holder.layoutButtons.setVisibility(View.GONE);
						holder.statusFlipper.setDisplayedChild(1);
						break;
					case PROCESSING:
						DrawableCompat.setTint(holder.statusIcon1.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusIcon2.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusIcon3.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_low_emphasis));
						DrawableCompat.setTint(holder.statusSeparator1.getBackground(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusSeparator2.getBackground(), ContextCompat.getColor(requireContext(), R.color.fe_low_emphasis));
						holder.statusText.setText(getString(R.string.fe_label_order_status_preparing));
						break;
					// READY depends on distribution type. Delivery orders look like PROCESSING
					// with the preparing text; pickup orders light every step and show the ready
					// text.
					case READY:
						DrawableCompat.setTint(holder.statusIcon1.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusIcon2.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusSeparator1.getBackground(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						if (distributionType != null && distributionType.isDelivery()) {
							DrawableCompat.setTint(holder.statusIcon3.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_low_emphasis));
							DrawableCompat.setTint(holder.statusSeparator2.getBackground(), ContextCompat.getColor(requireContext(), R.color.fe_low_emphasis));
							holder.statusText.setText(getString(R.string.fe_label_order_status_preparing));
						} else {
							DrawableCompat.setTint(holder.statusIcon3.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
							DrawableCompat.setTint(holder.statusSeparator2.getBackground(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
							holder.statusText.setText(getString(R.string.fe_label_pickup_order_status_ready));
						}
						break;
					case OUT_FOR_DELIVERY:
						// This is the only status that enables the tracking button set up by the
						// delivery branch.
						actionMainButton.setEnabled(true);
						DrawableCompat.setTint(holder.statusIcon1.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusIcon2.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusIcon3.getDrawable(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusSeparator1.getBackground(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						DrawableCompat.setTint(holder.statusSeparator2.getBackground(), ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis));
						holder.statusText.setText(getString(R.string.fe_label_delivery_order_status_out_for_delivery));
						break;
					default:
						break;

				}
			}
		}


		private void setEstimateText(TextView dateText, Order order, DistributionMethod distributionMethod) {
			// Cleared first so that a recycled view shows nothing when the type or either estimate
			// time is missing.
			dateText.setText(null);
			DistributionType distributionType = distributionMethod.getDistributionType();
			if (distributionType != null) {

				Date endDate = distributionMethod.getMaxEstimateTime();
				Date startDate = distributionMethod.getMinEstimateTime();
				if (endDate != null && startDate != null) {
					SimpleDateFormat dateFormat = Util.getLocalizedSimpleDateFormat(getString(R.string.fe_format_time), order.getTimeZone());
					String startDateString = dateFormat.format(startDate);
					String endDateString = dateFormat.format(endDate);
					// Segments are joined with spaces in this order: the pre-order label if any,
					// then the delivery or pickup label, then a day label when the start is not
					// today in the order's time zone, then one time or a range. Example: when
					// start and end format to the same string, the single-time format is used;
					// otherwise the between format is used.
					List<String> dateFormatSegments = new ArrayList<>();
					if (order.isPreOrder()) dateFormatSegments.add(getString(R.string.fe_label_current_orders_preordered));
					dateFormatSegments.add(distributionType.isDelivery() ? getString(R.string.fe_label_delivery) : getString(R.string.fe_label_pickup));
					if (!Util.isToday(startDate, order.getTimeZone())){

						dateFormatSegments.add(getString(R.string.fe_label_day_specifier, formatLaterDate(startDate, order.getTimeZone())));
					}
					if (Util.nullableEquals(startDateString, endDateString)){
						dateFormatSegments.add(getString(R.string.fe_label_short_date_format, startDateString));
					}
					else{

						dateFormatSegments.add(getString(R.string.fe_label_short_date_between_format, startDateString, endDateString));
					}
					dateText.setText(Util.join(" ", dateFormatSegments));
				}
			}
		}

		private String formatLaterDate(
				Date date, TimeZone timeZone){
			// The month text comes from the localized format in the order's time zone and the day
			// of month from this Calendar; both fill the later-date template.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			SimpleDateFormat displayFormat = Util.getLocalizedSimpleDateFormat(getString(R.string.fe_label_order_month_format), timeZone);
			String timeNextMonth = displayFormat.format(cal.getTime());
			return getString(R.string.fe_label_order_later_date, timeNextMonth, String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		}
	}

	/**
	 * Holds the views of the order-specific layout, which is inflated into the inherited
	 * layoutContainer.
	 */
	private class CurrentTransactionHolder extends OrderItemHolder {
		TextView statusText;
		ImageView statusIcon1;
		ImageView statusIcon2;
		ImageView statusIcon3;
		ViewFlipper statusFlipper;
		View statusSeparator1;
		View statusSeparator2;
		TextView canceledTitle;
		TextView canceledContactUs;
		TextView dateText;
		TextView collectionDay;
		TextView collectionTime;
		TextView returnDay;
		TextView returnTime;
		TextView deliveryAddress;

		public CurrentTransactionHolder(View view) {
			super(view);
			// Attaching to layoutContainer places the inflated views under view, so the lookups
			// below can find them.
			getLayoutInflater().inflate(R.layout.fe_layout_order_item_current_specific, layoutContainer, true);

			statusFlipper = view.findViewById(R.id.fe_view_flipper_current_order_item);
			statusText = view.findViewById(R.id.fe_text_order_status);
			dateText = view.findViewById(R.id.fe_text_order_date);

			statusIcon1 = view.findViewById(R.id.fe_order_status_icon_1);
			statusIcon2 = view.findViewById(R.id.fe_order_status_icon_2);
			statusIcon3 = view.findViewById(R.id.fe_order_status_icon_3);
			statusSeparator1 = view.findViewById(R.id.fe_order_status_separator_1);
			statusSeparator2 = view.findViewById(R.id.fe_order_status_separator_2);

			canceledTitle = view.findViewById(R.id.fe_order_canceled_title);
			canceledContactUs = view.findViewById(R.id.fe_order_canceled_contact_us);

			collectionDay = view.findViewById(R.id.fe_text_order_collection_day);
			collectionTime = view.findViewById(R.id.fe_text_order_collection_time);

			returnDay = view.findViewById(R.id.fe_text_order_return_day);
			returnTime = view.findViewById(R.id.fe_text_order_return_time);

			deliveryAddress = view.findViewById(R.id.fe_text_order_delivery_address);

			// Mutate so tinting one item does not affect the shared drawables of other items.
			statusIcon1.getDrawable().mutate();
			statusIcon2.getDrawable().mutate();
			statusIcon3.getDrawable().mutate();
			statusSeparator1.getBackground().mutate();
			statusSeparator2.getBackground().mutate();
		}
	}

	/**
	 * Feedback card placed at the top of the list; getType returns its layout resource.
	 */
	private class FeedbackItem extends AbstractRecyclerItem<FeedbackItemViewHolder> {
		@Override
		public void onBindViewHolder(FeedbackItemViewHolder viewHolder) {
			bindFeedback(viewHolder);
		}

		@Override
		public int getType() {
			return R.layout.fe_item_feedback;
		}

		public void bindFeedback(FeedbackItemViewHolder holder) {
			holder.titleText.setText(getString(R.string.fe_label_feedback_modal_title_0, getString(R.string.app_name)));
			holder.messageText0.setText(getString(R.string.fe_label_feedback_modal_message_0, getString(R.string.app_name)));
			holder.messageText1.setText(getString(R.string.fe_label_feedback_modal_message_1, getString(R.string.app_name)));
			// After the first not-now, the card switches its dismissal labels to do-not-ask
			// wording, matching dismissFeedback, where a second dismissal turns prompts off.
			if (!preferences.getBoolean("not-now-clicked", false)) {
				holder.askMeLabel.setText(R.string.fe_button_feedback_ask_me_later);
				holder.notNowButton.setText(R.string.fe_button_feedback_not_this_time);
				holder.notNowLabel.setText(R.string.fe_button_feedback_not_now);
			} else {
				holder.askMeLabel.setText(R.string.fe_button_feedback_do_not_ask);
				holder.notNowButton.setText(R.string.fe_button_feedback_do_not_ask);
				holder.notNowLabel.setText(getString(R.string.fe_button_feedback_do_not_ask).toUpperCase());
			}
		}
	}

	private class FeedbackItemViewHolder extends RecyclerViewHolder implements View.OnClickListener {
		private TextView titleText;
		private TextView messageText0;
		private TextView messageText1;
		private Button notGreatButton;
		private Button greatButton;
		private Button notNowButton;
		private Button sendFeedbackButton;
		private ViewFlipper flipper;
		private TextView notNowLabel;
		private TextView askMeLabel;
		private TextView rateUsLabel;
		private View closeButton;

		public FeedbackItemViewHolder(View view) {
			super(view);
			askMeLabel = (TextView)view.findViewById(R.id.fe_label_ask_me);
			greatButton = (Button)view.findViewById(R.id.fe_button_great);
			notGreatButton = (Button)view.findViewById(R.id.fe_button_not_great);
			titleText = (TextView)view.findViewById(R.id.fe_feedback_title_0);
			flipper = (ViewFlipper)view.findViewById(R.id.fe_flipper);
			messageText0 = (TextView)view.findViewById(R.id.fe_feedback_msg_0);
			messageText1 = (TextView)view.findViewById(R.id.fe_feedback_msg_1);
			notNowButton = (Button)view.findViewById(R.id.fe_button_not_now);
			sendFeedbackButton = (Button)view.findViewById(R.id.fe_button_send_feedback);
			notNowLabel = (TextView)view.findViewById(R.id.fe_label_not_now);
			rateUsLabel = (TextView)view.findViewById(R.id.fe_label_rate_us);
			closeButton = view.findViewById(R.id.fe_img_close_feedback);

			// The slide animations apply to every flip between feedback steps.
			flipper.setOutAnimation(getActivity(), R.anim.fe_slide_out_left);
			flipper.setInAnimation(getActivity(), R.anim.fe_slide_in_right);

			greatButton.setOnClickListener(this);
			notGreatButton.setOnClickListener(this);
			askMeLabel.setOnClickListener(this);
			notNowButton.setOnClickListener(this);
			sendFeedbackButton.setOnClickListener(this);
			notNowLabel.setOnClickListener(this);
			rateUsLabel.setOnClickListener(this);
			closeButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// not-great flips to child 1 and great flips to child 2; every other handled view ends
			// by removing the card.
			if (view == notGreatButton) {
				flipper.setDisplayedChild(1);
			}
			else if (view == greatButton) {
				recordPositiveFeedback();
				flipper.setDisplayedChild(2);
			}
			else if (view == sendFeedbackButton) {
				sendFeedback();
				removeFeedbackItem();
			}
			else if (view == askMeLabel || view ==  notNowButton || view == notNowLabel) {
				dismissFeedback();
				removeFeedbackItem();
			}
			else if (view == rateUsLabel) {
				rateApp();
				removeFeedbackItem();
			}
			else if (view == closeButton) {
				removeFeedbackItem();
			}
		}

		private void removeFeedbackItem() {
			// -1 means the holder is no longer bound to an item, so nothing is removed or counted.
			// Otherwise the placed order is cleared and the counter goes up, e.g. 3 becomes 4, so
			// shouldShowFeedback hides the card until the counter reaches 6.
			final int position = getAdapterPosition();
			if (position == -1) return;
			clearPlacedOrder();
			ordersList.removeItem(position);
			preferences.edit().putInt("feedback-shown-counter", preferences.getInt("feedback-shown-counter", 1) + 1).apply();
		}

		private void dismissFeedback() {
			// Opting out takes two steps: the first dismissal only records not-now-clicked, and
			// the next one sets should-show-feedback-dialog to false, which shouldShowFeedback
			// reads.
			if (!preferences.getBoolean("not-now-clicked", false)) {
				preferences.edit().putBoolean("not-now-clicked", true).apply();
			}
			else {
				preferences.edit().putBoolean("should-show-feedback-dialog", false).apply();
			}
			trackFeedbackAnalytics(FeedbackAnalyticsType.POSITIVE_DISMISS);
		}

		private void sendFeedback() {
			// With a feedback URL the form opens in a web view and prompts stop. Otherwise an
			// email link from the settings is launched, and if no mail app exists the link is
			// shown as a persistent warning; the email path leaves prompts on.
			if (!TextUtils.isEmpty(submitFeedbackUrl)) {
				WebViewActivity.startWebViewActivity(getActivity(), submitFeedbackUrl, getString(R.string.fe_label_feedback));
				preferences.edit().putBoolean("should-show-feedback-dialog", false).apply();
			}
			else {
				final String link = ((ClientSettings)FansOrdering.getApplicationSettings()).getContactEmailLink(getActivity(), DistributionManager.getInstance().getSelectedAddress());
				try	{ startEmailApplication(link); }
				catch (final ActivityNotFoundException e) {
					showPersistentWarningMessage(link);
				}
			}
			trackFeedbackAnalytics(FeedbackAnalyticsType.NEGATIVE);
		}

		private void rateApp() {
			final String packageName = getActivity().getPackageName();
			try {
				// Tries the store app's market URI first and falls back to the web store page when
				// no app handles it; prompts are turned off afterwards.
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
			}
			catch (final ActivityNotFoundException e) {
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			}
			trackFeedbackAnalytics(FeedbackAnalyticsType.POSITIVE_SHARE);
			preferences.edit().putBoolean("should-show-feedback-dialog", false).apply();
		}

		private void recordPositiveFeedback() {
			trackFeedbackAnalytics(FeedbackAnalyticsType.POSITIVE);
		}
	}

	/**
	 * Popup for the reward earned by a placed order. Its values come from the arguments Bundle, so
	 * they survive the dialog being recreated.
	 */
	public static class RewardEarnedDialog extends BaseDialogFragment<OrderListFragment> {
		private double rewardEarned;
		private RewardType rewardType;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final Bundle arguments = getArguments();
			rewardEarned = arguments.getDouble("reward-earned");
			rewardType = (RewardType)arguments.getSerializable("reward-type");
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Context context = getContext();
			final View view = LayoutInflater.from(context).inflate(R.layout.fe_dialog_earned, null);
			final WalletSettings settings = ((WalletSettings)FansOrdering.getApplicationSettings());
			final Amount amount = new Amount(new DecimalValue(rewardEarned), getString(settings.getRewardCurrencyNameShort()));
			final TextView title = view.findViewById(R.id.fe_thank_you_title);
			final TextView subTitle = view.findViewById(R.id.fe_thank_you_sub_title);
			final TextView text = view.findViewById(R.id.fe_thank_you_amount);
			final ImageView closeBtn = view.findViewById(R.id.fe_img_close_thank_you);
			final TextView learnMoreBtn = view.findViewById(R.id.fe_button_learn_more);
			// Welcome rewards show a title with the long currency name, a learn-more button and
			// the close button. Other rewards show only the message and amount, since they close
			// on their own.
			if (rewardType == RewardType.WELCOME) {
				title.setText(getString(R.string.fe_label_earned_rewards_message_welcome_0, getString(settings.getRewardCurrencyNameLong())));
				learnMoreBtn.setText(R.string.fe_label_learn_more);
				subTitle.setVisibility(View.VISIBLE);
			} else {
				title.setText(getString(R.string.fe_label_earned_rewards_message));
				learnMoreBtn.setVisibility(View.GONE);
				closeBtn.setVisibility(View.GONE);
				subTitle.setVisibility(View.GONE);
			}
			text.setText(amount.formatReward(context, getString(settings.getRewardCurrencyNameShort())));
			final Dialog dialog = new AlertDialog.Builder(context).setView(view).create();
			closeBtn.setOnClickListener(v -> {dismissDialog(dialog, v);});
			learnMoreBtn.setOnClickListener(v -> {openRewardFaq(v);});
			return dialog;
		}

		private static void dismissDialog(Dialog dialog, View view) {
			dialog.dismiss();
		}

		private void openRewardFaq(View v) {
			startActivity(GenericActivity.createIntent(getActivity(), RewardFAQFragment.class));
		}

		/**
		 * Reached only from processCachedData. Welcome rewards can be cancelled by the user; other
		 * types cannot, and a timer dismisses them after 2000 ms, with 500 ms ticks that do
		 * nothing. The placed order is then cleared so later list builds skip the dialog.
		 */
		private static void showRewardEarned(OrderListFragment fragment, double value, RewardType type) {
			final RewardEarnedDialog dialog = new RewardEarnedDialog();
			final boolean cancelable = type == RewardType.WELCOME;
			final Bundle arguments = new Bundle();
			arguments.putDouble("reward-earned", value);
			arguments.putSerializable("reward-type", type);
			dialog.setArguments(arguments);
			dialog.setCancelable(cancelable);
			dialog.show(fragment, "reward-earned-dialog");
			// Non-welcome rewards close themselves after a short delay.
			if (!cancelable) {
				new CountDownTimer(2000L, 500L) {
					@Override
					public void onTick(long millisUntilFinished) { }

					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				}.start();
			}
			fragment.clearPlacedOrder();
		}
	}

	/**
	 * Maps each feedback action to the analytics event name sent as a button_press event.
	 */
	private enum FeedbackAnalyticsType {
		NEGATIVE("order_negative_fdbk_btn"), POSITIVE("order_positive_fdbk_btn"),
		POSITIVE_SHARE("order_positive_fdbk_share_btn"), POSITIVE_DISMISS("order_positive_fdbk_dismiss_btn");
		private String eventName;

		FeedbackAnalyticsType(String eventName) {
			this.eventName = eventName;
		}
	}

		/**
		 * Sends the event with "val" read from NUM_PAYMENT_FEEDBACK_THRESHOLD_KEY, 0 when unset.
		 */
		private void trackFeedbackAnalytics(FeedbackAnalyticsType type) {
			String eventName = type.eventName;
			if (eventName != null) {
				final int counter = BaseApplication.getSharedPreferences().getInt(NUM_PAYMENT_FEEDBACK_THRESHOLD_KEY, 0);
				Bundle parameters = new Bundle();
				parameters.putInt("val", counter);
				OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), new AnalyticOptions(parameters), "button_press", eventName);
			}
		}

		/**
		 * Handles the ordered cloud-message broadcast registered in onStart. It consumes only
		 * messages whose data URI parses to an order deep link: orderId is set, the list reloads
		 * and abortBroadcast keeps lower-priority receivers from seeing it. Every other message
		 * passes through.
		 */
		public class CloudMessageReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				CloudMessage message = intent.getParcelableExtra("com.cyvivex.ordering.CLOUD_MESSAGE");
				if (message != null) {
					Uri data = message.getData();
					if (data != null) {
						DeepLink link = DeepLink.Companion.parse(data);
						if (link instanceof DeepLink.Order) {
							orderId = ((DeepLink.Order)link).getOrderId();
							refreshFragmentData();
							abortBroadcast();
						}
					}
				}
			}
		}

	@Override
	public Void[] getAPIParameters() {
		// doApiCall and loadCachedData ignore parameters, so none are supplied.
		return null;
	}

	@Override
	public boolean isAuthenticated() {
		// Sign-in is checked separately through scheduleRefresh, which gates every request.
		return true;
	}
}
