/*
 * Shows a swipeable pager of coupon cards and lets the user apply one to the cart. The coupon list
 * is loaded through the inherited API call, which picks the provider method by the request type
 * passed in the fragment arguments. Its result triggers a submission with ID 54100 that fetches
 * the currently applied coupon, and applying a coupon submits ID 54101 to store it and then closes
 * the screen. The coupons array and appliedCoupon are shared with the inner pager adapter, which
 * rebuilds every card on each refresh so the applied state stays current. A nested dialog confirms
 * replacing an already applied coupon.
 */
package com.cyvivex.coupons.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvivex.core.activity.WebViewActivity;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.enums.CurrencyFormatType;
import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.User;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.ImageUtil;
import com.cyvivex.core.util.Util;
import com.cyvivex.coupons.R;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.model.CouponRequestType;
import com.cyvivex.coupons.model.CouponType;
import com.cyvivex.coupons.service.CouponsAnalyticsReporterService;
import com.cyvivex.coupons.spi.CouponsException;
import com.cyvivex.coupons.spi.CouponsProvider;

import java.text.SimpleDateFormat;

public class CouponViewerFragment extends CouponsDataSubmitterFragment<Void, Coupon[], Coupon, Coupon> implements BottomNavFragment {
    /**
     * Last loaded list; null until processAPIResult runs, and both the adapter and the page
     * indicator treat null as empty.
     */
    private Coupon[] coupons;
    /**
     * Holds a color resource ID, not a color value; it is resolved with ContextCompat when the
     * view is built.
     */
    private int pageIndicatorColor;
    private ViewPager couponsViewPager;
    private TextView pageIndicator;
    /**
     * Coupon the cart holds, matched to cards by ID; it is set before a 54101 store has completed.
     */
    private Coupon appliedCoupon;
    private boolean presentationMessageVisible;
    /**
     * Selects the provider call in doApiCall and gates both the loading state and the screen
     * analytics event.
     */
    private CouponRequestType requestType;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presentationMessageVisible = false;
        // These defaults apply only when there are no arguments; when arguments exist but lack the
        // color key, the fallback is fe_color02 instead.
        pageIndicatorColor = R.color.fe_color_dark;
        Bundle args = getArguments();
        if (args != null) {
            presentationMessageVisible = args.getBoolean("com.cyvivex.coupons.SPLASHSCREEN_MESSAGE_VISIBILITY", false);
            pageIndicatorColor = args.getInt("com.cyvivex.coupons.PAGE_INDICATOR_COLOR", R.color.fe_color02);
            requestType = (CouponRequestType) args.getSerializable("com.cyvivex.coupons.COUPON_REQUEST_TYPE");
            user = args.getParcelable("com.cyvivex.coupons.API_USER_INFORMATION");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fe_fragment_browse_coupons, container, false);
        couponsViewPager = view.findViewById(R.id.fe_coupons_view_pager);
        // The adapter reads coupons from the fragment, so it starts empty and is refreshed once
        // data arrives.
        CouponsAdapter adapter = new CouponsAdapter();
        couponsViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pageIndicator = view.findViewById(R.id.fe_page_indicator);
        pageIndicator.setTextColor(ContextCompat.getColor(getActivity(), pageIndicatorColor));
        couponsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                CouponsAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null,
                        "scroll", "coupon_card_scroll");
                // Keeps the position-of-total label in step with swipes.
                updatePageIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        couponsViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.fe_coupon_view_pager_margin));
        return view;
    }

    @Override
    public void onPreAPICall(int requestID) {
        // Only the ALL request type shows the loading state around the API call; other types load
        // without it.
        if (requestType == CouponRequestType.ALL) {
            setLoading(true);
        }
    }

    @Override
    public void onPostAPICall(int requestID) {
        if (requestType == CouponRequestType.ALL) {
            setLoading(false);
        }
    }

    @Override
    public Coupon[] doApiCall(CouponsProvider couponsProvider, Void[] objects, AsyncTask asyncTask, int i) throws CouponsException {
        switch (requestType) {
            case SHOP:
                return couponsProvider.loadShopCoupons();
            case APP_ONLY:
                return couponsProvider.loadAppCoupons();
            case ALL:
                // Only the ALL branch needs a user, and a missing one fails the call before the
                // provider is touched.
                User user = CouponViewerFragment.this.user;
                if (user == null) {
                    throw new IllegalArgumentException("User cannot be null");
                }
                return couponsProvider.getCoupons(user, false);
            default:
                return null;
        }
    }

    @Override
    public void processAPIResult(Coupon[] results, int requestID) {
        coupons = results;
        // 54100: load the coupon currently applied to the cart
        submitData(null, 54100);
        // Refreshes now so cards appear at once; processSubmissionResult refreshes again when the
        // applied coupon arrives, updating the button states.
        refreshCoupons();
    }

    private void refreshCoupons() {
        // Because getItemPosition returns POSITION_NONE, this rebuilds every card, not only
        // changed ones.
        couponsViewPager.getAdapter().notifyDataSetChanged();
        updatePageIndicator(couponsViewPager.getCurrentItem());
        ViewFlipper flipper = (ViewFlipper) findViewById(R.id.fe_coupon_view_flipper);
        // Child 0 is shown when there is at least one coupon; a null or empty result shows the
        // second child.
        flipper.setDisplayedChild(coupons != null && coupons.length > 0 ? 0 : 1);
    }

    private void updatePageIndicator(int currentPosition) {
        int totalCoupons = coupons != null ? coupons.length : 0;
        // Clamps the 1-based position to the total so an empty list reads 0 of 0: position 0 with
        // no coupons gives min(1, 0) = 0.
        pageIndicator.setText(getString(R.string.fe_label_coupons_number_indicator,
                String.valueOf(Math.min(currentPosition + 1, totalCoupons)), String.valueOf(totalCoupons)));
    }

    @Override
    protected Coupon doSubmitData(CouponsProvider couponsProvider, Coupon[] objects, int requestID) throws CouponsException {
        // 54100 loads the applied coupon, 54101 stores a new one
        if (requestID == 54100) {
            return couponsProvider.loadAppliedCoupon(user);
        } else if (requestID == 54101) {
            // Storing returns nothing, so 54101 results reach processSubmissionResult as null;
            // objects holds the single coupon built by replaceCart or by a card's click handler.
            couponsProvider.storeAppliedCoupon(user, objects[0]);
        }
        return null;
    }

    @Override
    protected void processSubmissionResult(Coupon result, int requestID) {
        if (requestID == 54100) {
            // May be null when nothing is applied, leaving every visible add button enabled.
            appliedCoupon = result;
            refreshCoupons();
        } else if (requestID == 54101) {
            CouponsAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null,
                    "button_press", "coupon_card_apply_btn");
            // Applying a coupon closes this screen once the store has finished.
            finish(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropped so the destroyed view hierarchy is not held; refreshCoupons and
        // updatePageIndicator rely on these and must not run after this.
        couponsViewPager = null;
        pageIndicator = null;
        super.onDestroyView();
    }

    @Override
    protected boolean performManualLoading() {
        return true;
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        // Reported by the base class's onStart; other request types report no screen event.
        if (requestType == CouponRequestType.ALL) {
            return new AnalyticsEvent("screen_change", "wallet_coupon_screen", null);
        }
        return null;
    }

    /**
     * Called from the confirmation dialog; sets appliedCoupon before the store runs in the
     * background.
     */
    public void replaceCart(Coupon appliedCoupon) {
        this.appliedCoupon = appliedCoupon;
        submitData(new Coupon[]{appliedCoupon}, 54101);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_my_coupons);
    }

    @Override
    public Void[] getAPIParameters() {
        // No parameters; doApiCall reads requestType and user from fields instead.
        return null;
    }

    /**
     * Asks before replacing an applied coupon; confirming hands the coupon to the parent's
     * replaceCart, while the keep button has no listener and only closes the dialog.
     */
    public static class ConfirmApplyCouponDialog extends BaseDialogFragment<CouponViewerFragment> implements DialogInterface.OnClickListener {
        private Coupon coupon;

        public static void showConfirmApplyCouponDialog(CouponViewerFragment parent, Coupon coupon) {
            ConfirmApplyCouponDialog dialog = new ConfirmApplyCouponDialog();
            Bundle args = new Bundle();
            // Passed through arguments so that onCreate can read the coupon back when the dialog
            // is recreated.
            args.putParcelable("coupon-key", coupon);
            dialog.setArguments(args);
            dialog.show(parent, "confirm-clear-cart");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            coupon = args.getParcelable("coupon-key");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.fe_apply_to_cart_alert_title))
                    .setMessage(getString(R.string.fe_apply_to_cart_alert_message))
                    .setNegativeButton(R.string.fe_apply_to_cart_alert_button_keep, null)
                    .setPositiveButton(R.string.fe_apply_to_cart_alert_button_confirm, this)
                    .create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Runs only for the confirm button, the only one wired to this listener.
            getParentFragmentCasted().replaceCart(coupon);
        }
    }

    /**
     * Reads the fragment's coupons, appliedCoupon and presentationMessageVisible directly, so each
     * rebuilt card shows the current state.
     */
    private class CouponsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return coupons != null ? coupons.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position is below getCount, which is coupons.length, so coupons is non-null here.
            Coupon coupon = coupons[position];
            // Each new page overwrites this tag, so it holds the coupon of the most recently
            // created page.
            container.setTag(coupon);
            View pageView = getActivity().getLayoutInflater().inflate(R.layout.fe_layout_coupons_swiper, container, false);
            TextView shopName = pageView.findViewById(R.id.fe_shop_name);
            TextView couponName = pageView.findViewById(R.id.fe_coupon_name);
            TextView couponAmountView = pageView.findViewById(R.id.fe_coupon_amount);
            TextView minimumAmountView = pageView.findViewById(R.id.fe_minimum_amount);
            TextView dateView = pageView.findViewById(R.id.fe_expiration_date);
            ImageView imageView = pageView.findViewById(R.id.fe_coupon_image);
            ImageView tncIcon = pageView.findViewById(R.id.fe_company_terms_and_conditions);
            TextView presentationMessageView = pageView.findViewById(R.id.fe_presentation_message);
            Button addToCartButton = pageView.findViewById(R.id.fe_add_to_cart_button);
            Coupon.PromotionLevel level = coupon.getPromotionLevel();
            // Only app-level promotions can be added to the cart from a card; other cards hide the
            // button.
            addToCartButton.setVisibility((level != null && level.equals(Coupon.PromotionLevel.APP_LEVEL)) ? View.VISIBLE : View.GONE);
            TextView currencyCondition = pageView.findViewById(R.id.fe_currency_condition);
            TextView discountTypeView = pageView.findViewById(R.id.fe_coupon_discount_text);
            // IDs are compared because appliedCoupon may be a separately loaded instance; this
            // needs a non-null ID on the applied coupon.
            if (appliedCoupon != null && appliedCoupon.getId().equals(coupon.getId())) {
                addToCartButton.setEnabled(false);
                addToCartButton.setText(R.string.fe_button_applied_to_cart);
            }
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a coupon already applied the user must confirm the replacement;
                    // otherwise it is stored directly with request 54101.
                    if (appliedCoupon != null) {
                        ConfirmApplyCouponDialog.showConfirmApplyCouponDialog(CouponViewerFragment.this, coupon);
                    } else {
                        appliedCoupon = coupon;
                        submitData(new Coupon[]{coupon}, 54101);
                    }
                }
            });

            String presentationMessage = coupon.getPresentationMessage();
            // A null message leaves the layout's own text; visibility is decided separately by the
            // fragment's flag.
            if (presentationMessage != null) {
                presentationMessageView.setText(presentationMessage);
            }

            presentationMessageView.setVisibility(presentationMessageVisible ? View.VISIBLE : View.GONE);

            String url = coupon.getConditionUrl();
            // The info icon appears only with a conditions URL, and tapping the coupon image then
            // opens that URL in a web view.
            if (url != null) {
                tncIcon.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponsAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null,
                                "button_press", "coupon_card_info_btn");
                        WebViewActivity.startWebViewActivity(getActivity(),
                                coupon.getConditionUrl(),
                                getString(R.string.fe_label_coupon_conditions_of_use));
                    }
                });
            } else {
                tncIcon.setVisibility(View.GONE);
            }
            String appName = FansOrdering.getApplicationSettings().getAppName(getActivity());
            String shopNameString = coupon.getReferenceName();
            // Falls back to the app name when the coupon has no reference name.
            shopName.setText(shopNameString == null ? appName : shopNameString);
            couponName.setText(coupon.getTitle());
            // Percentage coupons cast the value to int, truncating it, so 12.5 shows as 12
            // followed by the percent label; other types show the formatted amount.
            String couponAmountString = coupon.getCouponType() == CouponType.PERCENTAGE_AMOUNT ?
                    String.valueOf((int) coupon.getPercentageValue().getValue()) + getString(R.string.fe_label_percentage_symbol) :
                    Util.formatPriceWithCentsAndZeroAmounts(getActivity(), coupon.getAmountValue(), "", false, true, CurrencyFormatType.SHORT);
            couponAmountView.setText(couponAmountString);

            SimpleDateFormat df = Util.getLocalizedSimpleDateFormat(getResources().getString(R.string.fe_date_format_short));
            Amount minimumAmount = coupon.getMinimumAmount();
            // With a minimum amount the card shows it, its currency condition and the asterisked
            // discount text; without one the minimum view is hidden and the plain text is used.
            if (minimumAmount != null) {
                minimumAmountView.setText(getString(R.string.fe_label_min_coupon_amount,
                        Util.formatPriceWithCentsAndZeroAmounts(getActivity(), minimumAmount, "", false, true, CurrencyFormatType.SHORT)));
                String formatCurrencyCode = getString(R.string.fe_format_currency_code_condition);
                String appliedCurrencyCode = Util.getLocalizedCurrencyCode(getActivity(), minimumAmount.getCurrencyCode());
                currencyCondition.setText(String.format(formatCurrencyCode, appliedCurrencyCode));
                discountTypeView.setText(R.string.fe_label_discount_text_asterisk);
            } else {
                minimumAmountView.setVisibility(View.GONE);
                discountTypeView.setText(R.string.fe_label_discount_text);
            }

            String date = df.format(coupon.getExpiryTime());
            dateView.setText(getString(R.string.fe_label_coupon_expiration, date));
            // LIGHTEN keeps the lighter of each pixel and fe_color_dark, so dark areas of the
            // loaded image are lifted to that color.
            imageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.fe_color_dark), PorterDuff.Mode.LIGHTEN);
            ImageUtil.loadImage(requireContext(), coupon.getCouponImageURL(), imageView);
            // The page view itself is the key object, matched by identity in isViewFromObject and
            // removed in destroyItem.
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on notifyDataSetChanged, forcing the full rebuild that
            // refreshCoupons relies on.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
