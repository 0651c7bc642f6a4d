/*
 * Shows the user's past orders as a paged list grouped under month titles, where each row has
 * shop, add-to-cart and favorite controls. doApiCall fetches one page of orders plus the user's
 * favorites into an order-to-favorite map that accumulates across pages. processAPIResult sorts
 * that map newest first, groups it by year and month and rebuilds the recycler items. Scrolling to
 * the last item bumps pageNumber and requests again, and pull-to-refresh resets to page 0.
 * Favorite changes go through submitData to doSubmitData and come back in processSubmissionResult,
 * which patches the shared map.
 */
package com.cyvivex.ordering.client.presentation.orders;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvivex.core.adapter.AbstractRecyclerItem;
import com.cyvivex.core.adapter.RecyclerAdapter;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.util.DividerItemDecoration;
import com.cyvivex.core.util.ExtensionsKt;
import com.cyvivex.core.view.RecyclerView;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.event.UserLoggedOutEvent;
import com.cyvivex.ordering.client.fragment.HeartsAndCloudFragment;
import com.cyvivex.ordering.client.fragment.OrderingDataSubmitterFragment;
import com.cyvivex.ordering.client.model.Favorite;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.event.OrderChangeEvent;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.OrderStatusArchive;
import com.cyvivex.wallet.util.Util;
import com.orhanobut.tracklytics.FixedAttribute;
import com.orhanobut.tracklytics.TrackEvent;
import com.orhanobut.tracklytics.TrackableAttribute;
import com.orhanobut.tracklytics.TrackerAspect;

import icepick.State;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that shows past user orders.
 *
 */
public class OrderHistoryFragment
        extends OrderingDataSubmitterFragment<Void, Map<Order, Favorite>, Favorite, Favorite>
        implements SwipeRefreshLayout.OnRefreshListener, BottomNavFragment {

    /**
     * Built once in the static initializer; each startCart call pairs it with this fragment and
     * the order to form a join point.
     */
    private static JoinPoint.StaticPart startCartJoinPoint = null;

    static {
        initStartCartJoinPoint();
    }

    private static void initStartCartJoinPoint() {
        Factory factory = new Factory("OrderHistoryFragment.java", OrderHistoryFragment.class);
        startCartJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startCart",
                        "com.cyvivex.ordering.client.presentation.orders.OrderHistoryFragment",
                        "com.cyvivex.ordering.common.model.Order", "order", "", "void"), 384);
    }

    /**
     * Set in onAPIProviderObtained and null before then, which isLoggedIn treats as logged out.
     */
    private UserManager userManager;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView<AbstractRecyclerItem> recyclerView;
    private HeartsAndCloudFragment heartsAndCloudFragment;
    private ViewFlipper viewFlipper;
    private TextView actionButton;

    /**
     * Rows shown by the recycler: month titles, transactions and an optional trailing spinner.
     * Null until the first result, replaced wholesale by processAPIResult, and also read by the
     * divider decoration.
     */
    private List<AbstractRecyclerItem> items;

    /**
     * Zero-based page passed to orderer.getOrders; advanced by scrolling, reset by refresh and
     * stepped back when a page comes back empty.
     */
    @State int pageNumber;
    /**
     * Set once an empty page past page 0 arrives; it stops scroll paging until onRefresh clears
     * it.
     */
    @State boolean reachedLastPage;
    /**
     * True while a page request is pending, so repeated scroll events don't request the same page
     * twice.
     */
    @State boolean loading;

    /**
     * Favorites cached across pages. Null before the first fetch; an empty array makes doApiCall
     * fetch them again, which is how onRefresh forces a reload.
     */
    private Favorite[] favorites;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fe_fragment_transaction_history, container, false);

        viewFlipper = view.findViewById(R.id.fe_view_flipper_past_orders);
        swipeRefreshLayout = view.findViewById(R.id.fe_order_history_swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.fe_fragment_transaction_items_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Child fragment used by animateFavorite to play the favorite on/off animation.
        heartsAndCloudFragment = HeartsAndCloudFragment.create(this, R.id.fe_hearts_and_cloud_frame, true);

        // The divider thickness is the layout_height of the fe_line style, 0 if it is absent; the
        // TypedArray is recycled once the value is read.
        int[] attrs = { android.R.attr.layout_height };
        TypedArray ta = getActivity().obtainStyledAttributes(R.style.fe_line, attrs);
        int thickness = ta.getDimensionPixelSize(0, 0);
        DividerItemDecoration divider = new SelectiveDividerItemDecoration(getActivity(), thickness, 0, 0);
        ta.recycle();

        // Takes the current items, which is still null when the view is first created.
        TransactionItemListAdapter transactionItemListAdapter =
                new TransactionItemListAdapter(this, items);
        recyclerView.setAdapter(transactionItemListAdapter);
        recyclerView.addItemDecoration(divider);
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only forward scrolling triggers paging, and never while a page is pending or
                // after the last page.
                if ((dy > 0 || dx > 0) && !loading && !reachedLastPage) {
                    int lastVisibleItemPos = OrderHistoryFragment.this.recyclerView.getChildAdapterPosition(
                            OrderHistoryFragment.this.recyclerView.getChildAt(OrderHistoryFragment.this.recyclerView.getChildCount() - 1));

                    // Triggers only once the final adapter item is visible: with 20 items, a last
                    // visible position of 18 gives 20, not above 20, so nothing happens; position
                    // 19 gives 21 and loads the next page.
                    if (lastVisibleItemPos + 2 > OrderHistoryFragment.this.recyclerView.getAdapter().getItemCount()) {
                        // loading is set before the request starts so that the scroll events that
                        // follow are ignored; the spinner is appended after the request is issued.
                        loading = true;
                        pageNumber++;
                        refreshFragmentData();
                        addLoadingItem(items);
                    }
                }
            }
        });

        actionButton = view.findViewById(R.id.fe_transaction_history_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in, the button navigates away with 0; logged out, it asks for login with
                // request 0.
                if (OrderHistoryFragment.this.isLoggedIn()) {
                    navigateTo(OrderHistoryFragment.this, 0);
                } else {
                    getAuthenticationHelper().requestLogin(0);
                }
            }
        });

        // Child 1 is the list and child 0 the empty state, matching showEmptyState and
        // processAPIResult.
        if (isLoggedIn()) {
            viewFlipper.setDisplayedChild(1);
        } else {
            showEmptyState();
        }

        return view;
    }

    /**
     * Appends a spinner only when the list is empty or doesn't already end in one, so repeated
     * scroll triggers never stack spinners. The size captured before the add is the insert
     * position: with 12 rows the spinner goes in at index 12. The notification is posted to run
     * after the current scroll callback returns.
     */
    private void addLoadingItem(final List<AbstractRecyclerItem> items) {
        final int size = items.size();
        if (size == 0 || !(items.get(size - 1) instanceof LoadingListItem)) {
            items.add(new LoadingListItem());
            recyclerView.post(new Runnable() {
                @Override public void run() {
                    recyclerView.notifyItemInserted(size);
                }
            });
        }
    }

    /**
     * Returns null when logged out, which processAPIResult shows as the empty state. Otherwise it
     * adds this page's orders to the existing map, so earlier pages stay in it, and maps each
     * order to the first non-null favorite whose order equals it, or to null.
     */
    @Override
    public Map<Order, Favorite> doApiCall(Orderer orderer, Void[] parameters, AsyncTask task, int requestId)
            throws OrderingException {
        if (!userManager.isUserLoggedIn()) {
            return null;
        }
        Map<Order, Favorite> favoriteOrderMap;
        if (getFragmentData() == null) {
            favoriteOrderMap = new HashMap<>();
        } else {
            favoriteOrderMap = getFragmentData();
        }

        Order[] orders = orderer.getOrders(pageNumber);

        // Fetch the favorites the first time; afterwards reuse the ones already fetched,
        // fetching again only when none are known
        try {
            if (favorites == null) {
                favorites = orderer.getFavorites();
            } else {
                if (favorites.length == 0) {
                    favorites = orderer.getFavorites();
                }
            }
        } catch (ClientOrderingException e) { /* No op. */ }

        for(Order order: orders) {
            Favorite favorite = null;
            if (favorites != null) {
                for (Favorite fav : favorites) {
                    if (fav == null || !order.equals(fav.getOrder())) {
                        continue;
                    }
                    favorite = fav;
                    break;
                }
            }
            favoriteOrderMap.put(order, favorite);
        }

        // An empty page after page 0 marks the end and steps pageNumber back to the last page that
        // had orders: pages 0 to 2 filled and page 3 empty leaves pageNumber at 2. An empty page 0
        // changes neither field.
        if (orders.length == 0 && pageNumber > 0) {
            --pageNumber;
            reachedLastPage = true;
        }

        return favoriteOrderMap;
    }

    @Override
    protected void onAPIProviderObtained(final Orderer orderer) {
        super.onAPIProviderObtained(orderer);
        userManager = orderer.getUserManager();
    }

    @Override
    public void onRefresh() {
        // Paging restarts at page 0, and the empty favorites array makes doApiCall fetch favorites
        // again.
        pageNumber = 0;
        reachedLastPage = false;
        favorites = new Favorite[0];
        refreshFragmentData(0);
    }

    @Override
    public void processAPIResult(Map<Order, Favorite> favoriteOrderMap, int requestId) {
        // Both the paging flag and the pull-to-refresh spinner are cleared before the result is
        // examined, whether or not it holds orders.
        loading = false;
        swipeRefreshLayout.setRefreshing(false);

        if (favoriteOrderMap != null && favoriteOrderMap.size() > 0) {
            // A LinkedHashMap keeps insertion order, so month groups appear in the order of the
            // sorted orders, newest month first. Month is the zero-based Calendar.MONTH. Orders
            // without createdAt sort last and get no row, though they stay in the map.
            Map<TransactionGroupingKey, List<Order>> groupedHistory = new LinkedHashMap<>();
            List<Order> orderedTransactions = new ArrayList<>(favoriteOrderMap.keySet());
            Collections.sort(orderedTransactions, OrderHistoryFragment::compareByCreatedAt);
            for (Order orders: orderedTransactions) {
                Date createdAt = orders.getCreatedAt();
                if (createdAt != null) {
                    Calendar orderDate = Calendar.getInstance();
                    orderDate.setTime(createdAt);
                    TransactionGroupingKey groupingKey = new TransactionGroupingKey(
                            orderDate.get(Calendar.YEAR), orderDate.get(Calendar.MONTH));
                    List<Order> details = groupedHistory.get(groupingKey);
                    if (details == null) {
                        details = new ArrayList<>();
                        groupedHistory.put(groupingKey, details);
                    }
                    details.add(orders);
                }
            }

            // On the last page the shown rows are left as they are and only the trailing spinner
            // is removed.
            if (reachedLastPage) {
                removeLoadingItem(items);
            } else {
                setFragmentData(favoriteOrderMap);

                // Rebuilds every row from all accumulated orders, with a title item followed by
                // that month's transactions. Any spinner disappears because the new list holds
                // none.
                items = new ArrayList<>();
                for(Map.Entry<TransactionGroupingKey, List<Order>> entry : groupedHistory.entrySet()) {
                    TransactionGroupingKey groupingKey = entry.getKey();
                    items.add(new GroupingDateItem(groupingKey.year, groupingKey.month));
                    List<Order> orders = entry.getValue();
                    for(Order order : orders) {
                        items.add(new TransactionItem(this, order, userManager));
                    }
                }

                recyclerView.setItems(items);
            }
            viewFlipper.setDisplayedChild(1);
        } else {
            showEmptyState();
        }
    }

    /**
     * Sorts newest first, with orders lacking createdAt last: null against a date gives 1, a date
     * against null gives -1 and two nulls give 0. Two dates compare as other against this, so the
     * later date comes first.
     */
    private static int compareByCreatedAt(Order order, Order other) {
        Date createdAt = order.getCreatedAt();
        Date otherCreatedAt = other.getCreatedAt();
        if (createdAt == null || otherCreatedAt == null) {
            return createdAt == null ? (otherCreatedAt == null ? 0 : 1) : -1;
        }
        return otherCreatedAt.compareTo(createdAt);
    }

    private boolean isLoggedIn() {
        return userManager != null && userManager.isUserLoggedIn();
    }

    /**
     * Logged in, an empty history shows the empty-cart label on the button; logged out, it shows
     * the login label, matching what the click handler does.
     */
    private void showEmptyState() {
        viewFlipper.setDisplayedChild(0);
        if (isLoggedIn()) {
            actionButton.setText(R.string.fe_cart_empty_state_button_title);
        } else {
            actionButton.setText(R.string.fe_label_login_login);
        }
    }

    @Override
    public void handleAPIException(OrderingException exception, int requestId) {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        removeLoadingItem(items);

        super.handleAPIException(exception, requestId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so onEvent runs only in that window; because the
        // subscription is sticky, a logout posted while stopped is delivered on the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Null-safe, and it removes the last row only when that row is a spinner.
     */
    private void removeLoadingItem(List<AbstractRecyclerItem> items) {
        if (items == null) {
            return;
        }
        int index = items.size() - 1;
        if (index >= 0 && items.get(index) instanceof LoadingListItem) {
            items.remove(index);
            recyclerView.notifyItemRemoved(index);
        }
    }

    @Override
    public void onDestroyView() {
        // View references are dropped with the view and set again in onCreateContentView.
        swipeRefreshLayout = null;
        recyclerView = null;
        heartsAndCloudFragment = null;
        viewFlipper = null;
        actionButton = null;
        super.onDestroyView();
    }

    @Override
    public void onAuthenticationFailure(int requestId) {
        finish(this);
    }

    /**
     * Draws a divider only between two consecutive transactions, so there is none next to a month
     * title or the spinner: for title, tx, tx, title, tx only position 1 is decorated. Both
     * indices are checked against items.size().
     */
    private class SelectiveDividerItemDecoration extends DividerItemDecoration {
        SelectiveDividerItemDecoration(Context context, int thickness, int leftPadding, int rightPadding) {
            super(context, thickness, leftPadding, rightPadding);
        }

        @Override
        public boolean shouldDecorateItem(int position) {
            boolean thisIsTransaction = position < items.size() && items.get(position) instanceof TransactionItem;
            boolean nextIsTransaction = position + 1 < items.size() && items.get(position + 1) instanceof TransactionItem;
            return thisIsTransaction && nextIsTransaction;
        }
    }

    /**
     * Key for one calendar month of orders. equals and hashCode use year and month (hash 31 * year
     * + month) so orders from the same month share a group. compareKeys orders a later year, then
     * a later month, before an earlier one.
     */
    private static class TransactionGroupingKey implements Comparable {
        private int year;
        private int month;

        TransactionGroupingKey(int year, int month) {
            this.year = year;
            this.month = month;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TransactionGroupingKey that = (TransactionGroupingKey) o;

            if (year != that.year) return false;
            return month == that.month;
        }

        @Override
        public int hashCode() {
            int result = year;
            result = 31 * result + month;
            return result;
        }

        @Override
        public int compareTo(Object o) {
            return compareKeys((TransactionGroupingKey) o);
        }

        public int compareKeys(TransactionGroupingKey other) {
            if (this.year > other.year) {
                return -1;
            } else if (this.year < other.year) {
                return 1;
            } else if (this.month > other.month) {
                return -1;
            } else if (this.month < other.month) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Month title row; the layout id doubles as its view type.
     */
    private static class GroupingDateItem extends AbstractRecyclerItem<GroupingDateHolder> {
        private int year;
        private int month;

        GroupingDateItem(int year, int month) {
            this.year = year;
            this.month = month;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_transaction_items_title;
        }

        public void bindTitle(GroupingDateHolder viewHolder) {
            super.onBindViewHolder(viewHolder);

            // Starts from the current time with the day set to the first and year and month
            // replaced. The title pattern takes its month and year from this value.
            Calendar calendar = Calendar.getInstance();
            // Setting the day to 1 first keeps a later month change from rolling over: on the
            // 31st, moving to a 30-day month would otherwise land in the following month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);

            String formatted = Util.getLocalizedSimpleDateFormat(
                    viewHolder.itemView.getResources().getString(R.string.fe_title_transaction_history_format))
                    .format(calendar.getTime());
            viewHolder.titleView.setText(formatted);
        }

        @Override
        public void onBindViewHolder(GroupingDateHolder viewHolder) {
            bindTitle(viewHolder);
        }
    }

    private class TransactionItemListAdapter extends RecyclerAdapter<AbstractRecyclerItem> {
        public TransactionItemListAdapter(BaseFragment fragment, List<AbstractRecyclerItem> items) {
            super(fragment, items);
        }
    }

    private class GroupingDateHolder extends RecyclerViewHolder {
        private TextView titleView;

        GroupingDateHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.fe_item_title);
        }
    }

    /**
     * Row for one past order, extending the shared order row. getHostFragment lets the heart
     * listener reach the fragment's favorite map.
     */
    class TransactionItem extends OrderItem {
        TransactionItem(Fragment parentFragment, Order order, UserManager userManager) {
            super(parentFragment, order, userManager);
        }

        OrderHistoryFragment getHostFragment() {
            return OrderHistoryFragment.this;
        }

        public OrderItemHolder createOrderViewHolder(BaseFragment fragment, ViewGroup parent) {
            // Inflates the base order layout from getType, then adds the past-order layout into
            // layoutContainer, where fe_delivery_date and fe_delivery_icon are looked up later.
            OrderItemHolder itemViewHolder = new OrderItemHolder(LayoutInflater.from(parent.getContext()).inflate(getType(), parent, false));
            OrderHistoryFragment.this.getLayoutInflater().inflate(R.layout.fe_layout_order_item_past_specific,
                    itemViewHolder.layoutContainer, true);

            return itemViewHolder;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(BaseFragment fragment, ViewGroup parent) {
            return createOrderViewHolder(fragment, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder viewHolder) {
            // The cast requires holders created by createOrderViewHolder.
            onBindViewHolder((OrderItemHolder) viewHolder);
        }

        @Override
        public void onBindViewHolder(OrderItemHolder viewHolder) {
            super.onBindViewHolder(viewHolder);

            TextView actionButton = createActionButton(
                    OrderHistoryFragment.this.requireContext(),
                    R.style.fe_button_secondary_minor,
                    R.string.fe_button_view_shop);
            actionButton.setOnClickListener(getOnShopClickListener());
            viewHolder.layoutButtons.addView(actionButton);

            actionButton = createActionButton(
                    OrderHistoryFragment.this.requireContext(),
                    R.style.fe_button_primary_minor,
                    R.string.fe_button_add_to_cart);
            // Adds the fe_space_regular margin on the left of the add-to-cart button; the other
            // three sides get -1.
            ExtensionsKt.setMargins(actionButton,
                    (int) OrderHistoryFragment.this.getResources().getDimension(R.dimen.fe_space_regular), -1, -1, -1);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderHistoryFragment.this.startCart(order);
                }
            });
            viewHolder.layoutButtons.addView(actionButton);


            // The heart is filled only when a favorite exists and is active; a fresh click
            // listener is set on each bind.
            Map<Order, Favorite> favoriteOrderMap = OrderHistoryFragment.this.getFragmentData();
            Favorite favorite = favoriteOrderMap.get(order);
            viewHolder.heartIcon.setVisibility(View.VISIBLE);
            viewHolder.heartIcon.setImageResource(favorite != null && favorite.isActive() ?
                    R.drawable.fe_heart_link : R.drawable.fe_heart_link_off);
            viewHolder.heartIcon.setOnClickListener(new OrderHistoryFragment$TransactionItem$2(this));

            // The last archive entry is taken as the current status; with no statuses, a null last
            // entry or a null status, the date line is left unset.
            OrderStatusArchive[] statuses = order.getOrderStatusArchive();
            if (statuses == null || statuses.length <= 0) {
                return;
            }
            OrderStatusArchive status = statuses[statuses.length - 1];
            if (status == null) {
                return;
            }

            String pattern = OrderHistoryFragment.this.getResources().getString(R.string.fe_date_format_long);
            // Status timestamps are formatted in the order's own time zone.
            DateFormat format = Util.getLocalizedSimpleDateFormat(pattern, order.getTimeZone());
            String timestamp = format.format(status.getCreatedAt());

            String message;
            int icon;
            Order.Status orderStatus = status.getStatus();
            if (orderStatus == null) {
                return;
            }
            // Cancelled orders show the time with the cancel icon; closed orders show a delivery
            // or pickup closed text without a time, also with the cancel icon; every other status
            // shows delivered or pickup scheduled with the time and the success icon.
            switch (orderStatus) {
                case CANCELLED:
                    message = OrderHistoryFragment.this.getString(R.string.fe_label_order_cancelled, timestamp);
                    icon = R.drawable.fe_canceled_full;
                    break;
                case CLOSED:
                    message = OrderHistoryFragment.this.getString(order.getDistributionMethod().getDistributionType() == DistributionType.DELIVERY ?
                            R.string.fe_label_delivery_order_status_closed :
                            R.string.fe_label_pickup_order_status_closed);
                    icon = R.drawable.fe_canceled_full;
                    break;
                default:
                    message = OrderHistoryFragment.this.getString(order.getDistributionMethod().getDistributionType() == DistributionType.DELIVERY ?
                            R.string.fe_label_order_delivered : R.string.fe_label_order_pickup_scheduled, timestamp);
                    icon = R.drawable.fe_check_success_full;
                    break;
            }

            TextView deliveryDateField = viewHolder.layoutContainer.findViewById(R.id.fe_delivery_date);
            ImageView deliveryIconField = viewHolder.layoutContainer.findViewById(R.id.fe_delivery_icon);

            deliveryDateField.setText(message);
            deliveryIconField.setImageResource(icon);
        }
    }

    /**
     * Trailing spinner row with view type 0; addLoadingItem and removeLoadingItem find it by its
     * class.
     */
    private class LoadingListItem extends AbstractRecyclerItem {
        @Override
        public int getType() {
            return 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(BaseFragment fragment, ViewGroup parent) {
            return createSpinnerViewHolder(fragment, parent);
        }

        public LoadSpinnerViewHolder createSpinnerViewHolder(BaseFragment fragment, ViewGroup parent) {
            LoadSpinnerViewHolder spinnerViewHolder = new LoadSpinnerViewHolder(
                    OrderHistoryFragment.this.getActivity().getLayoutInflater().inflate(R.layout.fe_list_loading_view,
                            parent, false));
            spinnerViewHolder.applyFullWidthLayout();

            return spinnerViewHolder;
        }
    }

    private class LoadSpinnerViewHolder extends RecyclerViewHolder {
        LoadSpinnerViewHolder(View itemView) {
            super(itemView);
            applyFullWidthLayout();
        }

        /**
         * Makes the spinner span the full list width with its own height.
         */
        private void applyFullWidthLayout() {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            itemView.setLayoutParams(layoutParams);
        }
    }

    // Woven entry point: the tracking aspect runs handleReorder around the recorded event
    @FixedAttribute(a = "screen", b = "history_page")
    @TrackEvent(a = "order_reorder_btn", c = "button_press")
    private void startCart(@TrackableAttribute Order order) {
        try {
            // The state array order must match what the closure reads: fragment at index 0, order
            // at 1 and join point at 2.
            JoinPoint point = Factory.makeJP(startCartJoinPoint, this, this, order);
            TrackerAspect aspect = TrackerAspect.a();
            Object[] state = {this, order, point};
            aspect.a(new OrderHistoryFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Carries the active favorite's id on the order, if there is one, then posts the order as an
     * OrderChangeEvent and navigates to the root with 3.
     */
    static final void handleReorder(OrderHistoryFragment fragment, Order order, JoinPoint point) {
        Favorite favorite = fragment.getFragmentData().get(order);
        if (favorite != null && favorite.isActive()) {
            order.setFavoriteId(favorite.getId());
        }
        EventBus.getDefault().post(new OrderChangeEvent(order));
        fragment.navigateToRoot(fragment, 3);
    }

    /**
     * After logout it scrolls to the top and reloads; doApiCall then returns null, so the empty
     * state with the login button is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 4)
    public void onEvent(UserLoggedOutEvent event) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        refreshFragmentData();
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public boolean isAuthenticated() {
        return true;
    }

    /**
     * Only the first favorite is used; request id 47002 adds it and any other id, such as the
     * listener's 47003, updates it.
     */
    @Override
    protected Favorite doSubmitData(Orderer apiProvider, Favorite[] data, int requestId) throws OrderingException {
        Favorite favorite = data[0];
        return requestId == 47002 ?
                apiProvider.addOrderToFavorite(favorite) : apiProvider.updateFavorite(favorite);
    }

    @Override
    protected void processSubmissionResult(Favorite favorite, int requestId) {
        if (favorite != null) {
            Map<Order, Favorite> favoriteOrderMap = getFragmentData();
            if (favoriteOrderMap != null) {
                favoriteOrderMap.put(favorite.getOrder(), favorite);
                recyclerView.notifyDataSetChanged();

                animateFavorite(favorite.isActive());
            }
        }

    }

    private void animateFavorite(boolean favorite) {
        heartsAndCloudFragment.animateFavoriteUpdate(favorite);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_menu_order_history);
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "order_order_history_screen", null);
    }

    /**
     * The cast to T is unchecked and T is inferred as RuntimeException at the call site, so the
     * original throwable propagates unwrapped and undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
