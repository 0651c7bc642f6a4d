/*
 * Fragment with a blank view that loads or deletes the user's applied coupon through the coupons
 * provider and reports back to a one-shot listener. Callers use loadAppliedCoupon or
 * deleteAppliedCoupon, which store the listener and submit with code 1101 or 1102. doSubmitData
 * runs the matching provider call, and then processSubmissionResult or handleSubmissionException
 * notifies the listener for that code and clears it. Its regular API load does nothing, so all
 * work goes through submissions.
 */
package com.cyvivex.coupons.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivex.core.model.User;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.spi.CouponsException;
import com.cyvivex.coupons.spi.CouponsProvider;

public class AppliedCouponFragment extends CouponsDataSubmitterFragment<Void, Void, User, Coupon> {

    /**
     * Each holds the callback for at most one outstanding request of its kind; a new request
     * replaces it, so an earlier caller is then never notified.
     */
    private AppliedCouponLoadListener loadListener;
    private AppliedCouponDeleteListener deleteListener;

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
    public void processAPIResult(Void apiResult, int requestCode) {
        // no implementation
    }

    @Override
    public void onStop() {
        // Once both listeners are dropped, results that arrive after the fragment stops reach no
        // one.
        loadListener = null;
        deleteListener = null;

        super.onStop();
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public Void doApiCall(CouponsProvider couponsProvider, Void[] apiParameters,
            AsyncTask task, int requestCode) throws CouponsException {
        return null;
    }

    @Override
    protected Coupon doSubmitData(CouponsProvider couponsProvider, User[] apiParameters,
            int submissionCode) throws CouponsException {
        Coupon result = null;

        // 1101 loads the applied coupon, 1102 deletes applied coupons
        if (submissionCode == 1101) {
            User user = apiParameters[0];
            result = couponsProvider.loadAppliedCoupon(user);
        } else if (submissionCode == 1102) {
            // Deletion yields no coupon, so the result stays null for code 1102 and for any
            // unknown code.
            couponsProvider.deleteAppliedCoupons();
        }

        return result;
    }

    @Override
    protected void processSubmissionResult(Coupon submissionResult, int submissionCode) {
        if (submissionCode == 1101) {
            if (loadListener != null) {
                // A null coupon from the provider is reported as not found rather than as an
                // error.
                if (submissionResult != null) {
                    loadListener.onCouponLoaded(submissionResult);
                } else {
                    loadListener.onCouponNotFound();
                }

                loadListener = null;
            }
        } else if (submissionCode == 1102) {
            if (deleteListener != null) {
                deleteListener.onCouponDeleted();
                deleteListener = null;
            }
        }
    }

    @Override
    protected void handleSubmissionException(CouponsException exception, int submissionCode) {
        if (submissionCode == 1101) {
            if (loadListener != null) {
                // A failed load is reported the same way as a missing coupon.
                loadListener.onCouponNotFound();
                loadListener = null;
            }
        } else if (submissionCode == 1102) {
            if (deleteListener != null) {
                deleteListener.onCouponDeleteFailed();
                deleteListener = null;
            }
        }
    }

    public void loadAppliedCoupon(User user, AppliedCouponLoadListener listener) {
        loadListener = listener;
        submitData(new User[]{user}, 1101);
    }

    public void deleteAppliedCoupon(AppliedCouponDeleteListener listener) {
        deleteListener = listener;
        // Deletion needs no parameters, so null is submitted.
        submitData(null, 1102);
    }

    public interface AppliedCouponLoadListener {

        void onCouponLoaded(Coupon coupon);

        void onCouponNotFound();
    }

    public interface AppliedCouponDeleteListener {

        void onCouponDeleted();

        void onCouponDeleteFailed();
    }
}
