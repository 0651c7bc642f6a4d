/*
 * Shows the coupons of one shop as a selectable list and returns the chosen coupon to the calling
 * activity as its result. onCreateContentView reads the arguments and attaches the adapter. The
 * base request fragment then passes getAPIParameters to doApiCall, which asks the provider for the
 * shop's coupons, and processAPIResult turns them into list rows. The fragment's selectedCoupon
 * field is read and written by the rows, the holders and the adapter, and coupons whose minimum
 * amount is above the order subtotal are greyed out and cannot be picked. Tapping an enabled,
 * unselected row stores it as the selection and finishes the activity with RESULT_OK, asking first
 * when a promo is already applied.
 */
package com.cyvivex.coupons.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.activity.WebViewActivity;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.model.User;
import com.cyvivex.core.util.Util;
import com.cyvivex.coupons.R;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.model.CouponType;
import com.cyvivex.coupons.service.CouponsAnalyticsReporterService;
import com.cyvivex.coupons.spi.CouponsException;
import com.cyvivex.coupons.spi.CouponsProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base class is parameterised with Object for the request parameters and Coupon[] for the
 * result of the single provider call.
 */
public class CouponFragment extends CouponsSingleRequestFragment<Object, Coupon[]> {

    /**
     * Argument and result keys; the selected coupon travels as a Parcelable both ways, and
     * RESULT_SELECTED_COUPON is the extra the caller reads back from the result intent.
     */
    public static final String PARAM_SHOP_ID = "com.cyvivex.coupons.SHOP_ID";
    public static final String PARAM_SELECTED_COUPON = "com.cyvivex.coupons.SELECTED_COUPON";
    public static final String PARAM_ORDER_SUBTOTAL = "com.cyvivex.coupons.PARAM_ORDER_SUBTOTAL";
    public static final String PARAM_SELECTED_PROMO = "com.cyvivex.coupons.SELECTED_PROMO";
    public static final String RESULT_SELECTED_COUPON = "com.cyvivex.coupons.RESULT_SELECTED_COUPON";
    private RecyclerView recyclerView;
    /**
     * Null until the first result is processed, so getItemCount reports zero rows until then.
     */
    private List<CouponListItem> items;
    private Coupon selectedCoupon;
    /**
     * Compared against each coupon's minimum amount; Bundle.getDouble yields 0.0 when the key is
     * absent, which disables every coupon that has a minimum above zero.
     */
    private double orderSubtotal;
    private String shopId;
    private CouponItemListAdapter adapter;
    private String selectedPromo;
    private User user;

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final ViewGroup container,
                                       final Bundle savedInstanceState) {
        final View mainView = inflater.inflate(R.layout.fe_fragment_coupon, container, false);
        recyclerView =
                (RecyclerView) mainView.findViewById(R.id.fe_fragment_coupon_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final Bundle bundle = getArguments();
        if (bundle != null) {
            selectedCoupon = bundle.getParcelable(PARAM_SELECTED_COUPON);
            // The user is read under its own literal key and copied through the User constructor,
            // so later use does not share the parceled instance.
            final Parcelable parcelable = bundle.getParcelable("com.cyvivex.coupons.API_USER_INFORMATION");
            if (parcelable != null) {
                user = new User((User) parcelable);
            }
            orderSubtotal = bundle.getDouble(PARAM_ORDER_SUBTOTAL);
            shopId = bundle.getString(PARAM_SHOP_ID);
            // Null when absent; a non-empty value makes selecting a coupon ask for confirmation
            // before it replaces the promo.
            selectedPromo = bundle.getString(PARAM_SELECTED_PROMO, null);
        }
        adapter = new CouponItemListAdapter();
        recyclerView.setAdapter(adapter);
        return mainView;
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change",
                                  "cart_promotion_screen",
                                  null);
    }

    /**
     * Puts the current selection into the result, which is null when the "don't use a coupon" row
     * was chosen, then closes the host activity.
     */
    public void proceedWithCoupon() {
        final Intent i = new Intent();
        CouponsAnalyticsReporterService.sendAnalyticsEvent(getActivity(),
                                                           null,
                                                           "button_press",
                                                           "cart_promotion_apply_btn");
        i.putExtra(RESULT_SELECTED_COUPON, selectedCoupon);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    @Override
    public Object[] getAPIParameters() {
        // The order matters: doApiCall casts index 0 to String and index 1 to User.
        return new Object[] {shopId, user};
    }

    @Override
    public Coupon[] doApiCall(final CouponsProvider couponsProvider,
                              final Object[] parameters,
                              final AsyncTask asyncTask,
                              final int index) throws CouponsException {
        // Runs with the array from getAPIParameters; asyncTask and index are not needed for this
        // single request.
        return couponsProvider.getShopCoupons((String) parameters[0], (User) parameters[1]);
    }

    @Override
    public void processAPIResult(final Coupon[] result, final int index) {
        // A null result leaves items as it was, so the refresh then redraws the previous rows.
        populateItems(result);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Drops view references so the destroyed view hierarchy is not held by the fragment.
        recyclerView = null;
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Builds a new row list: row 0 is always a CouponItem with a null coupon, and each non-null
     * coupon follows in order. For [a, null, b] the rows are [none, a, b]. An empty array adds a
     * section row that shows the empty state, giving [none, section]. An array holding only nulls
     * yields just [none], with no empty state.
     */
    private void populateItems(final Coupon[] coupons) {
        if (coupons != null) {
            final List<Coupon> couponList = Arrays.asList(coupons);
            items = new ArrayList<>();
            items.add(new CouponItem(null));
            if (couponList.size() > 0) {
                for (int i = 0; i < couponList.size(); i++) {
                    final Coupon coupon = couponList.get(i);
                    if (coupon != null) {
                        items.add(new CouponItem(coupon));
                    }
                }
            } else {
                items.add(new CouponSectionItem());
            }
        }
    }

    /**
     * Returns true when the coupon has no minimum amount or no decimal value. Otherwise the
     * subtotal must reach the minimum: a subtotal of 20.0 against a minimum of 25.0 gives false,
     * and 25.0 against 25.0 gives true.
     */
    private boolean meetsMinimumAmount(final Coupon coupon) {
        final Amount amount = coupon.getMinimumAmount();
        if (amount != null) {
            final DecimalValue decimalValue = amount.getDecimalValue();
            if (decimalValue != null) {
                return orderSubtotal >= decimalValue.getValue();
            }
        }
        return true;
    }

    private interface CouponListItem {
    }

    /**
     * The ordinal is used as the RecyclerView view type, and createItemViewHolder maps it back
     * through values(), so the two stay consistent only while both use this enum.
     */
    private enum ItemType {
        COUPON_SECTION, COUPON;
    }

    /**
     * Marker row that createItemViewHolder binds to the empty-state layout; it carries no data.
     */
    private static class CouponSectionItem implements CouponListItem {
    }

    /**
     * Row model for one coupon, or for the "don't use a coupon" choice when coupon is null.
     */
    private class CouponItem implements CouponListItem {

        Coupon coupon;
        boolean enabled;
        /**
         * Colors are resolved once, when the row is built, so binding only applies them.
         */
        int titleColor;
        int expiryColor;

        CouponItem(final Coupon coupon) {
            this.coupon = coupon;
            // The null-coupon row is always enabled, so declining a coupon is always possible.
            this.enabled = coupon == null || meetsMinimumAmount(coupon);
            final FragmentActivity activity = getActivity();
            if (enabled) {
                titleColor = ContextCompat.getColor(activity, R.color.fe_color_link);
                expiryColor = ContextCompat.getColor(activity, R.color.fe_color02);
            } else {
                titleColor = ContextCompat.getColor(activity, R.color.fe_color_grey_medium);
                expiryColor = ContextCompat.getColor(activity, R.color.fe_color_grey_medium);
            }
        }

        void select() {
            // Writes the fragment-wide selection, so after a refresh every other row reads as
            // unselected.
            selectedCoupon = coupon;
        }

        public boolean isSelected() {
            // Reference equality covers the null row, which is selected when no coupon is, and the
            // same instance. Otherwise ids are compared, so a coupon parceled in through the
            // arguments still matches the freshly fetched coupon with the same id.
            return selectedCoupon == coupon || (selectedCoupon != null && coupon != null && selectedCoupon.getId().equals(coupon.getId()));
        }
    }

    /**
     * Common holder type, so the adapter can cast every holder before it knows which kind of row
     * it binds.
     */
    private class CouponItemViewHolder extends RecyclerView.ViewHolder {

        CouponItemViewHolder(final View itemView) {
            super(itemView);
        }
    }

    private class CouponSectionHolder extends CouponItemViewHolder {

        private View emptyStateLayout;

        /**
         * Gives the shared empty-state layout padding and a light background for its place inside
         * the list.
         */
        CouponSectionHolder(final View itemView) {
            super(itemView);
            emptyStateLayout = itemView.findViewById(R.id.fe_coupons_empty_state_layout);
            final int padding =
                    getActivity().getResources().getDimensionPixelOffset(R.dimen.fe_space_big);
            emptyStateLayout.setPadding(padding, padding, padding, padding);
            emptyStateLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fe_color_background_light));
        }
    }

    private class CouponItemHolder extends CouponItemViewHolder implements View.OnClickListener {

        RadioButton radioButton;
        TextView titleView;
        TextView expiryView;
        ImageView openUrlView;

        /**
         * openUrlViewId is the view that opens the conditions; onClick tells it apart from a tap
         * on the row by comparing the clicked view's id.
         */
        CouponItemHolder(final View itemView, final int openUrlViewId) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.fe_selected_coupon_radio_button);
            titleView = (TextView) itemView.findViewById(R.id.fe_coupon_title);
            expiryView = (TextView) itemView.findViewById(R.id.fe_coupon_expiry);
            openUrlView = (ImageView) itemView.findViewById(openUrlViewId);
            // Visible by default; bindItemView hides it on row 0 and on coupons without a
            // conditions URL.
            openUrlView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
            openUrlView.setOnClickListener(this);
            // The radio button only shows the state, so a tap on it reaches the row's listener
            // instead of toggling it directly.
            radioButton.setClickable(false);
        }

        @Override
        public void onClick(final View v) {
            // NO_POSITION is returned while the holder's data is pending a layout pass; clicks at
            // that moment are ignored in both branches.
            final int adapterPosition = getAdapterPosition();
            final int id = v.getId();
            if (adapterPosition != RecyclerView.NO_POSITION &&
                id == R.id.fe_coupon_details_open_url_view) {
                // Opens the coupon's conditions URL in a web view without changing the selection.
                WebViewActivity.startWebViewActivity(getActivity(),
                                                     ((CouponItem) items.get(adapterPosition)).coupon.getConditionUrl(),
                                                     getString(R.string.fe_label_coupon_conditions_of_use));
            } else if (adapterPosition != RecyclerView.NO_POSITION) {
                final CouponItem couponItem = (CouponItem) items.get(adapterPosition);
                // Taps on greyed rows, or on the row that is already selected, do nothing.
                if (couponItem.enabled && !couponItem.isSelected()) {
                    // A promo is already applied: ask before replacing it with the coupon
                    if (couponItem.coupon != null && !Util.isEmpty(selectedPromo)) {
                        // Cancel only closes the dialog; Apply runs applyCoupon, which selects the
                        // coupon and finishes.
                        new AlertDialog.Builder(getActivity())
                                .setMessage(
                                        getString(R.string.fe_label_message_apply_coupon, selectedPromo))
                                .setPositiveButton(R.string.fe_button_apply, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        applyCoupon(couponItem, dialog, which);
                                    }
                                })
                                .setNegativeButton(R.string.fe_button_cancel, null)
                                .show();
                    } else {
                        // Reached for the "don't use a coupon" row or when no promo is applied; it
                        // selects and finishes at once, without the cell_select analytics event.
                        couponItem.select();
                        adapter.notifyDataSetChanged();
                        proceedWithCoupon();
                    }
                }
            }
        }

        /**
         * Reached only from the confirmation dialog, which needs a non-null coupon, so getId is
         * called on a real coupon here.
         */
        private void applyCoupon(final CouponItem couponItem, final DialogInterface dialog, final int which) {
            final Bundle data = new Bundle();
            couponItem.select();
            adapter.notifyDataSetChanged();
            // The coupon id goes into the cell_select analytics event before the result is
            // returned.
            data.putString("coupon_id", couponItem.coupon.getId());
            final AnalyticOptions options = new AnalyticOptions(data);
            CouponsAnalyticsReporterService.sendAnalyticsEvent(getActivity(), options,
                                                               "cell_select",
                                                               "cart_promotion_list_cell");
            proceedWithCoupon();
        }
    }

    /**
     * Raw adapter whose rows come from the fragment's items list; row kinds are told apart by
     * instanceof.
     */
    private class CouponItemListAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindItemView((CouponItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                          final int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            int size;
            // Zero before the first API result, so nothing is bound while items is still null.
            size = items != null ? items.size() : 0;
            return size;
        }

        @Override
        public long getItemId(final int position) {
            // The position is used as the id, so an id only names a row until the list is rebuilt.
            return position;
        }

        @Override
        public int getItemViewType(final int position) {
            // Section rows map to COUPON_SECTION and coupon rows to COUPON, in step with the
            // holders built in createItemViewHolder.
            final CouponListItem item = items.get(position);
            int result;
            if (item instanceof CouponSectionItem) {
                result = ItemType.COUPON_SECTION.ordinal();
            } else if (item instanceof CouponItem) {
                result = ItemType.COUPON.ordinal();
            } else {
                throw new IllegalStateException("Unknown item type: " + item.getClass().getName());
            }
            return result;
        }

        public CouponItemViewHolder createItemViewHolder(final ViewGroup parent,
                                                         final int viewType) {
            final LayoutInflater inflater = getActivity().getLayoutInflater();
            // Turns the ordinal from getItemViewType back into the enum, picking the empty-state
            // layout or the coupon row layout.
            final ItemType itemType = ItemType.values()[viewType];
            CouponItemViewHolder result;
            switch (itemType) {
                case COUPON_SECTION:
                    result = new CouponSectionHolder(
                            inflater.inflate(R.layout.fe_layout_coupons_empty_state, parent, false));
                    break;
                case COUPON:
                    result = new CouponItemHolder(
                            inflater.inflate(R.layout.fe_layout_coupon_item, parent, false),
                            R.id.fe_coupon_details_open_url_view);
                    break;
                default:
                    result = null;
                    break;
            }
            return result;
        }

        public void bindItemView(final CouponItemViewHolder rawHolder, final int position) {
            // Section rows need no binding; their holder sets everything up at construction.
            final CouponListItem item = items.get(position);
            if (item instanceof CouponItem) {
                final CouponItem couponItem = (CouponItem) item;
                final CouponItemHolder holder = (CouponItemHolder) rawHolder;
                holder.titleView.setTextColor(couponItem.titleColor);
                holder.expiryView.setTextColor(couponItem.expiryColor);
                // The first row is the "don't use a coupon" option
                if (position == 0) {
                    // Hides the expiry line and the conditions icon, which the "don't use a
                    // coupon" row does not have.
                    holder.expiryView.setVisibility(View.GONE);
                    holder.openUrlView.setVisibility(View.GONE);
                    holder.titleView
                            .setText(CouponFragment.this.getString(R.string.fe_label_donnot_use_coupon));
                } else {
                    // Visibility is set again on every bind because a recycled holder may come
                    // from row 0, where these views were hidden.
                    holder.expiryView.setVisibility(View.VISIBLE);
                    holder.openUrlView
                            .setVisibility(
                                    !TextUtils.isEmpty(couponItem.coupon.getConditionUrl()) ? View.VISIBLE : View.GONE);
                    // Percentage coupons show the value truncated to an int, so 15.9 shows as 15.
                    // All other types show the amount formatted with its currency code.
                    holder.titleView
                            .setText(couponItem.coupon.getCouponType() == CouponType.PERCENTAGE_AMOUNT ?
                                             getString(R.string.fe_label_selected_coupon_percentage,
                                                       (int)couponItem.coupon.getPercentageValue().getValue(),
                                                       couponItem.coupon.getTitle())
                                             :
                                             getString(R.string.fe_label_selected_coupon_amount,
                                                       Util.formatPrice(getActivity(),
                                                                        couponItem.coupon.getAmountValue()
                                                                                .getDecimalValue()
                                                                                .getValue(),
                                                                        couponItem.coupon.getAmountValue()
                                                                                .getCurrencyCode(),
                                                                        ""),
                                                       couponItem.coupon.getTitle()));
                    // The date pattern comes from resources and is localized through Util before
                    // the expiry time is formatted.
                    final String dateFormat = CouponFragment.this.getResources().getString(R.string.fe_date_format);
                    final SimpleDateFormat simpleDateFormat = Util.getLocalizedSimpleDateFormat(dateFormat);
                    final String expiryTime = simpleDateFormat.format(couponItem.coupon.getExpiryTime());
                    String formattedExpiryTime = getString(R.string.fe_label_coupon_expiration_date,
                                                           expiryTime);
                    // The minimum spend is shown only for DOLLAR_AMOUNT coupons that have a
                    // decimal minimum. It is appended to the expiry text with a hyphen separator.
                    if (couponItem.coupon.getCouponType() == CouponType.DOLLAR_AMOUNT &&
                        couponItem.coupon.getMinimumAmount() != null &&
                        couponItem.coupon.getMinimumAmount().getDecimalValue() != null) {
                        final String minimumAmount = getString(R.string.fe_label_coupon_minimum_amount,
                                                               Util.formatPrice(getActivity(),
                                                                                couponItem.coupon
                                                                                        .getMinimumAmount()
                                                                                        .getDecimalValue()
                                                                                        .getValue(),
                                                                                couponItem.coupon
                                                                                        .getMinimumAmount()
                                                                                        .getCurrencyCode(),
                                                                                ""));
                        formattedExpiryTime = getString(R.string.fe_label_coupon_expiry_and_minimum_amount,
                                                        formattedExpiryTime,
                                                        getString(R.string.fe_label_seperator_hyphen),
                                                        minimumAmount);
                    }
                    holder.expiryView.setText(formattedExpiryTime);
                }
                // Set on every bind, including row 0, so a recycled holder never keeps the enabled
                // or checked state of its previous row.
                holder.radioButton.setEnabled(couponItem.enabled);
                holder.radioButton.setChecked(couponItem.isSelected());
            }
        }
    }
}
