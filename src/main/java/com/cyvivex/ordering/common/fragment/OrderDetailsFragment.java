/*
 * Loads one order by its identifier through the ordering provider and shows it as two lists:
 * product rows and a payment breakdown ending in the total and the payment mode. onCreate reads
 * the identifier from the arguments, doApiCall fetches the order, and processAPIResult stores it,
 * rebuilds productItemsList and then paymentItemsList, and tells both RecyclerView adapters to
 * redraw. The two list builders must run in that order, because the payment subtotal starts from
 * totalProductsPrice, which the product builder resets and fills. A separate submit path sends a
 * status update for the shown order and, on success, finishes the host activity with RESULT_OK.
 */
package com.cyvivex.ordering.common.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.fragment.SingleRequestFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.AppliedCoupon;
import com.cyvivex.ordering.common.model.FeeType;
import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.OptionSet;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.OrderItem;
import com.cyvivex.ordering.common.model.PaymentInformation;
import com.cyvivex.ordering.common.model.PricingInformation;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.ProductItem;
import com.cyvivex.ordering.common.model.Tax;
import com.cyvivex.ordering.common.spi.OrderingProvider;
import com.cyvivex.ordering.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This abstract fragment is used to display the order details.
 * <p/>
 * The following parameters must be passed as fragment arguments:
 * <ul>
 * <li>PARAM_ORDER_ID - The order identifier.</li>
 * </ul>
 */
public abstract class OrderDetailsFragment<T extends OrderingProvider<?, ?, ?>>
        extends OrderingCommonDataSubmitterFragment<Void, Order, Object, Order, T, OrderingException> {

    /**
     * Tag to be used for log messages.
     */
    private static final String LOG_TAG = "OrderDetailsFragment";

    /**
     * The parameter name of the identifier of the order to display.
     */
    public static final String PARAM_ORDER_ID = "com.cyvivex.ordering.common.frament.ORDER_ID";

    /**
     * The last non-null order passed to processAPIResult; null until then. doSubmitData reads its
     * shop id, so a status update needs a loaded order.
     */
    protected Order order;
    /**
     * Sum of the product rows' pricing amounts as doubles, reset to zero and refilled by
     * createProductItemsList and used as the starting value by createPaymentItemsList.
     */
    protected double totalProductsPrice;

    /**
     * Identifier read from PARAM_ORDER_ID in onCreate; stays null when there are no arguments or
     * the key is absent, and is then passed as-is to getOrder.
     */
    protected String orderId;

    /**
     * Represents a row type in the order details list.
     */
    protected enum RowType {
        /**
         * Adapters report ordinal() as the RecyclerView view type and decode it with
         * values()[viewType], so both sides always agree on the numbers even if constants are
         * reordered.
         */
        PRODUCT_ITEM,
        GENERAL_ITEM,
        TOTAL_ITEM,
        PAYMENT_MODE_ITEM,
        DIVIDER_ITEM,
        PRODUCT_HEADER,
    }

    /**
     * Structure class for an order details list item.
     */
    protected abstract class OrderDetailsListItem {

    }

    /**
     * Structure class for a product header row item.
     */
    protected class ProductHeaderItem extends OrderDetailsListItem {

        /**
         * Text bound directly to the header row's TextView.
         */
        protected String productHeader;

        public ProductHeaderItem(String productHeader) {
            this.productHeader = productHeader;
        }
    }

    /**
     * Structure class for a product row item.
     */
    protected class ProductListItem extends OrderDetailsListItem {
        /**
         * Null when the order item or its product is null.
         */
        protected String productName;
        /**
         * HTML built by getProductOptionNames; null or empty hides the options view.
         */
        protected String productOptionNames;
        /**
         * Zero when the order item or its product is null.
         */
        protected int productQuantity;
        /**
         * Amount from the item's getSubTotalAmount(true), or null when the item has no pricing
         * information.
         */
        protected Amount productPrice;
        /**
         * Already wrapped in the special-instructions format string; null hides the view.
         */
        protected String specialInstructions;

        public ProductListItem(String productName, String productOptionNames, int productQuantity, Amount productPrice, String specialInstructions) {
            this.productName = productName;
            this.productOptionNames = productOptionNames;
            this.productQuantity = productQuantity;
            this.productPrice = productPrice;
            this.specialInstructions = specialInstructions;
        }

        public int getProductQuantity() {
            return productQuantity;
        }

        public Amount getProductPrice() {
            return productPrice;
        }
    }

    /**
     * Structure class for a payment details row item.
     */
    protected class GeneralListItem extends OrderDetailsListItem {
        /**
         * Row label, taken from a string resource or a tax name.
         */
        protected String itemName;
        /**
         * May be null: the delivery fee and subtotal rows get null amounts when the order has no
         * subtotal amount.
         */
        protected Amount itemAmount;

        public GeneralListItem(String itemName, Amount itemAmount) {
            this.itemName = itemName;
            this.itemAmount = itemAmount;
        }

        public Amount getItemAmount() {
            return itemAmount;
        }
    }

    /**
     * Structure class for a promotion details row item.
     */
    protected class PromotionListItem extends OrderDetailsListItem {
        /**
         * Label taken from the promotion string resource.
         */
        protected String itemName;
        /**
         * Sum of all applied coupon amounts; shown through the promotion price format string.
         */
        protected Amount itemAmount;

        public PromotionListItem(String itemName, Amount itemAmount) {
            this.itemName = itemName;
            this.itemAmount = itemAmount;
        }
    }

    /**
     * Structure class for a total details row item.
     */
    protected class TotalListItem extends OrderDetailsListItem {
        /**
         * Order total as reported by the order, not a sum computed in this class.
         */
        protected Amount itemAmount;

        public TotalListItem(Amount itemAmount) {
            this.itemAmount = itemAmount;
        }

        public Amount getItemAmount() {
            return itemAmount;
        }
    }

    /**
     * Structure class for a payment mode details row item.
     */
    protected class PaymentModeListItem extends OrderDetailsListItem {
        /**
         * Label taken from the "paid with" string resource.
         */
        protected String itemName;
        /**
         * The payment caption, or the caption and subcaption on two lines.
         */
        protected String paymentMode;

        public PaymentModeListItem(String itemName, String paymentMode) {
            this.itemName = itemName;
            this.paymentMode = paymentMode;
        }
    }

    /**
     * Structure class for a divider row item.
     */
    protected class DividerListItem extends OrderDetailsListItem {
    }

    /**
     * Structure class for an order details row item view
     */
    protected abstract class OrderItemViewHolder extends RecyclerView.ViewHolder {
        public OrderItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Represents an order details row item view
     */
    protected class ProductHeaderItemViewHolder extends OrderItemViewHolder {

        /**
         * Read directly by ProductListAdapter, which as an inner class can reach this private
         * field.
         */
        private TextView headerView;

        public ProductHeaderItemViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.fe_product_header);
        }
    }

    /**
     * Represents an order details row item view
     */
    protected class ProductItemViewHolder extends OrderItemViewHolder {

        /**
         * The adapter writes all of these fields directly when binding.
         */
        private TextView nameView;
        private TextView optionsView;
        private TextView quantityView;
        private TextView priceView;
        private TextView specialInstructionsView;
        /**
         * Parent of the options and special-instructions views; hidden when neither of them is
         * shown.
         */
        private LinearLayout additionalInfosLayout;

        /**
         * Constructor
         */
        public ProductItemViewHolder(View itemView) {
            super(itemView);


            // Each lookup assumes the product item layout holds these ids; findViewById returns
            // null for an id the layout lacks.
            additionalInfosLayout = itemView.findViewById(R.id.fe_product_additional_infos);
            quantityView = itemView.findViewById(R.id.fe_product_quantity);
            nameView = itemView.findViewById(R.id.fe_product_name);
            optionsView = itemView.findViewById(R.id.fe_product_options);
            priceView = itemView.findViewById(R.id.fe_product_price);
            specialInstructionsView = itemView.findViewById(R.id.fe_special_instructions);
        }

        /**
         * @return the product quantity view
         */
        public TextView getProductQuantity() {
            return quantityView;
        }
    }

    /**
     * Represents an order details row item view
     */
    protected class GeneralItemViewHolder extends OrderItemViewHolder {

        /**
         * The same two ids serve both general rows and promotion rows.
         */
        private TextView itemNameView;
        private TextView itemAmountView;

        /**
         * Constructor
         */
        public GeneralItemViewHolder(View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(R.id.fe_item_name);
            itemAmountView = itemView.findViewById(R.id.fe_item_amount);
        }

        /**
         * @return the item name view
         */
        public TextView getGeneralItemName() {
            return itemNameView;
        }
    }

    /**
     * Represents an order details row item view
     */
    protected class TotalItemViewHolder extends OrderItemViewHolder {

        private TextView totalAmountView;

        /**
         * Constructor
         */
        public TotalItemViewHolder(View itemView) {
            super(itemView);
            totalAmountView = itemView.findViewById(R.id.fe_total_amount);
        }

        /**
         * @return the total amount view
         */
        public TextView getTotalAmount() {
            return totalAmountView;
        }
    }

    /**
     * Represents an order details row item view
     */
    protected class PaymentModeItemViewHolder extends OrderItemViewHolder {

        private TextView itemNameView;
        private TextView paymentDetailsView;

        /**
         * Constructor
         */
        public PaymentModeItemViewHolder(View itemView) {
            super(itemView);
            // Reuses the fe_item_name id that the general row layout also uses.
            itemNameView = itemView.findViewById(R.id.fe_item_name);
            paymentDetailsView = itemView.findViewById(R.id.fe_item_payment_details);
        }

    }

    /**
     * Represents an order details row item view
     */
    protected class DividerItemViewHolder extends OrderItemViewHolder {

        /**
         * Constructor
         */
        public DividerItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * An adapter to display order details.
     */
    public class ProductListAdapter extends RecyclerView.Adapter<OrderItemViewHolder> {

        /**
         * Only PRODUCT_HEADER gets the header layout; every other view type gets the product
         * layout, which covers the two types getItemViewType returns.
         */
        @Override
        public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            // Uses the activity's inflater, so this runs only while the fragment is attached.
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();

            if (RowType.values()[viewType] == RowType.PRODUCT_HEADER) {
                view = layoutInflater.inflate(R.layout.fe_order_details_list_header, parent, false);
                return new ProductHeaderItemViewHolder(view);

            } else {
                view = layoutInflater.inflate(R.layout.fe_layout_products_item_view, parent, false);
                return new ProductItemViewHolder(view);
            }
        }

        /**
         * Casts the list item at the position to match the holder's class, which holds because
         * getItemViewType chose the holder from that same item.
         */
        @Override
        public void onBindViewHolder(OrderItemViewHolder holder, final int position) {
            if (holder instanceof ProductHeaderItemViewHolder) {
                ProductHeaderItemViewHolder productHeaderItemViewHolder = (ProductHeaderItemViewHolder) holder;
                ProductHeaderItem productHeaderListItem = (ProductHeaderItem) productItemsList.get(position);
                productHeaderItemViewHolder.headerView.setText(productHeaderListItem.productHeader);

            } else {
                ProductItemViewHolder productItemViewHolder = (ProductItemViewHolder) holder;
                ProductListItem productListItem = (ProductListItem) productItemsList.get(position);
                boolean hasAdditionalInfos = false;

                productItemViewHolder.nameView.setText(productListItem.productName);

                // From API 24 the two-argument fromHtml with legacy mode is used, and the
                // one-argument form on older releases; a null option string becomes an empty
                // string before parsing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    productItemViewHolder.optionsView.setText(Html.fromHtml(productListItem.productOptionNames != null ? productListItem.productOptionNames : "", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    productItemViewHolder.optionsView.setText(Html.fromHtml(productListItem.productOptionNames != null ? productListItem.productOptionNames : ""));
                }

                // Options are shown only when non-null and not empty per Util.isEmpty, and that
                // marks the row as having extra info.
                if ((productListItem.productOptionNames != null) && !Util.isEmpty(productListItem.productOptionNames)) {
                    productItemViewHolder.optionsView.setVisibility(View.VISIBLE);
                    hasAdditionalInfos = true;
                } else {
                    productItemViewHolder.optionsView.setVisibility(View.GONE);
                }

                // Quantity is inserted into a format string resource, so the label wording comes
                // from the resources.
                productItemViewHolder.quantityView.setText(getString(R.string.fe_label_product_quantity, productListItem.productQuantity));
                productItemViewHolder.priceView.setText(Util.formatPrice(getActivity(), productListItem.productPrice, ""));

                productItemViewHolder.specialInstructionsView.setText(productListItem.specialInstructions);

                // Shown whenever non-null; createProductItemsList has already wrapped any
                // instructions in their format string.
                if (productListItem.specialInstructions != null) {
                    productItemViewHolder.specialInstructionsView.setVisibility(View.VISIBLE);
                    hasAdditionalInfos = true;
                } else {
                    productItemViewHolder.specialInstructionsView.setVisibility(View.GONE);
                }

                // The container is visible if either the options or the instructions are visible
                // and gone when both are hidden.
                productItemViewHolder.additionalInfosLayout.setVisibility(hasAdditionalInfos ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first result arrives, so the adapter can be attached before the
            // order loads.
            return (productItemsList != null) ? productItemsList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Any row that is not a header is reported as a product row, and onBindViewHolder then
            // casts it to ProductListItem.
            if (productItemsList.get(position) instanceof ProductHeaderItem) {
                return RowType.PRODUCT_HEADER.ordinal();
            } else {
                return RowType.PRODUCT_ITEM.ordinal();
            }
        }

        /**
         * The id is just the position, so it names a row only within the current list.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * An adapter to display payment details.
     */
    public class PaymentListAdapter extends RecyclerView.Adapter<OrderItemViewHolder> {

        /**
         * Total, payment mode and divider rows each get their own layout; all other view types,
         * including promotion rows, share the general layout.
         */
        @Override
        public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();

            if (RowType.values()[viewType] == RowType.TOTAL_ITEM) {
                view = layoutInflater.inflate(R.layout.fe_layout_total_item_view, parent, false);
                return new TotalItemViewHolder(view);

            } else if (RowType.values()[viewType] == RowType.PAYMENT_MODE_ITEM) {
                view = layoutInflater.inflate(R.layout.fe_layout_payment_mode_item, parent, false);
                return new PaymentModeItemViewHolder(view);

            } else if (RowType.values()[viewType] == RowType.DIVIDER_ITEM) {
                view = layoutInflater.inflate(R.layout.fe_layout_divider_item_view, parent, false);
                return new DividerItemViewHolder(view);

            } else { // GENERAL_ITEM_TYPE
                view = layoutInflater.inflate(R.layout.fe_layout_general_item, parent, false);
                return new GeneralItemViewHolder(view);
            }
        }

        /**
         * A general holder serves both promotion and general rows, told apart by the item's class;
         * divider holders get nothing bound.
         */
        @Override
        public void onBindViewHolder(OrderItemViewHolder holder, int listPosition) {
            if (holder instanceof GeneralItemViewHolder) {
                GeneralItemViewHolder generalItemViewHolder = (GeneralItemViewHolder) holder;
                OrderDetailsListItem detailsListItem = paymentItemsList.get(listPosition);

                if (detailsListItem instanceof PaymentModeListItem) {
                    // nothing

                } else if (detailsListItem instanceof PromotionListItem) {
                    PromotionListItem promotionListItem = (PromotionListItem) detailsListItem;
                    generalItemViewHolder.itemNameView.setText(promotionListItem.itemName);
                    // The promotion amount is formatted first and then inserted into the promotion
                    // price format string, so any sign or wording comes from that resource.
                    String promoAmountStr = Util.formatPrice(getActivity(), promotionListItem.itemAmount, "");
                    generalItemViewHolder.itemAmountView.setText(getString(R.string.fe_label_promotion_price, promoAmountStr));

                } else if (detailsListItem instanceof GeneralListItem) {
                    GeneralListItem generalListItem = (GeneralListItem) detailsListItem;
                    generalItemViewHolder.itemNameView.setText(generalListItem.itemName);
                    generalItemViewHolder.itemAmountView.setText(Util.formatPrice(getActivity(), generalListItem.itemAmount, ""));
                }

            } else if (holder instanceof TotalItemViewHolder) {
                TotalItemViewHolder totalItemViewHolder = (TotalItemViewHolder) holder;
                // getItemViewType assigned TOTAL_ITEM only to TotalListItem, so this cast matches
                // the holder.
                TotalListItem totalListItem = (TotalListItem) paymentItemsList.get(listPosition);
                totalItemViewHolder.totalAmountView.setText(Util.formatPrice(getActivity(), totalListItem.getItemAmount(), ""));

            } else if (holder instanceof PaymentModeItemViewHolder) {
                PaymentModeItemViewHolder paymentModeItemViewHolder = (PaymentModeItemViewHolder) holder;
                PaymentModeListItem paymentModeItem = (PaymentModeListItem) paymentItemsList.get(listPosition);
                paymentModeItemViewHolder.itemNameView.setText(paymentModeItem.itemName);
                paymentModeItemViewHolder.paymentDetailsView.setText(paymentModeItem.paymentMode);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while no order has been processed.
            return (paymentItemsList != null) ? paymentItemsList.size() : 0;
        }

        /**
         * Promotion rows share GENERAL_ITEM with general rows. Any list item of another class also
         * falls through to GENERAL_ITEM.
         */
        @Override
        public int getItemViewType(int position) {
            OrderDetailsListItem orderDetailsListItem = paymentItemsList.get(position);

            if (orderDetailsListItem instanceof TotalListItem) {
                return RowType.TOTAL_ITEM.ordinal();

            } else if (orderDetailsListItem instanceof PaymentModeListItem) {
                return RowType.PAYMENT_MODE_ITEM.ordinal();

            } else if (orderDetailsListItem instanceof PromotionListItem) {
                return RowType.GENERAL_ITEM.ordinal();

            } else if (orderDetailsListItem instanceof DividerListItem) {
                return RowType.DIVIDER_ITEM.ordinal();

            } else { // GeneralListItem
                return RowType.GENERAL_ITEM.ordinal();
            }
        }

        /**
         * The id is the position, as in the product adapter.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /** The RecyclerView to display product information */
    protected RecyclerView productRecyclerView;

    /** The RecyclerView to display payment information */
    protected RecyclerView paymentRecyclerView;

    /** The products data list */
    protected List<OrderDetailsListItem> productItemsList;

    /** The payment informations data list */
    protected List<OrderDetailsListItem> paymentItemsList;

    /**
     * Turns off the base class's state saving, which is why restoreData does nothing, and reads
     * the order identifier once from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSavingStateAllowed(SingleRequestFragment.SaveMode.FALSE);

        Bundle args = getArguments();

        // Without arguments orderId stays null.
        if (args != null) {
            orderId = args.getString(PARAM_ORDER_ID);
        }
    }

    /**
     * No-op: the order is only set through processAPIResult.
     */
    @Override
    protected void restoreData(Order data) {
        // nothing
    }

    @Override
    public boolean isAuthenticated() {
        return true; // need authentication!!
    }

    /**
     * Expects params as [order id String, comment String, code String, Order.Status]; fewer
     * elements or other types throw before any request is made.
     */
    @Override
    protected Order doSubmitData(T orderingProvider,
                                 Object[] params, int requestCode) throws OrderingException {

        // This local hides the field, so the id sent is the submitted one, while the shop id comes
        // from the loaded order.
        String orderId = (String) params[0];
        String comment = (String) params[1];
        String code = (String) params[2];
        Order.Status status = (Order.Status) params[3];

        // The order is updated at the shop of the order shown. The provider takes the status before
        // the code, which goes as the status message; the comment is not sent.
        return orderingProvider.updateOrderStatus(order.getShopId(), orderId, status, code);
    }

    /**
     * Finishes on any submission result, including null; failures arrive as OrderingException
     * through the base class instead.
     */
    @Override
    protected void processSubmissionResult(Order result, int requestCode) {
        finish();
    }

    /**
     * Finish the activity and set the result to RESULT_OK
     */
    protected void finish() {
        // The result is set before finish() so the calling activity receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Ignores params, asyncTask and requestCode and fetches the order for the orderId field.
     */
    @Override
    public Order doApiCall(T orderingProvider,
                           Void[] params, AsyncTask asyncTask, int requestCode) throws OrderingException {
        // orderId has been assigned in onCreate method
        return orderingProvider.getOrder(orderId);
    }

    /**
     * No parameters are needed because doApiCall reads the identifier from the field.
     */
    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public void processAPIResult(Order result, int requestCode) {

        // A null result leaves the previous order and row lists unchanged.
        if (result != null) {
            order = result;
            // Product rows are built first because that step sets totalProductsPrice, the starting
            // sum of the payment subtotal.
            productItemsList = createProductItemsList(getOrder());
            paymentItemsList = createPaymentItemsList(getOrder());
            notifyAdapters();
        }
    }

    /**
     * Notify adapters that the data list changed.
     */
    protected void notifyAdapters() {
        // Both views must already hold adapters here; notifyDataSetChanged rebinds every row of
        // both lists.
        productRecyclerView.getAdapter().notifyDataSetChanged();
        paymentRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the selected options as an HTML string, grouped by option set
     *
     * @param item The current OrderItem
     * @return empty string if {@code item} is null
     */
    protected String getProductOptionNames(OrderItem item) {
        // For each product item, a bundle adds the item name in bold on its own line, and each
        // option set with at least one selected option adds "set name, separator, selected option
        // names, line break". A line break also follows every product item, null ones included.
        // Example for one non-bundle item whose set Size has Large selected: "Size" + separator +
        // " Large<br><br>", trimmed to "Size" + separator + " Large".
        StringBuilder sb = new StringBuilder();

        Product product = item != null ? item.getProduct() : null;

        // With a null item, product or selected-options array the result is an empty string.
        if (product != null && item.getOptions() != null) {

            ProductItem[] productItems = product.getProductItems();

            if (productItems != null) {

                for (ProductItem productItem : productItems) {
                    if (productItem != null) {

                        // Bundles label each component so that its options appear under its name.
                        if (product.isBundle()) {
                            sb.append("<b>");
                            sb.append(productItem.getName());
                            sb.append("</b>");
                            sb.append("<br>");
                        }

                        for (OptionSet optionSet : productItem.getOptionSets()) {
                            if (optionSet != null) {
                                StringBuilder sbOptionSet = new StringBuilder();
                                Option[] options = optionSet.getOptions();
                                if (options != null) {
                                    for (Option option : options) {
                                        if (option != null) {
                                            // An option counts as selected when its id matches the
                                            // id of one of the item's chosen options.
                                            if (hasOption(item, option)) {
                                                sbOptionSet.append(" ");
                                                sbOptionSet.append(option.getName());
                                            }
                                        }
                                    }
                                }

                                // Sets with no selected option are left out entirely, so the set
                                // name never appears alone.
                                if (sbOptionSet.length() > 0) {
                                    sb.append(optionSet.getName());
                                    sb.append(getString(R.string.fe_label_options_set_seperator));
                                    sb.append(sbOptionSet);
                                    sb.append("<br>");
                                }
                            }
                        }
                    }

                    // Separates product items with an extra blank line, which is why the end of
                    // the string needs trimming.
                    sb.append("<br>");
                }
            }
        }

        // Strips one run of trailing <br> tags and whitespace anchored at the end, so "A<br><br>"
        // becomes "A" while line breaks between entries stay.
        Pattern p = Pattern.compile("(<br>|\\s)+$");
        return p.matcher(sb.toString()).replaceFirst("");
    }

    /**
     * Checks if a product contains a selected {@code option}
     *
     * @param item   The current OrderItem
     * @param option The current option to lookup
     * @return true if {@code item} has a selected {@code option}
     */
    private boolean hasOption(OrderItem item, Option option) {
        // Linear scan of the item's selected options by id; a null selected-options array means no
        // match.
        Option[] options = item.getOptions();

        if (options != null) {
            for (Option opt : options) {
                if (opt != null && opt.getId().equals(option.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Create the products data list.
     *
     * @param order The current order
     * @return the data list
     */
    protected List<OrderDetailsListItem> createProductItemsList(Order order) {

        // PRODUCT ITEMS
        List<OrderDetailsListItem> items = new ArrayList<>();
        // The header is always the first row, even when the order has no items.
        items.add(new ProductHeaderItem(getString(R.string.fe_label_products)));
        // Reset so that each new result starts a fresh sum instead of adding to the last one.
        totalProductsPrice = 0.0;

        OrderItem[] orderItemArray = order.getItems();
        if ((orderItemArray != null) && (orderItemArray.length > 0)) {
            for (OrderItem orderItem : orderItemArray) {

                // A null order item or product still adds a row, with null name, options and price
                // and quantity 0.
                Product product = (orderItem != null) ? orderItem.getProduct() : null;

                String productName = null;
                String productOptionNames = null;
                String productSpecialInstructions = null;
                int productQuantity = 0;
                Amount productUnitPriceIncl = null;

                if (product != null) {
                    productName = product.getName();
                    productSpecialInstructions = orderItem.getSpecialInstructions();
                    productOptionNames = getProductOptionNames(orderItem);
                    productQuantity = orderItem.getQuantity();

                    PricingInformation pricingInformation = orderItem.getPricingInformation();
                    if (pricingInformation != null) {
                        // The item's pricing amount is both shown and added to the running total;
                        // without pricing the row gets no price and adds nothing.
                        productUnitPriceIncl = pricingInformation.getSubTotalAmount(true);
                        totalProductsPrice += Util.amountToDouble(productUnitPriceIncl);
                    }
                }

                // Non-null instructions are inserted into the format string resource; null stays
                // null so the adapter hides the view.
                productSpecialInstructions = productSpecialInstructions != null ?
                        String.format(this.getString(R.string.fe_label_special_instructions_string), productSpecialInstructions) : null;

                // Row creation goes through an overridable method so a subclass can return its own
                // ProductListItem subclass.
                items.add(createProductListItem(productName, productOptionNames, productQuantity, productUnitPriceIncl, productSpecialInstructions));
            }
        }

        return items;
    }

    /**
     * Create a row item instance to add the products data list.
     *
     * @param productName             The product name
     * @param productOptionNames      The option names
     * @param productQuantity         The quantity
     * @param productUnitPriceIncl    The sub total amount for this product
     * @param productSpecialInstructions The product special instructions
     * @return an instance of the row item to add the products data list
     */
    protected ProductListItem createProductListItem(
            String productName,
            String productOptionNames,
            int productQuantity,
            Amount productUnitPriceIncl,
            String productSpecialInstructions) {

        return new ProductListItem(productName,
                productOptionNames,
                productQuantity,
                productUnitPriceIncl,
                productSpecialInstructions);
    }

    /**
     * Create the payment informations data list.
     *
     * @param order The current order
     * @return the data list
     */
    protected List<OrderDetailsListItem> createPaymentItemsList(Order order) {
        // PAYMENT INFORMATIONS ITEMS
        List<OrderDetailsListItem> paymentItems = new ArrayList<>();
        // The subtotal shown is computed here from the product sum plus a positive delivery fee,
        // not read from the order. Example: products 12.50 and 7.50 give 20.00, plus a 3.00 fee
        // gives a subtotal row of 23.00.
        double itemTotalPrice = totalProductsPrice;

        // Used only as a null check and as the source of the subtotal's currency code.
        Amount subTotalExclPromo = order.getSubTotalAmount();
        double deliveryFee = order.getOrderFeeForType(FeeType.DELIVERY_FEE);

        // The delivery row and the fee's share of the subtotal appear only for a fee above zero;
        // zero or negative fees are skipped.
        if (deliveryFee > 0.00) { // Add delivery fee
            itemTotalPrice += deliveryFee;
            // When the order has no subtotal amount the fee row is still added, with a null
            // amount.
            Amount deliveryFeeAmount = (subTotalExclPromo != null ? order.getOrderFeeAmountForType(FeeType.DELIVERY_FEE) : null);
            String deliveryFeeStr = getString(R.string.fe_label_fee_delivery);
            paymentItems.add(new GeneralListItem(deliveryFeeStr, deliveryFeeAmount));
        }

        // The subtotal row is always added; its amount is null when the order has no subtotal
        // amount.
        Amount subTotalAmount = (subTotalExclPromo != null ? new Amount(new DecimalValue(itemTotalPrice), subTotalExclPromo.getCurrencyCode()) : null);
        String subTotalStr = getString(R.string.fe_label_subtotal_before_taxes);
        paymentItems.add(new GeneralListItem(subTotalStr, subTotalAmount));

        // Add taxes
        PricingInformation pricingInformation = order.getPricingInformation();

        // One row per tax, in the order returned, using each tax's own name and amount.
        if (pricingInformation != null) {
            for (Tax tax : pricingInformation.getTaxes()) {
                String taxName = tax.getTaxName();
                Amount taxAmount = tax.getTaxAmount();
                paymentItems.add(new GeneralListItem(taxName, taxAmount));
            }
        }

        // Add tips
        Amount tipAmount = order.getTip();

        // The tip row appears only when the order reports a tip amount.
        if (tipAmount != null) {
            String tipStr = getString(R.string.fe_label_tip);
            paymentItems.add(new GeneralListItem(tipStr, tipAmount));
        }

        // Coupons
        Amount couponAmount = getCouponAmountFromOrder(order);

        // The promotion row appears only when at least one applied coupon has an amount.
        if (couponAmount != null) {
            String promotionStr = getString(R.string.fe_label_promotion);
            paymentItems.add(new PromotionListItem(promotionStr, couponAmount));
        }

        // TOTAL
        paymentItems.add(new DividerListItem());
        // A divider and then the order's own total always follow the breakdown rows.
        Amount totalAmount = order.getOrderTotalAmount();
        paymentItems.add(new TotalListItem(totalAmount));

        PaymentInformation paymentInformation = order.getPaymentInformation();

        // The payment mode row needs both payment information and a caption; a subcaption alone is
        // not shown.
        if (paymentInformation != null) {
            String caption = paymentInformation.getCaption();
            String subcaption = paymentInformation.getSubcaption();
            String paymentDetailsStr = null;

            if (caption != null) {
                if (subcaption != null) {
                    paymentDetailsStr = caption + "\n" + subcaption;
                } else {
                    paymentDetailsStr = caption;
                }

                String paidWithStr = getString(R.string.fe_label_paid_with);
                paymentItems.add(new PaymentModeListItem(paidWithStr, paymentDetailsStr));
            }
        }

        return paymentItems;
    }

    /**
     * Returns the total applied coupons amount for an order
     *
     * @param order the current order
     * @return a Amount object with the new total amount or null if order doesnt have any applied coupons
     */
    protected Amount getCouponAmountFromOrder(Order order) {
        // Sums coupon amounts as doubles. Example: coupons of 2.00 and 1.50 give 3.50. Coupons
        // with a null amount are skipped, and the result is null when no coupon has an amount or
        // the order is null.
        Amount couponsAmount = null;

        if (order != null) {
            AppliedCoupon[] coupons = order.getAppliedCoupons();

            if (coupons != null && coupons.length > 0) {
                double couponsAmountSum = 0.0D;

                for (AppliedCoupon coupon : coupons) {
                    Amount couponAmount = coupon.getCouponAmount();

                    if (couponAmount != null) {
                        couponsAmountSum += Util.amountToDouble(couponAmount);
                        // Rebuilt after each coupon so the final value holds the whole sum, in the
                        // currency of the last coupon that had an amount.
                        couponsAmount = new Amount(new DecimalValue(couponsAmountSum), couponAmount.getCurrencyCode());
                    }
                }
            }
        }

        return couponsAmount;
    }

    /**
     * Shows an address on the map using an external application if available.
     *
     * @param address The address to show on the map
     */
    protected void showMap(Address address) {

        // A missing map-capable activity is only logged as a warning, so the screen stays open;
        // other exceptions propagate.
        try {
            address.showOnMap(getActivity());

        } catch (ActivityNotFoundException ex) {
            Log.w(LOG_TAG, "Unable to find Activity", ex);
        }
    }

    /**
     * Gets the order.
     *
     * @return the order
     */
    public Order getOrder() {
        // Null until a non-null order has been processed.
        return order;
    }
}
