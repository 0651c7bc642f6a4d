/*
 * Child fragment with a blank view that fetches coupons for a user and reports the outcome to its
 * parent fragment when the parent implements CouponFetcherListener. start finds or adds the
 * fetcher under a fixed tag and calls fetchCoupons; if the coupons provider is not yet available,
 * the request is parked and replayed in onAPIProviderObtained. doSubmitData picks the provider
 * call from the request type and shop id read from the arguments. The result or any coupons error
 * ends in either onCouponsObtained or onCouponsNotObtained.
 */
package com.cyvivex.coupons.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.model.User;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.model.CouponRequestType;
import com.cyvivex.coupons.spi.CouponFetcherListener;
import com.cyvivex.coupons.spi.CouponsException;
import com.cyvivex.coupons.spi.CouponsProvider;

public class CouponFetcherFragment extends CouponsDataSubmitterFragment<Void, Void, User, Coupon[]> {

    public static final String TAG = "coupon-fetcher";

    /**
     * Holds at most one request waiting for the provider; a later call before the provider arrives
     * overwrites it, and onStop discards it.
     */
    private PendingCouponRequest pendingRequest;
    private CouponRequestType couponRequestType;
    private String shopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments both fields stay null, and a null request type makes the switch in
            // doSubmitData throw NullPointerException.
            couponRequestType = (CouponRequestType)
                    args.getSerializable("com.cyvivex.coupons.COUPON_REQUEST_TYPE");
            shopId = args.getString("com.cyvivex.coupons.SHOP_ID");
        }
    }

    @Override
    protected boolean performManualLoading() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new View(getActivity());
    }

    @Override
    protected void onAPIProviderObtained(CouponsProvider apiProvider) {
        super.onAPIProviderObtained(apiProvider);
        if (pendingRequest != null) {
            // The request is copied to a local before submitting and cleared afterwards, so it is
            // replayed only once.
            PendingCouponRequest _pendingRequest = pendingRequest;
            submitData(new User[]{_pendingRequest.user});
            pendingRequest = null;
        }
    }

    @Override
    public void onStop() {
        pendingRequest = null;

        super.onStop();
    }

    @Override
    public void processAPIResult(Void apiResult, int requestCode) {
        // no implementation
    }

    @Override
    public void handleAPIException(CouponsException exception, int requestCode) {
        // Only a parent fragment that implements the listener is told; otherwise the failure goes
        // unreported.
        Fragment fetcherListener = getParentFragment();
        if (fetcherListener instanceof CouponFetcherListener) {
            ((CouponFetcherListener)fetcherListener).onCouponsNotObtained();
        }
    }

    @Override
    public Void doApiCall(CouponsProvider couponsProvider, Void[] apiParameters,
            AsyncTask task, int requestCode) throws CouponsException {
        return null;
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    protected Coupon[] doSubmitData(CouponsProvider couponsProvider, User[] apiParameters,
            int submissionCode) throws CouponsException {
        // Both callers pass a one-element array, so index 0 is the user, which may be null.
        User user =  apiParameters[0];

        Coupon[] coupons = null;
        // Each type has its own precondition: SHOP needs a shop id, ALL needs a user, and APP_ONLY
        // accepts a null user and passes appOnly true.
        switch (couponRequestType) {
            case SHOP: {
                if (shopId == null) {
                    throw new IllegalArgumentException("Missing shop ID");
                }

                coupons = couponsProvider.getShopCoupons(shopId, user);
                break;
            }
            case APP_ONLY: {
                coupons = couponsProvider.getCoupons(user, true);
                break;
            }
            case ALL: {
                if (user == null) {
                    throw new IllegalArgumentException("User cannot be null");
                }

                coupons = couponsProvider.getCoupons(user, false);
                break;
            }
        }

        return coupons;
    }

    @Override
    protected void processSubmissionResult(Coupon[] submissionResult, int submissionCode) {
        Fragment fetcherListener = getParentFragment();
        if (fetcherListener instanceof CouponFetcherListener) {
            // An empty array counts as no coupons, the same as null.
            if (submissionResult != null && submissionResult.length > 0) {
                ((CouponFetcherListener)fetcherListener).onCouponsObtained(submissionResult);
            } else {
                ((CouponFetcherListener)fetcherListener).onCouponsNotObtained();
            }
        }
    }

    @Override
    protected void handleSubmissionException(CouponsException exception, int submissionCode) {
        Fragment fetcherListener = getParentFragment();
        if (fetcherListener instanceof CouponFetcherListener) {
            ((CouponFetcherListener)fetcherListener).onCouponsNotObtained();
        }
    }

    public void fetchCoupons(User user) {
        // Otherwise the user is kept until onAPIProviderObtained submits it.
        if (isAPIProviderObtained()) {
            // can load coupons
            submitData(new User[]{user});
        } else {
            pendingRequest = new PendingCouponRequest(user);
        }
    }

    public static CouponFetcherFragment start(BaseFragment parentFragment,
            CouponRequestType couponRequestType, String shopId, User user) {

        FragmentManager fragmentManager = parentFragment.getSupportChildFragmentManager();
        CouponFetcherFragment fetcherFragment =
                (CouponFetcherFragment)fragmentManager.findFragmentByTag(TAG);

        // Arguments are set only when the fragment is new; a fetcher already under TAG keeps its
        // original request type and shop id, and only the user from this call is applied.
        if (fetcherFragment == null) {
            fetcherFragment = new CouponFetcherFragment();
            Bundle args = new Bundle();
            args.putSerializable("com.cyvivex.coupons.COUPON_REQUEST_TYPE", couponRequestType);
            args.putString("com.cyvivex.coupons.SHOP_ID", shopId);
            fetcherFragment.setArguments(args);
            parentFragment.addChildFragment(TAG, fetcherFragment);
        }

        fetcherFragment.fetchCoupons(user);

        return fetcherFragment;
    }

    /**
     * Stores only the user, since the request type and shop id come from the fragment's arguments.
     */
    private class PendingCouponRequest {
        private User user;

        PendingCouponRequest(User user) {
            this.user = user;
        }
    }
}
