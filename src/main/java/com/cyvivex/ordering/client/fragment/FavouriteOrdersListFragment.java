/*
 * Shows the user's favourite orders as a horizontal carousel that snaps to the centre card. The
 * provider's favourites are loaded, filtered to those that have an order, sorted newest first and
 * turned into display items. The favorites array, the items list and the centred position are
 * shared by the scroll listener, the adapter and the result callbacks. processAPIResult must fill
 * favorites and items before getCurrentItem or scheduleRefresh run. Tapping the heart submits a
 * toggled copy, which processSubmissionResult applies. Add to cart goes through the tracker aspect
 * and ends in notifyOrderChangeAndNavigate.
 */
package com.cyvivex.ordering.client.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.adapter.SelectCenterItemScrollListener;
import com.cyvivex.core.adapter.SnapCenterItemLayoutManager;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.fragment.SingleRequestFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.util.ImageUtil;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.model.Favorite;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.event.OrderChangeEvent;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.PricingInformation;
import com.cyvivex.ordering.common.model.Shop;
import com.orhanobut.tracklytics.FixedAttribute;
import com.orhanobut.tracklytics.TrackEvent;
import com.orhanobut.tracklytics.TrackableAttribute;
import com.orhanobut.tracklytics.TrackerAspect;

import icepick.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Displays a list of available {@link Favorite} instances and
 * allows to add them to the current {@link Order} as well as
 * toggle their favorite state.
 */
public class FavouriteOrdersListFragment extends OrderingDataSubmitterFragment<Void, Favorite[], Favorite, Favorite> implements BottomNavFragment {

    // join point metadata of the tracked addToCart method
    private static JoinPoint.StaticPart addToCartStaticPart = null;

    /**
     * Kept across recreation by the Icepick injector, so an unauthenticated user is sent to login
     * at most once per fragment instance, not on every provider callback.
     */
    @State
    boolean alreadyRequestedLogin;

    private RecyclerView recyclerView;
    /**
     * The current items.
     */
    private List<FavoritesOrderListItem> items;

    /**
     * Filtered and sorted copy of the last API result. It is the source for items, for matching
     * submission results by id, and for the page-count total.
     */
    private Favorite[] favorites;
    /**
     * Index of the centred card. It is reset to 0 whenever the view is created and pulled back to
     * 0 by getCurrentItem if the list has shrunk below it.
     */
    private int position;
    private HeartsAndCloudFragment heartsAndCloudFragment;
    private ViewFlipper flipper;
    private TextView pageCountText;

    /**
     * Card geometry is computed in onCreateContentView and applied to every card in bindItemView,
     * so all cards share one size.
     */
    private int cardWidth;
    private int cardHeight;
    private int sideMargin;
    private int itemSpacing;
    private int topMargin;

    static {
        initJoinPointStaticParts();
    }

    /**
     * Builds the join point description for addToCart. It runs in the static initializer, so it
     * exists before any addToCart call passes it to Factory.makeJP.
     */
    private static void initJoinPointStaticParts() {
        Factory factory = new Factory("FavouriteOrdersListFragment.java", FavouriteOrdersListFragment.class);
        addToCartStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "addToCart",
                        "com.cyvivex.ordering.client.fragment.FavouriteOrdersListFragment",
                        "com.cyvivex.ordering.common.model.Order", "order", "", "void"), 280);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setSavingStateAllowed(SingleRequestFragment.SaveMode.FALSE);

        position = 0;

        View root = inflater.inflate(R.layout.fe_fragment_favourite_orders_list, container, false);

        flipper = (ViewFlipper) root.findViewById(R.id.fe_favorite_orders_flipper);
        recyclerView = (RecyclerView) root.findViewById(R.id.fe_favorite_orders_list);
        pageCountText = (TextView) root.findViewById(R.id.fe_page_count_text);

        // The snapping layout manager together with SelectCenterItemScrollListener keeps one card
        // centred and reports it as the selected holder.
        LinearLayoutManager layoutManager = new SnapCenterItemLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new FavoritesItemListAdapter());
        recyclerView.addOnScrollListener(new SelectCenterItemScrollListener() {
            @Override
            public void onViewHolderSelected(RecyclerView.ViewHolder vh) {
                // Re-centres the chosen card, records its index, then animates the heart to that
                // favourite's state and updates the page counter, which both read position.
                int p = vh.getAdapterPosition();
                recyclerView.smoothScrollToPosition(p);
                position = p;
                heartsAndCloudFragment.animateFavoriteState(getCurrentItem().active);
                scheduleRefresh();
            }

            @Override
            protected RecyclerView getRecyclerView() {
                return recyclerView;
            }
        });

        // With a 1080-pixel-wide screen: cardWidth = 864, cardHeight = round(993.6) = 994,
        // sideMargin = (1080 - 864) / 2 = 108, so the first and last cards can sit centred.
        cardWidth = Math.round(getMetrics().widthPixels * .8f);
        cardHeight = Math.round(cardWidth * 1.15f);

        sideMargin = (getMetrics().widthPixels - cardWidth) / 2;
        // This is only a first estimate. The posted runnable below replaces it once the root has a
        // measured height.
        topMargin = getMetrics().heightPixels / 15;
        itemSpacing = getActivity().getResources().getDimensionPixelOffset(R.dimen.fe_space_small);

        // Runs after layout, so root.getHeight() is real. It splits the space left over after the
        // card and the hearts area into thirds; for example, (1800 - 994 - 300) / 3 = 168. The
        // empty-state box gets the same size and top margin as a card.
        root.post(new Runnable() {
            @Override
            public void run() {
                int hearts = getActivity().getResources().getDimensionPixelOffset(R.dimen.fe_dimen_100);
                topMargin = (root.getHeight() - cardHeight - hearts) / 3;

                LinearLayout emptyState = (LinearLayout) root.findViewById(R.id.fe_empty_state_layout);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyState.getLayoutParams();
                params.width = cardWidth;
                params.height = cardHeight;
                params.setMargins(0, topMargin, 0, 0);
                emptyState.setLayoutParams(params);
            }
        });


        TextView emptyStateText = (TextView) root.findViewById(R.id.fe_empty_state_text);
        emptyStateText.setText(R.string.fe_label_no_favorite_message);

        // The hearts-and-cloud child shows the favourite state of the centred card. It is used by
        // the scroll listener and by both result callbacks.
        heartsAndCloudFragment = HeartsAndCloudFragment.create(this, R.id.fe_hearts_and_cloud_frame, false);

        return root;
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "order_favorites_screen", null);
    }

    @Override
    public void onDestroyView() {
        // clean up references to the UI
        recyclerView = null;
        heartsAndCloudFragment = null;
        super.onDestroyView();
    }

    @Override
    public Void[] getAPIParameters() {
        // Fetching favourites needs no parameters.
        return null;
    }

    @Override
    public Favorite[] doApiCall(Orderer provider, Void[] parameters, AsyncTask task, int retryCount) throws OrderingException {
        return provider.getFavorites();
    }

    @Override
    public void processAPIResult(Favorite[] result, int retryCount) {
        // Favourites without an order are dropped. Each kept one stamps its id onto its order as
        // the favorite id.
        List<Favorite> list = new ArrayList<>();
        for (Favorite f : result) {
            Order o = f.getOrder();
            if (o != null) {
                o.setFavoriteId(f.getId());
                list.add(f);
            }
        }
        favorites = list.toArray(new Favorite[list.size()]);
        // FavoriteComparator sorts newest createdAt first, with missing dates last.
        Arrays.sort(favorites, new FavoriteComparator());

        // Flipper child 0 is the card list and child 1 is the empty-state layout.
        if (favorites.length > 0) {
            flipper.setDisplayedChild(0);
            this.items = buildItems(favorites);
            recyclerView.getAdapter().notifyDataSetChanged();
            heartsAndCloudFragment.animateFavoriteState(getCurrentItem().active);
            scheduleRefresh();
        } else {
            flipper.setDisplayedChild(1);
        }
    }

    /**
     * Guards against a position left over from a longer list. For example, with position 4 and
     * three items, it jumps back to card 0 and scrolls there before reading.
     */
    private FavouritesOrderItem getCurrentItem() {
        if (position >= items.size()) {
            position = 0;
            recyclerView.smoothScrollToPosition(position);
        }
        return (FavouritesOrderItem) items.get(position);
    }

    private void scheduleRefresh() {
        // Shows a one-based page number over the favourites count. Position 0 with 5 favourites
        // gives the arguments "1" and "5".
        pageCountText.setText(getString(R.string.fe_label_page_counting_indicator, Integer.toString(position + 1), Integer.toString(favorites.length)));
    }

    @Override
    protected Favorite doSubmitData(Orderer provider, Favorite[] params, int requestID) throws OrderingException {
        // Only the first element is sent; onClick always submits a one-element array.
        return provider.updateFavorite(params[0]);
    }

    @Override
    protected void processSubmissionResult(Favorite result, int requestID) {
        // Applies the server's answer to the matching favourite by id. When the favourite is
        // inactive its order's favorite id is cleared, otherwise the id is set again. The
        // favourite stays in the list, and rebuilding items redraws its heart.
        for (Favorite f : favorites) {
            if (result.getId().equals(f.getId())) {
                Order o = f.getOrder();
                boolean active = result.isActive();
                o.setFavoriteId(active ? f.getId() : null);
                f.setActive(active);
                break;
            }
        }
        this.items = buildItems(favorites);
        heartsAndCloudFragment.animateFavoriteUpdateAndState(result.isActive());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onAPIProviderObtained(Orderer provider) {
        super.onAPIProviderObtained(provider);

        // request the login screen if this user is not logged in
        if (!provider.getUserManager().isUserLoggedIn() && !alreadyRequestedLogin) {
            alreadyRequestedLogin = true;
            getAuthenticationHelper().requestLogin(12001);
        }
    }

    @Override
    public boolean isAuthenticated() {
        return true; // authentication requested in onAPIProviderObtained() if necessary
    }

    @Override
    public void onAuthenticationFailure(int requestCode) {
        finish(this);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_favourite_orders);
    }

    private class FavoritesViewHolder extends RecyclerView.ViewHolder {

        // constructors

        /**
         * @param itemView The view of the individual item.
         */
        FavoritesViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class FavoritesOrderViewHolder extends FavoritesViewHolder implements View.OnClickListener {

        // the individual views
        private View itemCard;
        private ImageView heartIcon;
        private TextView shopNameText;
        private TextView firstProductText;
        private TextView secondProductText;
        private TextView thirdProductText;
        private TextView forthProductText;
        private TextView priceText;
        private ImageView shopImageView;

        // constructors

        /**
         * @param itemView The view of the individual item.
         */
        FavoritesOrderViewHolder(View itemView) {
            super(itemView);

            // get references to the individual views
            itemCard = itemView.findViewById(R.id.card_view);
            heartIcon = (ImageView) itemView.findViewById(R.id.fe_heart_icon);
            shopNameText = (TextView) itemView.findViewById(R.id.fe_shop_name);
            firstProductText = (TextView) itemView.findViewById(R.id.fe_first_product_name);
            secondProductText = (TextView) itemView.findViewById(R.id.fe_second_product_name);
            thirdProductText = (TextView) itemView.findViewById(R.id.fe_third_product_name);
            forthProductText = (TextView) itemView.findViewById(R.id.fe_forth_product_name);
            priceText = (TextView) itemView.findViewById(R.id.fe_order_price);
            shopImageView = (ImageView) itemView.findViewById(R.id.fe_shop_image_view);

            // attach listeners to the views
            this.heartIcon.setOnClickListener(this);
            itemCard.findViewById(R.id.fe_add_to_cart_button).setOnClickListener(this);
        }

        // View.OnClickListener implementation

        @Override
        public void onClick(View v) {
            // A holder can report NO_POSITION while the adapter is changing, and then the click is
            // ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            Favorite f = ((FavouritesOrderItem) items.get(position)).favorite;
            int id = v.getId();
            if (id == R.id.fe_heart_icon) {
                // The toggle is made on a deep copy, so the shown favourite is unchanged until
                // processSubmissionResult applies the server's result.
                f = Util.deepCopyParcelable(f, Favorite.CREATOR);
                f.setActive(!f.isActive());
                submitData(new Favorite[]{f});
            } else if (id == R.id.fe_add_to_cart_button) {
                addToCart(f.getOrder());
            }
        }
    }

    private class FavoritesItemListAdapter extends RecyclerView.Adapter<FavoritesViewHolder> {
        @Override
        public void onBindViewHolder(FavoritesViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        @Override
        public FavoritesViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createItemViewHolder(parent, i);
        }

        @Override
        public int getItemCount() {
            // Reports zero cards until the first API result has built items.
            return items != null ? items.size() : 0;
        }

        public FavoritesViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.fe_layout_favourite_order_item_list, parent, false);
            return new FavoritesOrderViewHolder(v);
        }

        public void bindItemView(FavoritesViewHolder holder, int position) {
            // Every call resizes the card and sets its margins, because recycled holders keep the
            // layout params of their earlier position.
            FavouritesOrderItem item = (FavouritesOrderItem) items.get(position);
            FavoritesOrderViewHolder fh = (FavoritesOrderViewHolder) holder;
            ImageUtil.loadImage(requireContext(), item.shopImageUrl, fh.shopImageView);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fh.itemCard.getLayoutParams();
            layoutParams.width = cardWidth;
            layoutParams.height = cardHeight;

            // Only the outer cards get sideMargin on their outer edge, so the first and last can
            // be centred. With a single card, the position-0 branch wins, so its right margin is
            // itemSpacing.
            if (position == 0) {
                layoutParams.setMargins(sideMargin, topMargin, itemSpacing, itemSpacing);
            } else if (position == getItemCount() - 1) {
                layoutParams.setMargins(itemSpacing, topMargin, sideMargin, itemSpacing);
            } else {
                layoutParams.setMargins(itemSpacing, topMargin, itemSpacing, itemSpacing);
            }

            fh.itemCard.setLayoutParams(layoutParams);

            // A favourite whose order has no id shows a card with the card, its add-to-cart button
            // and its heart disabled.
            if (item.orderId == null) {
                fh.itemCard.setEnabled(false);
                fh.itemCard.findViewById(R.id.fe_add_to_cart_button).setEnabled(false);
                fh.heartIcon.setEnabled(false);
            } else {
                fh.itemCard.setEnabled(true);
                fh.itemCard.findViewById(R.id.fe_add_to_cart_button).setEnabled(true);
                fh.heartIcon.setEnabled(true);
            }

            fh.heartIcon.setImageResource(item.active ? R.drawable.fe_heart_link : R.drawable.fe_heart_link_off);

            // show proper UI state
            fh.shopNameText.setText(item.shopName);
            setTextOrHide(fh.firstProductText, item.firstProductName);
            setTextOrHide(fh.secondProductText, item.secondProductName);
            setTextOrHide(fh.thirdProductText, item.thirdProductName);
            setTextOrHide(fh.forthProductText, item.ellipsisText);

            // A zero total, which also happens when pricing information is missing, hides the
            // price.
            fh.priceText.setVisibility(item.totalPrice == 0 ? View.GONE : View.VISIBLE);
            fh.priceText.setText(Util.formatPrice(getActivity(), item.totalPrice, item.currencyCode, ""));
        }

        private void setTextOrHide(TextView view, String text) {
            // INVISIBLE rather than GONE keeps the empty product rows' space, so cards keep the
            // same layout whatever their product count.
            view.setVisibility(text != null ? View.VISIBLE : View.INVISIBLE);
            view.setText(text);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Snapshot of the values one card shows, taken from a favourite and its order when items are
     * built. The favourite is kept so clicks can reach it.
     */
    private static class FavouritesOrderItem implements FavoritesOrderListItem {

        private Favorite favorite;
        private String orderId;
        private String shopName;
        private String shopImageUrl;
        private String firstProductName;
        private String secondProductName;
        private String thirdProductName;
        private String ellipsisText;
        private double totalPrice;
        private String currencyCode;
        private boolean active;

        FavouritesOrderItem(Context context, Favorite favorite) {
            populateFromOrder(context, favorite.getOrder());
            this.active = favorite.isActive();
            this.favorite = favorite;
        }

        private void populateFromOrder(Context context, Order order) {
            if (order != null) {
                Shop shop = order.getShop();
                orderId = order.getId();
                if (shop != null) {
                    shopName = shop.getName();
                    shopImageUrl = shop.getImageUrl();

                    // Fills at most three product lines. A fourth product sets ellipsisText to
                    // "..." and stops, so five products show the first three followed by "...".
                    // Without a shop the lines stay null and are hidden.
                    List<String> productNames = order.getFormattedProductNamesWithQuantity(context);
                    int i = 0;
                    for (String productName : productNames) {
                        if (i == 0) {
                            this.firstProductName = productName;
                        } else if (i == 1) {
                            this.secondProductName = productName;
                        } else if (i == 2) {
                            this.thirdProductName = productName;
                        } else {
                            ellipsisText = "...";
                            break;
                        }
                        i++;
                    }
                }

                PricingInformation pricingInformation = order.getPricingInformation();
                if (pricingInformation != null) {
                    Amount amount = pricingInformation.getTotalAmount();
                    this.totalPrice = Util.amountToDouble(amount);
                    currencyCode = amount.getCurrencyCode();
                }
            }
        }
    }

    /**
     * Orders favourites newest first. A null favourite or a null createdAt counts as oldest, so
     * two such entries compare equal and sort after every dated one.
     */
    static class FavoriteComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByCreatedAt((Favorite) o1, (Favorite) o2);
        }

        public int compareByCreatedAt(Favorite f1, Favorite f2) {
            Date d1 = f1 != null ? f1.getCreatedAt() : null;
            Date d2 = f2 != null ? f2.getCreatedAt() : null;

            if (d1 == null) {
                return (d2 == null) ? 0 : 1;
            } else if (d2 == null) {
                return -1;
            }
            return d2.compareTo(d1);
        }
    }

    static private interface FavoritesOrderListItem {
    }

    /**
     * Posts an OrderChangeEvent with the chosen order on the default EventBus, then navigates to
     * the root.
     */
    static final void notifyOrderChangeAndNavigate(FavouriteOrdersListFragment fragment, Order order, JoinPoint joinPoint) {
        EventBus.getDefault().post(new OrderChangeEvent(order));
        fragment.navigateToRoot(fragment, 3);
    }

    /**
     * Builds the join point for this call and hands the tracker aspect a closure that, when run,
     * calls notifyOrderChangeAndNavigate. Any Throwable from the aspect is rethrown unchanged.
     */
    @TrackEvent(a = "order_reorder_btn", c = "button_press")
    @FixedAttribute(a = "screen", b = "favorites")
    private void addToCart(@TrackableAttribute Order order) {
        try {
            JoinPoint joinPoint = Factory.makeJP(addToCartStaticPart, this, this, order);
            TrackerAspect aspect = TrackerAspect.aspectOf();
            Object[] state = {this, order, joinPoint};
            aspect.a(new FavouriteOrdersListFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns an empty list for a null or empty array and skips null entries. The activity is used
     * as the Context for formatting product names.
     */
    private List<FavoritesOrderListItem> buildItems(Favorite[] favorites) {
        List<FavoritesOrderListItem> items = new ArrayList<>();
        if (favorites != null && favorites.length > 0) {
            for (Favorite f : favorites) {
                if (f != null) {
                    items.add(new FavouritesOrderItem(getActivity(), f));
                }
            }
        }
        return items;
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the original throwable is thrown as it is.
        // The RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

}
