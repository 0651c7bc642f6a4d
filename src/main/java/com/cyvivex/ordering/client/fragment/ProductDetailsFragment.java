/*
 * Shows one product from the shop's catalog and lets the user choose its options and a quantity,
 * then adds it to the cart or edits an existing cart line. onCreate reads the arguments.
 * onCreateContentView builds the views with the controls disabled. onAPIProviderObtained stores
 * the cart. The single-request base class then feeds the product id from getAPIParameters into
 * loadCachedData or doApiCall, and the result reaches processAPIResult, which rebuilds the option
 * rows through populateProduct. Option clicks, quantity buttons and the price display all share
 * selectedOptions, optionsPrice, optionsSubTotal, quantity and maxQuantity. Each change must
 * therefore go through the same order: update the selection, deduct stock, recompute the maximum,
 * then refresh the buttons.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvivex.core.adapter.GroupItemDecoration;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.adapter.SimpleGroupRecyclerItem;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.fragment.StaggeredAnimationManager;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.util.CirclePageIndicator;
import com.cyvivex.core.util.ImageUtil;
import com.cyvivex.core.view.AspectRatioImageView;
import com.cyvivex.core.view.GroupRecyclerView;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.AppliedSale;
import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.OptionSet;
import com.cyvivex.ordering.common.model.PricingInformation;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.ProductItem;
import com.cyvivex.ordering.common.model.Referrer;
import com.cyvivex.ordering.common.model.Sale;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.StockInformation;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the details and options of a product and adds it to the cart.
 */
public class ProductDetailsFragment extends OrderingSingleRequestFragment<String,Product>
        implements View.OnClickListener, View.OnTouchListener, BottomNavFragment {
    /**
     * Argument keys read in onCreate. PARAM_SHOP carries the shop as a byte array that Util
     * deserializes. PARAM_UPDATE switches the screen from adding a new line to editing an existing
     * cart line.
     */
    public static final String PARAM_PRODUCT = "com.cyvivex.ordering.PRODUCT";
    public static final String PARAM_QUANTITY = "com.cyvivex.ordering.QUANTITY";
    public static final String PARAM_SPECIAL_INSTRUCTIONS = "com.cyvivex.ordering.SPECIAL_INSTRUCTIONS";
    public static final String PARAM_UPDATE = "com.cyvivex.ordering.UPDATE";
    public static final String PARAM_SHOP = "com.cyvivex.ordering.SHOP";
    public static final String PARAM_VIP_CODE = "com.cyvivex.ordering.VIP_CODE";

    //The delay and period of the image slideshow in milliseconds
    public static final int DELAY = 2500;

    /**
     * Starts as the product from the arguments; processAPIResult replaces it with the loaded
     * result, which may be null.
     */
    private Product product;
    /**
     * Only set in update mode: the product as it sits in the cart, passed to cart.updateItem and
     * cart.removeItem to identify the line being edited.
     */
    private Product oldProduct;
    /**
     * Units to add or set. In update mode it may reach 0, which removes the line when confirmed.
     */
    private int quantity;
    private Shop shop;
    private String vipCode;
    private boolean updateMode;
    /**
     * Sum of getPrice() over the selected options, i.e. the per-unit amount added to the product
     * price by recalculateTotal.
     */
    private double optionsPrice;
    /**
     * Sum of the selected options' pre-sale subtotals, used by updatePriceDisplay to work out the
     * amount saved.
     */
    private double optionsSubTotal;
    /**
     * Last non-zero total; recalculateTotal leaves it untouched while quantity is 0.
     */
    private double totalPrice;
    private String specialInstructions;
    /**
     * Options currently chosen. buildOptionItems creates a fresh list on each product load, so it
     * is null until the first successful load.
     */
    private List<Option> selectedOptions;
    private StaggeredAnimationManager animationManager;
    /**
     * Upper bound for quantity; 99 when stock sets no limit, otherwise the result of
     * updateMaxQuantity.
     */
    private int maxQuantity;
    private Cart cart;
    /**
     * Number of exclusive option sets built for the product; hasAllExclusiveChoices compares the
     * count of chosen radio rows against it.
     */
    private int exclusiveSetCount;
    private List<SimpleGroupRecyclerItem> items;
    /**
     * Slideshow state: the timer fires on its own thread and posts slideshowRunnable through
     * handler2, and stopImageSlideshow clears all three.
     */
    private Timer slideshowTimer;
    private Runnable slideshowRunnable;
    private Handler handler2 = null;

    /**
     * Index of the page shown in the image pager, written both by the page listener and by the
     * slideshow runnable.
     */
    int currentPage;

    //UI elements
    private GroupRecyclerView<SimpleGroupRecyclerItem> optionsList;
    private TextView quantityCountText;
    private TextView priceText;
    private TextView salePercentageText;
    private TextView originalPriceText;
    private Button addToCartButton;
    private EditText specialInstructionsEditText;
    private TextView quantityLabel;
    private ImageView addQuantityButton;
    private ImageView subtractQuantityButton;
    private LinearLayout soldOutLayout;
    private TextView productNameText;
    private TextView descriptionText;
    private LinearLayout specialInstructionsLayout;
    private LinearLayout footerLayout;
    private ProductImageAdapter imageAdapter;
    private View imageContainer;
    private ViewPager imagePager;
    private CirclePageIndicator imageIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        product = args.getParcelable(PARAM_PRODUCT);
        quantity = args.getInt(PARAM_QUANTITY, 1);
        specialInstructions = args.getString(PARAM_SPECIAL_INSTRUCTIONS, "");
        updateMode = args.getBoolean(PARAM_UPDATE, false);
        shop = (Shop) Util.deserializeObjectFromByteArray(args.getByteArray(PARAM_SHOP));
        vipCode = args.getString(PARAM_VIP_CODE);
        // 99 is the no-limit value used throughout; it is narrowed once stock is known.
        maxQuantity = 99;

        if (updateMode) {
            // Both fields are read from the same argument, so oldProduct keeps the cart line's
            // identity while product is later replaced by the loaded result.
            oldProduct = args.getParcelable(PARAM_PRODUCT);
        }

        // Restored state overrides the arguments so a recreated fragment keeps the edited quantity
        // and the computed limit.
        if (savedInstanceState != null) {
            oldProduct = savedInstanceState.getParcelable("old-product");
            product = savedInstanceState.getParcelable("product");
            quantity = savedInstanceState.getInt("quantity", quantity);
            maxQuantity = savedInstanceState.getInt("max-quantity");
        }
        if (product != null) {
            // Starting total without options, e.g. price 4.00 and quantity 3 gives 12.00, shown
            // before the product has loaded.
            totalPrice = product.getPrice() * quantity;
        }
    }

    @Override
    public String getToolbarTitle() {
        if (product != null) {
            return product.getName();
        } else {
            return "";
        }
    }

    private void bindViews(View view) {
        imageContainer = view.findViewById(R.id.fe_image_container);
        optionsList = view.findViewById(R.id.fe_product_options_list);
        quantityCountText = view.findViewById(R.id.fe_quantity_count_text_view);
        priceText = view.findViewById(R.id.fe_price_text_view);
        salePercentageText = view.findViewById(R.id.fe_sale_percentage_text_view);
        originalPriceText = view.findViewById(R.id.fe_original_price_text_view);
        addToCartButton = view.findViewById(R.id.fe_add_to_cart_button);
        quantityLabel = view.findViewById(R.id.fe_quantity_text_view);
        imageIndicator = view.findViewById(R.id.fe_product_image_circle_indicator);
        imagePager = view.findViewById(R.id.fe_product_image_view_pager);
        addQuantityButton = view.findViewById(R.id.fe_add_quantity);
        subtractQuantityButton = view.findViewById(R.id.fe_subtract_quantity);
        soldOutLayout = view.findViewById(R.id.fe_product_sold_out_layout);
        productNameText = view.findViewById(R.id.fe_product_name);
        descriptionText = view.findViewById(R.id.fe_product_description);
        footerLayout = view.findViewById(R.id.fe_image_view_footer_layout);
        specialInstructionsLayout = view.findViewById(R.id.fe_special_instructions_layout);
        specialInstructionsEditText = view.findViewById(R.id.fe_special_instructions_edit_text);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        animationManager = StaggeredAnimationManager.getInstance(this);
        if (shop == null) {
            shop = (Shop) Util.deserializeObjectFromByteArray(getArguments().getByteArray(PARAM_SHOP));
        }
        View view = inflater.inflate(R.layout.fe_fragment_product_details, parent, false);
        bindViews(view);
        addQuantityButton.setOnClickListener(this);
        subtractQuantityButton.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
        specialInstructionsEditText.setText(specialInstructions);
        addToCartButton.setText(getString(updateMode ? R.string.fe_button_update_cart : R.string.fe_product_detail_add_to_cart));
        quantityCountText.setText("" + quantity);
        updatePriceDisplay(totalPrice);
        // Controls stay off until a product is loaded and every exclusive set has a choice;
        // populateProduct turns them on.
        setControlsEnabled(false);

        ViewCompat.setNestedScrollingEnabled(optionsList, false);

        // Group spacing between option rows, with no extra padding at the bottom of the list.
        GroupItemDecoration itemDecoration = new GroupItemDecoration(
                getActivity(), getResources().getDimensionPixelOffset(R.dimen.fe_space_mini)) {
            @Override
            public int getRecyclerViewBottomPadding() {
                return 0;
            }
        };
        optionsList.addItemDecoration(itemDecoration);
        // The adapter starts empty and receives rows through optionsList.setItems in
        // populateProduct. Each bound row is queued for the entrance animation, and the first row
        // of a group gets a 100 ms delay.
        optionsList.setAdapter(new GroupRecyclerAdapter<GroupRecyclerItem>(this,
                new ArrayList<GroupRecyclerItem>()) {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                animationManager.addViewToAnimate(holder.itemView,
                        optionsList.isFirstItemInGroup(position) ? 100 : 0);
            }
        });

        ViewCompat.setNestedScrollingEnabled(optionsList, false);
        // Keeps two pages on each side in memory so the slideshow can move without reloading
        // images.
        imagePager.setOffscreenPageLimit(2);
        imageAdapter = new ProductImageAdapter();
        imagePager.setAdapter(imageAdapter);
        imageIndicator.setViewPager(imagePager);

        // Tracks manual swipes so the slideshow continues from the page the user left it on.
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        return view;
    }

    private void updateQuantityButtons() {
        // Edit mode allows going down to 0 (remove the line), while adding stops at 1, e.g.
        // quantity 1 enables subtract only when updating.
        addQuantityButton.setEnabled(quantity < maxQuantity);
        subtractQuantityButton.setEnabled(updateMode ? quantity > 0 : quantity > 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("old-product", oldProduct);
        outState.putParcelable("product", product);
        outState.putInt("quantity", quantity);
        outState.putInt("max-quantity", maxQuantity);
    }

    @Override
    public void onClick(View view) {
        // Handles the add/update button and the two quantity buttons, identified by view id.
        final int id = view.getId();
        if (id == R.id.fe_add_to_cart_button) {
            // Analytics only reports whether special instructions were entered (1 or 0), not their
            // text.
            Bundle params = new Bundle();
            params.putString("pid", product.getId());
            params.putString("sid", shop.getId());
            params.putInt("product_qty", quantity);
            params.putDouble("product_price", product.getPriceWithOptions());
            params.putInt("special_instructions",
                    specialInstructionsEditText.getText().toString().trim().length() > 0 ? 1 : 0);
            params.putString("currency", product.getPriceCurrencyCode());
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), new AnalyticOptions(params),
                    "button_press", "order_add_cart_btn");

            // This local holds the edited text, while the field this.specialInstructions still
            // holds the original text, which together with oldProduct identifies the cart line.
            String specialInstructions = trimToNull(specialInstructionsEditText.getText().toString());
            if (updateMode) {
                // A quantity of 0 in edit mode removes the line, and an emptied cart is also
                // cleared.
                if (quantity != 0) {
                    cart.updateItem(oldProduct, product, quantity,
                            trimToNull(this.specialInstructions), specialInstructions);
                } else {
                    cart.removeItem(oldProduct, trimToNull(this.specialInstructions));
                    if (cart.getItemCount() == 0) {
                        cart.clearCart();
                    }
                }
                setResultForParent(this, Activity.RESULT_OK, null, true);
            } else {

                // The limit covers what is already in the cart: e.g. with 95 in the cart, adding 5
                // against a maximum of 99 gives 100, so only a message is shown.
                if (cart.getQuantityOfProduct(product) + quantity > maxQuantity) {
                    showMessage(getString(R.string.fe_label_error_product_quantity_changed),
                            getString(R.string.fe_button_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismissMessage();
                                }
                            });
                } else {
                    //If a different shop is in the cart, warn user
                    Shop cartShop = cart.getShop();
                    // An empty cart or a cart from the same shop takes the item at once. Otherwise
                    // a dialog names the cart's shop, and its replace button calls
                    // scheduleRefresh.
                    if (cartShop == null || Util.nullableEquals(cartShop.getId(), shop != null ? shop.getId() : null)) {
                        scheduleRefresh();
                    } else {
                        ConfirmClearCartDialog.showConfirmDialog(this, cart.getShop().getName());
                    }
                }
            }
        } else if (id == R.id.fe_add_quantity) {
            // No bound check here; the add button is disabled at the limit by
            // updateQuantityButtons and updateQuantityWarning.
            quantity += 1;
            updateQuantityButtons();
            quantityCountText.setText("" + quantity);
            recalculateTotal();
        } else if (id == R.id.fe_subtract_quantity) {

            if (updateMode) {
                // When stock has shrunk below the edited quantity, one tap snaps it to the limit,
                // e.g. quantity 7 with a maximum of 4 becomes 4.
                if (quantity > maxQuantity) {
                    quantity = maxQuantity;
                } else if (quantity > 0) {
                    quantity -= 1;
                }
            } else {
                if (quantity > 1) {
                    quantity -= 1;
                }
            }
            // Runs before updateQuantityButtons so the colors and the add-to-cart state reflect
            // the new quantity.
            updateQuantityWarning();
            updateQuantityButtons();
            quantityCountText.setText("" + quantity);
            recalculateTotal();
        }
    }

    @Override
    public void onStop() {
        // Stops the timer before the fragment stops, so no page changes are posted while it is off
        // screen.
        stopImageSlideshow();
        super.onStop();
    }

    /**
     * Returns the trimmed text, or null when nothing but whitespace was entered, e.g. "  " gives
     * null.
     */
    private String trimToNull(String string) {
        string = string.trim();
        return string.length() == 0 ? null : string;
    }

    /**
     * Sets the cart's shop (with the referrer from the arguments when present), adds the product
     * with the chosen quantity and instructions, and returns RESULT_OK to the parent. It is called
     * directly from onClick or from the replace button of ConfirmClearCartDialog.
     */
    private void scheduleRefresh() {
        String specialInstructions = trimToNull(specialInstructionsEditText.getText().toString());
        Bundle args = getArguments();
        if (args != null && args.containsKey("com.fanstertainment.ordering.client.REFERRER")) {
            Referrer referrer = args.getParcelable("com.fanstertainment.ordering.client.REFERRER");
            cart.setShop(shop, referrer);
        } else {
            cart.setShop(shop);
        }
        cart.addItem(product, quantity, specialInstructions);
        setResultForParent(this, Activity.RESULT_OK, null, true);
    }

    /**
     * Moves the running option totals by one option's price and pre-sale subtotal, then redraws
     * the total. Because of the contains check, callers must call it before addSelectedOption when
     * selecting and after removeSelectedOption when deselecting, or the price change is skipped.
     * For example, selecting an option priced 1.50 with subtotal 2.00 adds 1.50 to optionsPrice
     * and 2.00 to optionsSubTotal. Options without pricing information change nothing.
     */
    private void applyOptionSelection(Option option, boolean selected) {
        if (!selectedOptions.contains(option)) {
            PricingInformation pricingInformation = option.getPricingInformation();
            if (pricingInformation != null) {
                double price = pricingInformation.getSubTotal(false);
                optionsSubTotal += selected ? price : -price;
                optionsPrice += selected ? option.getPrice() : -option.getPrice();
                recalculateTotal();
            }
        }
    }

    private void updateQuantityWarning() {
        // Above the limit the count turns the alert color and adding is blocked, e.g. 12 with a
        // maximum of 10 stays red until reduced.
        if (quantity > maxQuantity) {
            final int alertColor = ContextCompat.getColor(getActivity(),
                    R.color.fe_color_alert);
            NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
            quantityCountText.setText(format.format(quantity));
            quantityCountText.setTextColor(alertColor);
            quantityLabel.setTextColor(alertColor);
            addToCartButton.setEnabled(false);
        } else {
            final int color02 = ContextCompat.getColor(getActivity(),
                    R.color.fe_color02);
            quantityCountText.setTextColor(color02);
            quantityLabel.setTextColor(color02);
            // This branch re-enables add-to-cart, so callers only reach it once every exclusive
            // set has a choice.
            addToCartButton.setEnabled(true);
        }
        // Prevents going further at the limit, e.g. quantity 99 with the default maximum disables
        // the add button.
        if (quantity >= maxQuantity) {
            addQuantityButton.setEnabled(false);
        }
    }

    /**
     * The product price plus the per-unit option prices, times quantity: e.g. 2 × (10.00 + 1.50) =
     * 23.00. A quantity of 0 displays 0 but keeps the previous totalPrice.
     */
    private void recalculateTotal() {
        double totalCost = 0;
        if (quantity != 0) {
            totalCost = quantity * (product.getPrice() + optionsPrice);
            this.totalPrice = totalCost;
        }
        updatePriceDisplay(totalCost);
    }

    /**
     * When pricing information exists, the savings line shows the pre-sale total minus the given
     * total, formatted with the "-" argument. For example, quantity 2 with subtotal 12.00 and
     * option subtotal 2.00 gives 28.00, and 28.00 - 23.00 = 5.00. The main price is then formatted
     * in the product's currency.
     */
    private void updatePriceDisplay(double totalPrice) {
        PricingInformation pricingInformation = product.getPricingInformation();
        if (pricingInformation != null) {
            Amount subTotalAmount = pricingInformation.getSubTotalAmount(false);
            double totalSubTotal = quantity * (Util.amountToDouble(subTotalAmount) + optionsSubTotal);
            originalPriceText.setText(
                    Util.formatPrice(getActivity(), totalSubTotal - totalPrice,
                            subTotalAmount.getCurrencyCode(), "-"));
        }
        priceText.setText(Util.formatPrice(getActivity(), totalPrice,
                product.getPriceCurrencyCode(), ""));
    }

    @Override
    public void onDestroyView() {
        optionsList = null;
        quantityCountText = null;
        priceText = null;
        addToCartButton = null;
        addQuantityButton = null;
        soldOutLayout = null;
        productNameText = null;
        descriptionText = null;
        specialInstructionsLayout = null;
        footerLayout = null;
        specialInstructionsEditText = null;
        quantityLabel = null;
        subtractQuantityButton = null;
        imageAdapter = null;
        imageContainer = null;
        imageIndicator = null;
        imagePager = null;
        salePercentageText = null;
        originalPriceText = null;
        animationManager = null;
        cart = null;
        shop = null;
        items = null;
        super.onDestroyView();
    }

    @Override
    protected void onAPIProviderObtained(Orderer apiProvider) {
        super.onAPIProviderObtained(apiProvider);
        cart = apiProvider.getCart();
    }

    @Override
    public String[] getAPIParameters() {
        return new String[] { product.getId() };
    }

    @Override
    public Product doApiCall(Orderer api, String[] parameters, AsyncTask task, int callId)
            throws OrderingException {
        if (oldProduct != null) {
            oldProduct = api.copyObject(oldProduct);
        }
        if (shop.getId() != null) {
            return api.getProduct(parameters[0], vipCode, shop.getId());
        } else {
            return null;
        }
    }

    @Override
    public void processAPIResult(Product result, int callId) {
        // In edit mode the cart line's choices are carried from the product passed in onto the
        // fresh result, so the option rows are rebuilt with them selected.
        if (updateMode && product != null && result != null) {
            result.setSelectedOptions(product.getSelectedOptions());
        }
        product = result;
        populateProduct();
        refreshViewsOnLayout();
    }

    private void refreshViewsOnLayout() {
        //Start the entrance animation once the list has been laid out
        optionsList.post(new Runnable() {
            @Override
            public void run() {
                startEntranceAnimation();
            }
        });
    }

    /**
     * animationManager is null after onDestroyView, so a late post does nothing.
     */
    private void startEntranceAnimation() {
        if (animationManager != null) {
            animateIfVisible(specialInstructionsLayout);
            animateIfVisible(footerLayout);
            animateIfVisible(soldOutLayout);
            animationManager.startAnimation(this);
        }
    }

    /**
     * Only visible sections join the animation, with a 100 ms delay.
     */
    private void animateIfVisible(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            animationManager.addViewToAnimate(view, 100);
        }
    }

    /**
     * Fills every section from product. When the product is sold out, the option list is emptied
     * and only the sold-out notice is shown; a null product hides the description instead.
     */
    private void populateProduct() {
        if (product != null) {
            bindNameAndDescription();
            bindSaleInfo();
            bindImages();
            footerLayout.setVisibility(View.VISIBLE);

            if (!product.isProductSoldOut()) {
                //Build the list items for the option sets
                items = buildOptionItems(product);

                //Select previously selected options if it's an update
                for (Option option : product.getSelectedOptions()) {
                    // Applying before adding matches the guard in applyOptionSelection, so each
                    // restored option's price is counted once.
                    applyOptionSelection(option, true);
                    addSelectedOption(option);
                }

                // Options that the selection leaves without stock are marked sold out; the max
                // quantity is then computed from the full counts, and recalculateTotal sees the
                // option prices applied above.
                deductOptionStock();
                updateMaxQuantity();
                recalculateTotal();
                updateQuantityButtons();

                //Only enable add to cart button if all exclusive sets have one choice
                boolean allSelected = hasAllExclusiveChoices();
                setControlsEnabled(allSelected);
                if (allSelected) {
                    updateQuantityWarning();
                }
                specialInstructionsLayout.setVisibility(View.VISIBLE);
                soldOutLayout.setVisibility(View.GONE);
            } else {
                // A sold-out product shows no option rows; the total is recalculated with whatever
                // option totals remain.
                if (items != null) {
                    items.clear();
                }
                recalculateTotal();
                setControlsEnabled(false);
                specialInstructionsLayout.setVisibility(View.GONE);
                soldOutLayout.setVisibility(View.VISIBLE);
            }
            optionsList.setItems(items);
        } else {
            //Product could not be loaded, hide the description
            descriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or missing description hides the text view.
     */
    private void bindNameAndDescription() {
        productNameText.setText(product.getName());
        String description = product.getDescription();
        if (!TextUtils.isEmpty(description)) {
            descriptionText.setText(description);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the sale label from the percentage truncated to a whole number, e.g. 15.7 becomes
     * "15", and the expiry time formatted in the shop's time zone.
     */
    private String formatSaleExpiration(Sale sale) {
        DecimalValue percentage = sale.getPercentageValue();
        SimpleDateFormat dateFormat = Util.getLocalizedSimpleDateFormat(
                getResources().getString(com.cyvivex.core.R.string.fe_date_format_short_with_suffix),
                shop.getTimeZone());
        String expiryDate = dateFormat.format(sale.getExpiryTime());
        return getString(R.string.fe_label_percentage_sale_expiration,
                String.valueOf((int) percentage.getValue()), expiryDate);
    }

    /**
     * Only the first applied sale is shown. The savings line appears and disappears together with
     * the sale label, since both depend on a sale being present.
     */
    private void bindSaleInfo() {
        AppliedSale[] appliedSales = product.getAppliedSales();
        if (appliedSales != null && appliedSales.length > 0) {
            salePercentageText.setVisibility(View.VISIBLE);
            originalPriceText.setVisibility(View.VISIBLE);
            AppliedSale appliedSale = appliedSales[0]; //Apply the top sale only
            Sale sale = appliedSale.getSale();
            if (sale != null) {
                salePercentageText.setText(formatSaleExpiration(sale));
            }
        } else {
            salePercentageText.setVisibility(View.GONE);
            originalPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Images are shown only when the array has a non-null first entry. Loading resets to page 0,
     * and a single image hides the indicator and starts no slideshow.
     */
    private void bindImages() {
        String[] images = product.getImages();
        if (images != null && images.length > 0 && images[0] != null) {
            imageContainer.setVisibility(View.VISIBLE);
            currentPage = 0;
            imageAdapter.images = images;
            imageAdapter.notifyDataSetChanged();
            imagePager.setCurrentItem(currentPage);
            if (images.length != 1) {
                // only show the page indicator and start slideshow if more than one image
                imageIndicator.setVisibility(View.VISIBLE);
                startImageSlideshow(images);
            } else {
                imageIndicator.setVisibility(View.GONE);
            }
        } else {
            imageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The runnable and timer are created only when no slideshow is running (slideshowRunnable is
     * null), though handler2 is replaced on every call. Every 2500 ms the timer posts a step that
     * advances one page and stops at the last one. For example, with 3 images it moves to page 1
     * at 2.5 s and page 2 at 5 s, and stops at 7.5 s.
     */
    private void startImageSlideshow(final String[] images) {
        handler2 = new Handler();
        if (slideshowRunnable == null) {
            slideshowRunnable = new Runnable() {
                @Override
                public void run() {
                    if (currentPage >= images.length - 1) {
                        stopImageSlideshow();
                    } else {
                        imagePager.setCurrentItem(++currentPage, true);
                    }
                }
            };
            slideshowTimer = new Timer();
            slideshowTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // handler2 is checked because stopImageSlideshow may have cleared it while the
                    // timer was still firing.
                    if (handler2 != null)
                        handler2.post(slideshowRunnable);
                }
            }, DELAY, DELAY);
        }
    }

    @Override
    public Product loadCachedData(Orderer orderer, String[] parameters) throws OrderingException {
        return orderer.getCachedProduct(parameters[0]);
    }

    /**
     * Counts selected radio rows and compares the count with the number of exclusive sets, e.g.
     * two sets with one chosen gives 1 against 2, so false. This relies on clearSiblingSelection
     * leaving at most one choice per set; with no exclusive sets it is 0 == 0 and true.
     */
    private boolean hasAllExclusiveChoices() {
        int count = 0;
        for (SimpleGroupRecyclerItem item : items) {
            if (item instanceof SingleChoiceItem &&  ((SingleChoiceItem) item).option.isSelected()) {
                count++;
            }
        }
        return count == exclusiveSetCount;
    }

    /**
     * Enables the controls only when every exclusive set has a choice, then re-checks the quantity
     * against the limit.
     */
    private void refreshAddButtonState() {
        boolean hasAllExclusiveChoices = hasAllExclusiveChoices();
        setControlsEnabled(hasAllExclusiveChoices);
        if (hasAllExclusiveChoices) {
            updateQuantityWarning();
        }
    }

    /**
     * Subtract follows the same rule as updateQuantityButtons, but only while the controls are
     * enabled.
     */
    private void setControlsEnabled(boolean enabled) {
        addToCartButton.setEnabled(enabled);
        addQuantityButton.setEnabled(enabled);
        subtractQuantityButton.setEnabled(enabled &&
                (updateMode ? quantity > 0 : quantity > 1));
    }

    /**
     * Called after every selection change and on load, after deductOptionStock.
     */
    private void updateMaxQuantity() {
        int optionLimit = computeOptionStockLimit();
        int itemStockLimit = computeItemStockLimit();
        // The smaller of the option limit and the product item stock limit applies; both are 99,
        // the no-limit value, when nothing limits them.
        maxQuantity = Math.min(optionLimit, itemStockLimit);
    }

    /**
     * Counts, per inventory id, how many selected options draw on it. Only tracked options with a
     * positive quantity whose id is in the product stock map count. Each stock count is divided by
     * its use count and the smallest quotient is returned, with a floor of 1. For example, stock
     * 10 used by 3 options gives 3 and stock 5 used by 1 gives 5, so the result is 3. No stock map
     * or no counted options gives 99. It reads items, so buildOptionItems must have run.
     */
    private int computeOptionStockLimit() {
        Map<String, Integer> stockMap = product.getProductStockMap();
        ArrayMap<String, Integer> selectedOptionsMap = new ArrayMap<>();
        if (stockMap.isEmpty()) {
            return 99;
        }
        for (SimpleGroupRecyclerItem item : items) {
            if (item instanceof SelectableOptionItem &&
                    ((SelectableOptionItem) item).option.isSelected()) {
                Option option = ((SelectableOptionItem) item).option;
                StockInformation stockInfo = option.getStockInformation();
                if (stockInfo != null && stockInfo.isTracked() && stockInfo.getQuantity() > 0 &&
                        stockMap.containsKey(stockInfo.getInventoryId())) {
                    if (selectedOptionsMap.containsKey(stockInfo.getInventoryId())) {
                        int count = selectedOptionsMap.get(stockInfo.getInventoryId());
                        selectedOptionsMap.put(stockInfo.getInventoryId(), count + 1);
                    } else {
                        selectedOptionsMap.put(stockInfo.getInventoryId(), 1);
                    }
                }
            }
        }
        if (!selectedOptionsMap.isEmpty()) {
            List<Integer> quantities = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : selectedOptionsMap.entrySet()) {
                quantities.add(stockMap.get(entry.getKey()) / entry.getValue());
            }
            if (quantities.size() > 0) {
                Collections.sort(quantities);
                int maxQuantity = quantities.get(0);
                return maxQuantity < 1 ? 1 : maxQuantity;
            }
        }
        return 99;
    }

    private void deductOptionStock() {
        // Runs over selectedOptions first, then over the rows, so the counts are already reduced
        // when the sold-out flags are set.
        Map<String, Integer> stockMap = product.getProductStockMap();
        // Lowers the count of each selected option's inventory by one in a copy of the stock
        // (getProductStockMap returns a new map), so the product's own counts stay as they are.
        for (Option option : selectedOptions) {
            StockInformation stockInfo = option.getStockInformation();
            if (stockInfo != null && stockInfo.isTracked() &&
                    stockMap.containsKey(stockInfo.getInventoryId())) {
                stockMap.put(stockInfo.getInventoryId(),
                        stockMap.get(stockInfo.getInventoryId()) - 1);
            }
        }
        for (SimpleGroupRecyclerItem item : items) {
            if (item instanceof SelectableOptionItem) {
                SelectableOptionItem selectableOptionItem = ((SelectableOptionItem) item);
                StockInformation stockInfo =  selectableOptionItem.option.getStockInformation();
                if (stockInfo != null && stockInfo.isTracked() &&
                        stockMap.containsKey(stockInfo.getInventoryId()) &&
                        !selectableOptionItem.option.isSelected()) {
                    // Selected rows are never flagged, so a chosen option stays clickable. An
                    // unselected row is flagged when the remaining count is below 1, e.g. stock 1
                    // already taken by a selected option leaves 0 for its siblings.
                    selectableOptionItem.soldOut = stockMap.get(stockInfo.getInventoryId()) < 1;
                }
            }
        }
    }

    /**
     * Same division as computeOptionStockLimit, but over every tracked product item regardless of
     * selection, e.g. two items sharing stock 7 give 7 / 2 = 3. An empty stock map gives 99.
     */
    private int computeItemStockLimit() {
        ArrayMap<String, Integer> selectedItemsMap = new ArrayMap<>();
        Map<String, Integer> stockMap = product.getProductStockMap();
        if (stockMap.isEmpty()) {
            return 99;
        }
        ProductItem[] productItems = product.getProductItems();
        for (ProductItem productItem : productItems) {
            StockInformation stockInfo = productItem.getStockInformation();
            if (stockInfo != null && stockInfo.isTracked() && stockInfo.getQuantity() > 0 &&
                    stockMap.containsKey(stockInfo.getInventoryId())) {
                if (selectedItemsMap.containsKey(stockInfo.getInventoryId())) {
                    int count = selectedItemsMap.get(stockInfo.getInventoryId());
                    selectedItemsMap.put(stockInfo.getInventoryId(), count + 1);
                } else {
                    selectedItemsMap.put(stockInfo.getInventoryId(), 1);
                }
            }
        }
        if (!selectedItemsMap.isEmpty()) {
            List<Integer> quantities = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : selectedItemsMap.entrySet()) {
                quantities.add(stockMap.get(entry.getKey()) / entry.getValue());
            }
            if (quantities.size() > 0) {
                Collections.sort(quantities);
                int maxQuantity = quantities.get(0);
                return maxQuantity < 1 ? 1 : maxQuantity;
            }
        }
        return 99;
    }

    /**
     * Resets the selection and all totals, then builds rows product item by product item. Each
     * item's first row index is passed as the base for its group ids. A bundle item without
     * options still gets a title row.
     */
    private List<SimpleGroupRecyclerItem> buildOptionItems(Product product) {
        List<SimpleGroupRecyclerItem> items = new ArrayList<>();
        selectedOptions = new ArrayList<>();
        totalPrice = optionsPrice = 0;
        exclusiveSetCount = 0;
        optionsSubTotal = 0;
        for (ProductItem productItem : product.getProductItems()) {
            List<SimpleGroupRecyclerItem> itemOptions = buildItemOptionItems(productItem,
                    product.isBundle(), items.size());
            if (itemOptions.isEmpty() && product.isBundle()) {
                itemOptions.addAll(buildTitleItems(productItem.getName(), false, items.size()));
            }
            items.addAll(itemOptions);
        }
        return items;
    }

    /**
     * Each option set becomes one group whose id is the position of its first row in the whole
     * list. For example, a set at index 0 with 3 options fills rows 0 to 4 (title, header,
     * options), so the next set gets id 5. Exclusive sets add an empty-option header and raise
     * exclusiveSetCount; other sets add a header only when they have a positive option limit. Null
     * sets, null options and sets without options produce no rows.
     */
    private List<SimpleGroupRecyclerItem> buildItemOptionItems(ProductItem productItem, boolean isBundle, int baseIndex) {
        List<SimpleGroupRecyclerItem> items = new ArrayList<>();
        for (OptionSet optionSet : productItem.getOptionSets()) {
            if (optionSet == null) {
                continue;
            }
            boolean isExclusive = optionSet.isExclusive();
            Option[] options = optionSet.getOptions();
            if (options != null && options.length > 0) {
                int index = baseIndex + items.size();
                String title = optionSet.getName();
                if (isBundle) {
                    // Bundle titles are prefixed with the item name so sets from different items
                    // can be told apart.
                    title = productItem.getName() + " : " + title;
                }
                items.addAll(buildTitleItems(title, isExclusive, index));
                if (isExclusive) {
                    //Manually add Empty Option and increase exclusive set count
                    items.add(new SingleChoiceHeader(getString(R.string.fe_label_empty_option), index));
                    exclusiveSetCount += 1;
                } else {
                    int optionLimit = optionSet.getOptionLimit();
                    if (optionLimit > 0) {
                        items.add(new SingleChoiceHeader(getResources().getQuantityString(
                                R.plurals.fe_label_product_option_limit,
                                optionLimit, optionLimit), index));
                    }
                }
                for (Option option : options) {
                    if (option == null) {
                        continue;
                    }
                    // Rows start sold out from the raw stock counts; deductOptionStock later
                    // adjusts this for the current selection.
                    boolean soldOut = isOutOfStock(option.getStockInformation());
                    if (isExclusive) {
                        SingleChoiceItem singleChoice = new SingleChoiceItem(option, optionSet, soldOut, index);
                        items.add(singleChoice);
                    } else {
                        items.add(new MultipleChoiceItem(option, optionSet, soldOut, index));
                    }
                }
            }
        }
        return items;
    }

    /**
     * hasOptions is true only for exclusive sets and picks TitleItem's bottom padding.
     */
    private List<SimpleGroupRecyclerItem> buildTitleItems(String title, boolean hasOptions, int index) {
        List<SimpleGroupRecyclerItem> items = new ArrayList<>();
        items.add(new TitleItem(title, hasOptions, index));
        return items;
    }

    /**
     * Untracked options and inventory ids missing from the stock map are never out of stock;
     * otherwise a count of 0 or less is.
     */
    private boolean isOutOfStock(StockInformation stockInformation) {
        boolean outOfStock = false;
        if (stockInformation != null && stockInformation.isTracked()) {
            Map<String, Integer> stockMap = product.getProductStockMap();
            if (stockMap.containsKey(stockInformation.getInventoryId()) &&
                    stockMap.get(stockInformation.getInventoryId()) <= 0) {
                outOfStock = true;
            }
        }
        return outOfStock;
    }

    private void removeSelectedOption(Option option) {
        selectedOptions.remove(option);
    }

    private void addSelectedOption(Option option) {
        // Ignores duplicates so an option is counted once.
        if (!selectedOptions.contains(option)) {
            selectedOptions.add(option);
        }
    }

    //Any touch on a product image stops the slideshow
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true, consuming the touch on the image.
        stopImageSlideshow();
        return true;
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        Bundle params = new Bundle();
        params.putString("sid", shop.getId());
        params.putString("pid", product.getId());
        AnalyticOptions options = new AnalyticOptions(params);
        return new AnalyticsEvent("screen_change",
                "order_product_screen", options);
    }

    /**
     * Cancels the timer, then removes any step already posted. It clears slideshowRunnable so a
     * later startImageSlideshow creates a new one.
     */
    private void stopImageSlideshow() {
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer = null;
        }

        if (handler2 != null && slideshowRunnable != null) {
            handler2.removeCallbacks(slideshowRunnable);
            slideshowRunnable = null;
            handler2 = null;
        }
    }

    /**
     * One page per image URL; bindImages sets images and notifies the adapter.
     */
    private class ProductImageAdapter extends PagerAdapter {
        private String[] images;

        @Override
        public int getCount() {
            return images != null ? images.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View currentImageView = getActivity().getLayoutInflater().inflate(
                    R.layout.fe_layout_product_image_view, container, false);
            AspectRatioImageView productImage = (AspectRatioImageView) currentImageView.findViewById(
                    R.id.fe_product_image);
            if (images.length > 0) {
                ImageUtil.loadImage(requireContext(),
                        (images[position]), productImage);
                productImage.setOnTouchListener(ProductDetailsFragment.this);
                container.addView(currentImageView);
            }
            return currentImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View currentImageView = (View) object;
            AspectRatioImageView productImage = (AspectRatioImageView) currentImageView.findViewById(
                    R.id.fe_product_image);
            clearImageLoading(productImage);
            container.removeView(currentImageView);
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }
    }

    /**
     * Asks whether to replace a cart from another shop. The shop name travels in the arguments so
     * it survives recreation; Cancel does nothing and Replace calls the parent's scheduleRefresh.
     */
    public static class ConfirmClearCartDialog extends BaseDialogFragment<ProductDetailsFragment>
            implements DialogInterface.OnClickListener {
        private String shopName;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            shopName = getArguments().getString("shop-name");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.fe_message_replace_cart_title)
                    .setMessage(getString(R.string.fe_message_replace_cart_text, shopName))
                    .setNegativeButton(R.string.fe_button_cancel, null)
                    .setPositiveButton(R.string.fe_button_replace, this)
                    .create();
        }

        private static void showConfirmDialog(ProductDetailsFragment target, String shopName) {
            ConfirmClearCartDialog dialog = new ConfirmClearCartDialog();
            Bundle args = new Bundle();
            args.putString("shop-name", shopName);
            dialog.setArguments(args);
            dialog.show(target, "confirm-clear-cart");
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            getParentFragmentCasted().scheduleRefresh();
        }
    }

    /**
     * Base row for a selectable option, grouped by its option set's id. Both text colors are
     * resolved once in the constructor.
     */
    private abstract class SelectableOptionItem<H extends SelectableOptionHolder> extends
            SimpleGroupRecyclerItem<H> implements View.OnClickListener {
        protected Option option;
        OptionSet optionSet;
        boolean soldOut;
        int textColorDisabled, textColorEnabled;

        SelectableOptionItem(Option option, OptionSet optionSet, boolean soldOut, int groupId) {
            super(groupId);
            this.option = option;
            this.optionSet = optionSet;
            this.soldOut = soldOut;
            textColorDisabled = ContextCompat.getColor(getActivity(), R.color.fe_color_grey_medium);
            textColorEnabled = ContextCompat.getColor(getActivity(), R.color.fe_color02);
        }

        /**
         * Only picks the sign symbol; zero counts as plus.
         */
        String formatPriceDelta(double price) {
            return price >= 0 ? getString(R.string.fe_label_plus_symbol) :
                    getString(R.string.fe_label_minus_symbol);
        }

        @Override
        public void onBindViewHolder(H holder) {
            super.onBindViewHolder(holder);
            refreshItemState(this);
            holder.optionButton.setText(option.getName());
            holder.optionButton.setOnClickListener(this);
            if (soldOut) {
                holder.optionPriceText.setText(getString(R.string.fe_label_sold_out));
                holder.optionPriceText.setVisibility(View.VISIBLE);
                holder.optionButton.setChecked(option.isSelected());
            } else {
                Amount optionPrice = option.getPriceAmount();
                if (optionPrice != null) {
                    String formattedPrice = Util.formatPriceWithCentsAndZeroAmounts(
                            getActivity(), optionPrice,
                            formatPriceDelta(Util.amountToDouble(optionPrice)), true, true);
                    holder.optionPriceText.setText(formattedPrice);
                    if (Util.amountToDouble(optionPrice) == 0) {
                        holder.optionPriceText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.optionPriceText.setVisibility(View.VISIBLE);
                    }
                }
                holder.optionButton.setChecked(option.isSelected());
            }
        }

        /**
         * An item without a holder is skipped; enabled state and price color come from
         * isSelectable.
         */
        void refreshItemState(SelectableOptionItem item) {
            // An item without a holder is refreshed when it is bound.
            SelectableOptionHolder holder = (SelectableOptionHolder) item.getViewHolder();
            if (holder == null) {
                return;
            }
            boolean selectable = isSelectable(item);
            holder.optionButton.setEnabled(selectable);
            holder.optionPriceText.setTextColor(selectable ? item.textColorEnabled : item.textColorDisabled);
        }

        protected boolean isSelectable(SelectableOptionItem item) {
            return !item.soldOut;
        }

        @Override
        public void onClick(View view) {
            H holder = getViewHolder();
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                //Ignore clicks on items that are no longer in the adapter
                return;
            }
            prepareToggle(holder);
            if (option.isSelected()) {
                removeSelectedOption(option);
                applyOptionSelection(option, false);
            } else {
                applyOptionSelection(option, true);
                addSelectedOption(option);
            }
            option.setSelected(holder.optionButton.isChecked());
            notifySiblings();
            deductOptionStock();
            updateMaxQuantity();
            refreshAddButtonState();
        }

        /**
         * Collects all option rows sharing this row's group id, this one included, and passes them
         * to the subclass hook.
         */
        private void notifySiblings() {
            List<SelectableOptionItem> sameGroupItems = new ArrayList<>();
            for (int i = 0; i < optionsList.getItemCount(); i++) {
                SimpleGroupRecyclerItem item = optionsList.getItem(i);
                if (item.getGroupId() == getGroupId() && item instanceof SelectableOptionItem) {
                    sameGroupItems.add((SelectableOptionItem) item);
                }
            }
            onSiblingsChanged(sameGroupItems);
        }

        /**
         * Hook for reacting to a change in the group; empty by default.
         */
        protected void onSiblingsChanged(List<SelectableOptionItem> siblings) {}

        /**
         * Hook run before the selection toggles; empty by default.
         */
        protected void prepareToggle(H holder) {}
    }

    private abstract class AbstractChoiceItem<H extends SelectableOptionHolder>
            extends SelectableOptionItem<H> {

        /**
         * Shared padding for option rows: the last row of a group gets the medium space below it.
         */
        AbstractChoiceItem(Option option, OptionSet optionSet, boolean soldOut, int groupId) {
            super(option, optionSet, soldOut, groupId);
        }

        @Override
        public int getTopPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public int getBottomPadding() {
            return optionsList.isLastItemInGroup(getViewHolder().getAdapterPosition()) ?
                    getResources().getDimensionPixelOffset(R.dimen.fe_space_medium) :
                    getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }
    }

    /**
     * Radio row of an exclusive set; at most one per group stays selected.
     */
    private class SingleChoiceItem extends AbstractChoiceItem<SingleChoiceHolder> {

        SingleChoiceItem(Option option, OptionSet optionSet, boolean soldOut, int groupId) {
            super(option, optionSet, soldOut, groupId);
        }

        @Override
        protected void prepareToggle(SingleChoiceHolder holder) {
            uncheckIfSelected(holder);
        }

        /**
         * Tapping the already chosen radio unchecks it, so the set returns to no choice and
         * hasAllExclusiveChoices turns false.
         */
        protected void uncheckIfSelected(SingleChoiceHolder holder) {
            if (option.isSelected()) {
                holder.optionButton.setChecked(false);
            }
        }

        @Override
        protected void onSiblingsChanged(List siblings) {
            for (SelectableOptionItem item : ((List<SelectableOptionItem>) siblings)) {
                if (this != item) {
                    clearSiblingSelection(item);
                }
            }
        }

        /**
         * Deselects the sibling by removing it before unapplying it, matching
         * applyOptionSelection's guard so its price is subtracted. A sibling scrolled out of
         * layout has no holder and only its data is updated.
         */
        private void clearSiblingSelection(SelectableOptionItem siblingItem) {
            if (siblingItem instanceof SingleChoiceItem &&
                    ((SingleChoiceItem) siblingItem).option.isSelected()) {
                SingleChoiceItem singleChoiceItem = (SingleChoiceItem) siblingItem;
                Option siblingOption = singleChoiceItem.option;
                siblingOption.setSelected(false);
                removeSelectedOption(siblingOption);
                applyOptionSelection(siblingOption, false);
                SingleChoiceHolder siblingHolder = singleChoiceItem.getViewHolder();
                if (siblingHolder != null) {
                    // Holder may be null if sibling's position is not in layout
                   siblingHolder.optionButton.setChecked(false);
                }
            }
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_option_single_choice;
        }
    }

    private class MultipleChoiceItem extends AbstractChoiceItem<MultipleChoiceHolder> {

        MultipleChoiceItem(Option option, OptionSet optionSet, boolean soldOut, int groupId) {
            super(option, optionSet, soldOut, groupId);
        }

        /**
         * Recomputes every row in the group, since one more or one fewer choice may hit the set's
         * limit.
         */
        @Override
        protected void onSiblingsChanged(List<SelectableOptionItem> siblings) {
            for (SelectableOptionItem item : siblings) {
                refreshItemState(item);
            }
        }

        @Override
        protected boolean isSelectable(SelectableOptionItem item) {
            return super.isSelectable(item) && (item.optionSet.getOptionLimit() == 0 ||
                    (item.option.isSelected() ||
                    item.optionSet.getNumberOptionsSelected() < item.optionSet.getOptionLimit()));
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_option_multiple_choice;
        }
    }

    /**
     * Header rows get top padding only when they open a group, and never bottom padding.
     */
    private abstract class AbstractHeaderItem extends SimpleGroupRecyclerItem<TitleHolder> {
        public AbstractHeaderItem(int groupId) {
            super(groupId);
        }

        @Override
        public int getTopPadding() {
            boolean firstItem = optionsList.isFirstItemInGroup(getViewHolder().getAdapterPosition());
            return firstItem ? super.getTopPadding() : 0;
        }

        @Override
        public int getBottomPadding() {
            return 0;
        }
    }

    private class TitleItem extends AbstractHeaderItem {
        private String title;
        private boolean useDefaultPadding;

        /**
         * The padding flag comes from hasOptions. Exclusive sets use getBottomPadding (0), while
         * other titles get the medium space when last in their group and the mini space otherwise.
         */
        TitleItem(String title, boolean hasOptions, int groupId) {
            super(groupId);
            this.title = title;
            this.useDefaultPadding = hasOptions;
        }

        @Override
        public void onBindViewHolder(TitleHolder holder) {
            super.onBindViewHolder(holder);
            holder.titleText.setText(title);
            int bottomPadding = useDefaultPadding ? getBottomPadding() :
                    optionsList.isLastItemInGroup(holder.getAdapterPosition()) ?
                    holder.itemView.getResources().getDimensionPixelOffset(R.dimen.fe_space_medium) :
                    holder.itemView.getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
            holder.titleText.setPadding(0, 0, 0, bottomPadding);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_option_title;
        }
    }

    /**
     * Used both for the empty-option label of exclusive sets and for the option-limit text of
     * other sets.
     */
    private class SingleChoiceHeader extends AbstractHeaderItem {
        private String title;

        SingleChoiceHeader(String title, int groupId) {
            super(groupId);
            this.title = title;
        }

        @Override
        public void onBindViewHolder(TitleHolder holder) {
            super.onBindViewHolder(holder);
            holder.titleText.setText(title);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_empty_option;
        }
    }

    private class TitleHolder extends GroupRecyclerViewHolder {
        TextView titleText;

        TitleHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.fe_option_title);
        }
    }

    /**
     * optionButton is left for the subclasses, which find a radio button or a checkbox depending
     * on the row type.
     */
    private class SelectableOptionHolder extends GroupRecyclerViewHolder {
        CompoundButton optionButton;
        TextView optionPriceText;

        SelectableOptionHolder(View itemView) {
            super(itemView);
            optionPriceText = itemView.findViewById(R.id.fe_option_price);
        }
    }

    private class SingleChoiceHolder extends SelectableOptionHolder {

        SingleChoiceHolder(View itemView) {
            super(itemView);
            optionButton = itemView.findViewById(R.id.fe_option_radio_button);
        }
    }

    private class MultipleChoiceHolder extends SelectableOptionHolder {

        MultipleChoiceHolder(View itemView) {
            super(itemView);
            optionButton = itemView.findViewById(R.id.fe_option_checkbox);
        }
    }
}
