/*
 * Shows the wallet home screen. Payment methods appear as swipeable card pages, the coupon count
 * sits on a deals button, and a rewards card is shown only when the reward configuration is
 * enabled. Two fetcher fragments started at the end of view creation deliver payment methods and
 * coupons back through listener callbacks. Adding or editing a card happens in another screen
 * started for a result; an OK result stores the returned method id and reloads the fetcher. When
 * the new list arrives, the adapter is replaced, the page is clamped, and the pager jumps to the
 * stored id. The page index and pending id survive recreation through icepick state, and RxJava
 * subscriptions are cleared when the view is destroyed.
 */
package com.cyvivex.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.AnimationUtil;
import com.cyvivex.core.util.BundleUtils;
import com.cyvivex.core.util.CirclePageIndicator;
import com.cyvivex.core.view.CardActionButton;
import com.cyvivex.coupons.fragment.CouponFetcherFragment;
import com.cyvivex.coupons.fragment.CouponViewerFragment;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.model.CouponRequestType;
import com.cyvivex.coupons.spi.CouponFetcherListener;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.model.CardExpiry;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.PaymentMethod;
import com.cyvivex.wallet.model.RewardConfiguration;
import com.cyvivex.wallet.model.RewardsBalance;
import com.cyvivex.wallet.model.WalletProfile;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.spi.WalletSettings;
import com.cyvivex.wallet.util.ExpiryDateFormatter;

import icepick.State;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class WalletFragment extends WalletSingleRequestFragment<User, WalletProfile> implements BottomNavFragment, CouponFetcherListener, PaymentMethodsFetcherFragment.PaymentMethodsListener {

    /**
     * The two request codes tell add-card results from edit-card results in onActivityResult; any
     * other code is forwarded to the parent.
     */
    private static final int REQUEST_ADD_CREDIT_CARD_CODE = 44501;
    private static final int REQUEST_MODIFY_CREDIT_CARD_CODE = 44502;

    /**
     * Index of the visible card page, set by onPageSelected and by instantiateItem for the page
     * the pager is on, and clamped whenever the method list changes.
     */
    @State int currentPage;

    /**
     * Id returned by the add or edit screen; scheduleRefresh consumes it once and sets it back to
     * null.
     */
    @State String paymentMethodId;

    private ViewFlipper paymentMethodsFlipper;
    private ViewPager paymentMethodsPager;
    private PaymentMethodsAdapter paymentMethodsAdapter;
    private CirclePageIndicator paymentMethodsIndicator;
    private TextView defaultTextView;
    private CardActionButton dealsAndCouponsView;
    private PaymentMethodsFetcherFragment paymentMethodsFetcher;
    private CouponFetcherFragment couponFetcher;
    /**
     * -1 means no coupon result has arrived yet, so updateDealsCountView leaves the label alone;
     * after any callback it is at least 0.
     */
    private int couponCount = -1;
    private User user;
    /**
     * Holds the reward configuration and balance subscriptions so onDestroyView can drop them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUser reads the authentication helper that the superclass creates in its onCreate, so
        // this must come after super.onCreate.
        user = getUser();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fe_fragment_wallet, container, false);
        // Only an enabled configuration makes the rewards card visible and gives it an icon,
        // title, click handler and balance label.
        disposables.add(RewardConfiguration.Companion.getSingle(getActivity())
                .subscribe(new Consumer<RewardConfiguration>() {
                    @Override public void accept(RewardConfiguration rewardConfiguration) throws Exception {
                        if (rewardConfiguration.getEnabled()) {
                            final CardActionButton goloDollarView = v.findViewById(R.id.fe_golo_dollar_view);
                            goloDollarView.setVisibility(View.VISIBLE);

                            int goloDollarIcon = ((WalletSettings) FansOrdering.getApplicationSettings()).getGoloDollarIcon();
                            // A 0 icon resource means no custom icon is configured, so the
                            // layout's own icon is kept.
                            if (goloDollarIcon != 0) {
                                goloDollarView.setActionIcon(ContextCompat.getDrawable(getActivity(), goloDollarIcon));
                            }

                            final WalletSettings applicationSettings = (WalletSettings) FansOrdering.getApplicationSettings();

                            goloDollarView.setActionTitle(getString(applicationSettings.getRewardCurrencyNameLong()));

                            goloDollarView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle arguments = new Bundle();
                                    arguments.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", user);
                                    pushFragment(WalletFragment.this, new RewardHistoryFragment(), arguments);
                                }
                            });

                            // The nested balance request goes into the same disposables, so it is
                            // cleared with the view as well.
                            disposables.add(RewardsBalance.Companion.getSingle(getContext(), user)
                                    .subscribe(new Consumer<Amount>() {
                                        @Override
                                        public void accept(Amount amount) throws Exception {
                                            // A null amount blanks the status label instead of
                                            // leaving an old balance shown.
                                            if (amount != null) {
                                                goloDollarView.updateStatusLabel(amount.formatReward(getActivity(), getString(applicationSettings.getRewardCurrencyNameShort())));
                                            } else {
                                                goloDollarView.updateStatusLabel("");
                                            }
                                        }
                                    })
                            );
                        }
                    }
                }));


        paymentMethodsFlipper = v.findViewById(R.id.fe_payment_methods_flipper);
        paymentMethodsPager = v.findViewById(R.id.fe_payment_method_view_pager);
        paymentMethodsIndicator = v.findViewById(R.id.fe_payment_method_circle_indicator);
        defaultTextView = v.findViewById(R.id.fe_default_text_view);

        paymentMethodsIndicator.setFillColor(R.color.fe_color_grey_medium);

        paymentMethodsAdapter = new PaymentMethodsAdapter();
        paymentMethodsPager.setAdapter(paymentMethodsAdapter);
        paymentMethodsIndicator.setViewPager(paymentMethodsPager);

        // Sizes each card at 80% of the screen width with a 0.62 height ratio, and centers it with
        // side padding so neighbouring cards peek in. On a 1080 px wide screen this gives
        // viewWidth 864, horizontalPadding 108 and viewHeight round(535.68) = 536, so the pager is
        // 536 + 2*space tall.
        final int space = getResources().getDimensionPixelSize(R.dimen.fe_space_regular);
        final int viewWidth = Math.round((float) getMetrics().widthPixels * 0.8f);
        final int horizontalPadding = (getMetrics().widthPixels - viewWidth) / 2;
        int viewHeight = Math.round((float) viewWidth * 0.62f);

        ViewGroup.LayoutParams layoutParams = paymentMethodsPager.getLayoutParams();
        layoutParams.width = getMetrics().widthPixels;
        layoutParams.height = viewHeight + (2 * space);
        paymentMethodsPager.setLayoutParams(layoutParams);
        paymentMethodsPager.setPadding(horizontalPadding, space, horizontalPadding, space);
        paymentMethodsPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.fe_space_medium));
        paymentMethodsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indexes the adapter's array directly; a selected page implies the array is
                // non-null and holds this position.
                PaymentMethod paymentMethod = paymentMethodsAdapter.paymentMethods[position];
                updateDefaultTextVisibility(paymentMethod.isDefault());
                // Recorded so the page can be restored and clamped after a reload.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        v.findViewById(R.id.fe_add_payment_method_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-card screen only while fewer than three credit cards exist;
                // otherwise it shows a warning.
                if (isCreditCardLimitReached()) {
                    showWarningMessage(R.string.fe_label_warning_maximum_credit_card);
                } else {
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", user);
                    arguments.putBoolean("com.cyvivex.wallet.RETURN_ADDED_CARD", true);
                    // The new card's id comes back through onActivityResult under
                    // REQUEST_ADD_CREDIT_CARD_CODE.
                    Intent intent = GenericActivity.createIntent(getActivity(), AddCreditCardFragment.class, arguments);
                    startActivityForResult(intent, REQUEST_ADD_CREDIT_CARD_CODE);
                }
            }
        });

        dealsAndCouponsView = v.findViewById(R.id.fe_deals_and_coupons_view);
        dealsAndCouponsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                arguments.putParcelable("com.cyvivex.coupons.API_USER_INFORMATION", user);

                // ALL makes the coupon viewer list every coupon type, matching the request the
                // coupon fetcher makes below.
                arguments.putSerializable("com.cyvivex.coupons.COUPON_REQUEST_TYPE", CouponRequestType.ALL);

                pushFragment(WalletFragment.this, new CouponViewerFragment(), arguments);
            }
        });

        TextView emptyMessageTextView = paymentMethodsFlipper.findViewById(R.id.fe_empty_state_text);
        emptyMessageTextView.setText(R.string.fe_label_payment_methods_empty_state);

        /*Adjusting empty state layout params*/
        v.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout and sizes the empty state box to the same width and 0.62
                // height ratio as a card page, with a larger top margin than the pager padding.
                final int space = getResources().getDimensionPixelSize(R.dimen.fe_space_big);
                int viewHeight = Math.round((float) viewWidth * 0.62f);

                LinearLayout emptyStateLayout = v.findViewById(R.id.fe_empty_state_layout);

                ViewGroup.MarginLayoutParams layoutParamsEmptyState = (ViewGroup.MarginLayoutParams) emptyStateLayout.getLayoutParams();

                layoutParamsEmptyState.width = viewWidth;
                layoutParamsEmptyState.height = viewHeight;
                layoutParamsEmptyState.setMargins(0, space, 0, 0);

                emptyStateLayout.setLayoutParams(layoutParamsEmptyState);
            }
        });

        // Both fetchers start only after the adapter, pager and labels exist, because their
        // callbacks write to those views.
        couponFetcher = CouponFetcherFragment.start(this, CouponRequestType.ALL, null, user);
        paymentMethodsFetcher = PaymentMethodsFetcherFragment.start(this, user);
        return v;
    }

    private void updateDefaultTextVisibility(boolean isDefault) {
        // A default method fades the label in; any other method hides it while keeping its layout
        // space.
        if(isDefault) {
            AnimationUtil.startFadeInAnimationForView(defaultTextView);
        } else {
            defaultTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts only CreditCard instances, so other kinds of payment method never count toward the
     * limit of three. For example, two cards plus one other method give 2, which is not the limit.
     * An adapter with no list yet counts as 0.
     */
    private boolean isCreditCardLimitReached() {
        int numberOfPaymentCards = 0;

        PaymentMethod[] methods = paymentMethodsAdapter.paymentMethods;
        if (methods != null) {
            for (PaymentMethod method : methods) {
                if (method instanceof CreditCard) {
                    numberOfPaymentCards++;
                }
            }
        }

        return numberOfPaymentCards >= 3;
    }

    @Override
    public void onPreAPICall(int callId) {
        // Loading is switched off again in onPaymentMethodsObtained, once the API result has been
        // obtained.
        setLoading(true);
    }

    @Override public void onDestroyView() {
        // Disposing first stops pending reward callbacks from touching views that are about to go.
        // The view and fetcher fields are then nulled and rebuilt by the next onCreateContentView.
        disposables.clear();

        paymentMethodsFlipper = null;
        paymentMethodsPager = null;
        paymentMethodsAdapter = null;
        paymentMethodsIndicator = null;
        defaultTextView = null;
        dealsAndCouponsView = null;
        paymentMethodsFetcher = null;
        couponFetcher = null;
        super.onDestroyView();
    }

    @Override
    protected boolean performManualLoading() {
        return true;
    }

    @Override
    public User[] getAPIParameters() {
        // The single request's only parameter is the authenticated user.
        return new User[] { user };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the last known coupon count when the screen comes back into view.
        updateDealsCountView();
    }

    public void updateDealsCountView() {
        if(couponCount > -1) {
            dealsAndCouponsView.updateStatusLabel(String.valueOf(couponCount));
        }
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "wallet_home_screen", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add and edit results are handled the same way: on OK the returned id is stored if data
        // was sent, and payment methods are reloaded either way. Other request codes report the
        // result code to the parent and then go to super.
        if(requestCode == REQUEST_ADD_CREDIT_CARD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    paymentMethodId = data.getStringExtra("com.cyvivex.wallet.SELECTED_PAYMENT_METHOD_ID");
                }
                paymentMethodsFetcher.reload();
            }
        } else if(requestCode == REQUEST_MODIFY_CREDIT_CARD_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                if(data != null) {
                    paymentMethodId = data.getStringExtra("com.cyvivex.wallet.SELECTED_PAYMENT_METHOD_ID");
                }
                paymentMethodsFetcher.reload();
            }
        } else {
            setResultForParent(this, resultCode, null, false);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCouponsObtained(Coupon[] coupons) {
        // The label shows how many coupons were returned.
        couponCount = coupons.length;
        dealsAndCouponsView.updateStatusLabel(String.valueOf(couponCount));
    }

    @Override
    public void onCouponsNotObtained() {
        // A failed coupon fetch shows 0 rather than leaving the label blank.
        couponCount = 0;
        dealsAndCouponsView.updateStatusLabel(String.valueOf(String.valueOf(couponCount)));
    }

    private boolean havePaymentMethodsChanged(PaymentMethod[] oldMethods, PaymentMethod[] newMethods) {
        // True when BundleUtils.equals finds the old and new arrays differ.
        return !BundleUtils.equals(newMethods, oldMethods);
    }

    @Override
    public void onPaymentMethodsObtained(final PaymentMethod[] methods) {

        // The loading spinner is dropped only after the superclass's API result is in, whether or
        // not the list changed.
        runAfterAPIObtained(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
            }
        });

        // An identical list leaves the adapter and pager untouched, so the user's page position is
        // kept across reloads.
        if(havePaymentMethodsChanged(paymentMethodsAdapter.paymentMethods, methods)) {

            paymentMethodsAdapter.paymentMethods = methods;
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page rather than
            // reusing old views.
            paymentMethodsAdapter.notifyDataSetChanged();

            // Keep the current page within the new range.
            if (currentPage < 0) {
                // Clamps a saved page to the new list. For example, currentPage 4 with 3 methods
                // becomes 2.
                currentPage = 0;
            } else if (currentPage >= paymentMethodsAdapter.paymentMethods.length) {
                currentPage = paymentMethodsAdapter.paymentMethods.length - 1;
            }
            paymentMethodsPager.setCurrentItem(currentPage);


            boolean hasPaymentMethods = methods != null && methods.length > 0;
            showPaymentMethods(hasPaymentMethods);

            // Runs after clamping so a pending id from the add or edit screen can override the
            // clamped page.
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        // Finds the first method whose id matches ignoring case and moves the pager there. With no
        // match, the pager stays on the clamped page.
        if (paymentMethodId != null) {
            // find index of item, show it.
            for (int i = 0; i < paymentMethodsAdapter.paymentMethods.length; i++) {
                if (paymentMethodsAdapter.paymentMethods[i].getId().equalsIgnoreCase(paymentMethodId)) {
                    paymentMethodsPager.setCurrentItem(i);
                    break;
                }
            }
        }
        // Cleared whether or not a match was found, so the id only steers one reload.
        paymentMethodId = null;
    }

    @Override
    public void onPaymentMethodsNotObtained(PaymentMethod[] methods, FansException fansException) {
        // The error message's retry action reloads payment methods, refetches coupons and turns
        // loading back on.
        showMessage(extractErrorMessage(fansException), getString(R.string.fe_button_try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethodsFetcher.reload();
                couponFetcher.fetchCoupons(user);
                setLoading(true);
            }
        });
        // Whatever methods came with the failure still go through the normal path, so the pager
        // and empty state reflect them.
        onPaymentMethodsObtained(methods);
    }

    private void showPaymentMethods(boolean hasPaymentMethods) {
        // Child 1 of the flipper is the card pager and child 0 is the empty state.
        paymentMethodsFlipper.setDisplayedChild(hasPaymentMethods ? 1 : 0);
        if (hasPaymentMethods) {
            paymentMethodsIndicator.setVisibility(View.VISIBLE);
        } else {
            paymentMethodsIndicator.setVisibility(View.INVISIBLE);
            // With no cards there is no default method to label.
            defaultTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getToolbarTitle() {
        WalletSettings applicationSettings = (WalletSettings) FansOrdering.getApplicationSettings();
        // The toolbar title is a format string filled with the wallet name taken from the
        // application settings.
        String brandName = applicationSettings.getWalletName(getContext());
        return getString(R.string.fe_label_wallet_title_format, brandName);
    }

    @Override
    public WalletProfile doApiCall(Wallet provider, User[] params, AsyncTask task, int callId) throws WalletException {
        return null;
    }

    @Override
    public void processAPIResult(WalletProfile walletProfile, int callId) {

    }


    /**
     * Builds one page per payment method in its array; a null array means zero pages.
     */
    private class PaymentMethodsAdapter extends PagerAdapter {

        private PaymentMethod[] paymentMethods;

        @Override
        public int getCount() {
            return paymentMethods != null ? paymentMethods.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.fe_layout_payment_method_card_item, container, false);

            TextView paymentMethodDisplayNameView = view.findViewById(R.id.fe_payment_method_number);
            TextView expiryStatusView = view.findViewById(R.id.fe_expiry_status);
            ImageView cardBackgroundView = view.findViewById(R.id.fe_card_background);

            int length = paymentMethods.length;
            // Pages are filled and attached only when methods exist; otherwise the inflated view
            // is returned without being added.
            if (length > 0) {
                final PaymentMethod method = paymentMethods[position];

                cardBackgroundView.setBackgroundResource(method.getCardBackground());
                CardExpiry cardExpiry = method.getCardExpiry();

                // The label defaults to "expires" in the normal color. EXPIRING_SOON and EXPIRED
                // switch to their own string with the alert color and a warning icon, and any
                // other status keeps the defaults. A method with no expiry hides the whole expiry
                // layout.
                if(cardExpiry != null) {
                    String expiry = ExpiryDateFormatter.formatShort(getActivity(), cardExpiry);

                    int stringExpiry = R.string.fe_label_expires;
                    int expiryColor = ContextCompat.getColor(getActivity(), R.color.fe_color02);

                    if(method.getExpirationStatus(cardExpiry) != PaymentMethod.CardExpirationStatus.NOT_EXPIRED) {
                        if(method.getExpirationStatus(cardExpiry) == PaymentMethod.CardExpirationStatus.EXPIRING_SOON) {
                            stringExpiry = R.string.fe_label_expiring_soon;
                            expiryColor = ContextCompat.getColor(getActivity(), R.color.fe_color_alert);
                            expiryStatusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fe_warning_alert_icon, 0, 0, 0);
                        } else if(method.getExpirationStatus(cardExpiry) == PaymentMethod.CardExpirationStatus.EXPIRED) {
                            stringExpiry = R.string.fe_label_expired;
                            expiryColor = ContextCompat.getColor(getActivity(), R.color.fe_color_alert);
                            expiryStatusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fe_warning_alert_icon, 0, 0, 0);
                        }
                    }

                    expiryStatusView.setText(getString(stringExpiry, expiry));
                    expiryStatusView.setTextColor(expiryColor);
                } else {
                    view.findViewById(R.id.fe_payment_method_layout).setVisibility(View.GONE);
                }

                // onPageSelected does not fire for the page shown at first, so the page the pager
                // is currently on sets the default label and currentPage here.
                if (paymentMethodsPager.getCurrentItem() == position) {
                    updateDefaultTextVisibility(method.isDefault());
                    currentPage = position;
                }

                paymentMethodDisplayNameView.setText(method.formatDisplayName(getActivity()));

                view.findViewById(R.id.fe_payment_card_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The method runs its own edit flow, and its result returns under
                        // REQUEST_MODIFY_CREDIT_CARD_CODE.
                        method.edit(WalletFragment.this, REQUEST_MODIFY_CREDIT_CARD_CODE);
                    }
                });

                container.addView(view);
            }
            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is its own view, so removing that view from the container disposes
            // of the page.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed so notifyDataSetChanged re-creates all of them for the
            // new list.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches them.
            return view == o;
        }
    }
}
