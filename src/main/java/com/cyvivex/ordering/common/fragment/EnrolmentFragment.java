/*
 * Runs a headless enrolment request for one shop and reports the outcome to the hosting activity.
 * The shop arrives as a fragment argument in onCreate and is handed back as the only API
 * parameter. doApiCall then asks the provider to create an enrolment using that shop's id and the
 * enrolment type chosen by the subclass. A non-null result or an OrderingException is forwarded to
 * the activity, but only when it implements EnrolmentFragmentListener.
 */
package com.cyvivex.ordering.common.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.spi.OrderingProvider;

public abstract class EnrolmentFragment<T extends OrderingProvider<?, ?, ?>> 
        extends OrderingCommonSingleRequestFragment
        <com.cyvivex.ordering.common.model.Shop, com.cyvivex.ordering.common.model.Enrolment, T, OrderingException> {


    public static final String PARAM_ENROLMENT_SHOP = "enrolment-shop";

    private com.cyvivex.ordering.common.model.Shop shop;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be set before onCreate and must carry the shop under
        // PARAM_ENROLMENT_SHOP, because getAPIParameters and doApiCall depend on this field.
        shop = args.getParcelable(PARAM_ENROLMENT_SHOP);

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty placeholder view, so the fragment shows no content of its own.
        return new View(getActivity());
    }

    @Override
    public com.cyvivex.ordering.common.model.Shop[] getAPIParameters() {
        // A one-element array, which is why doApiCall reads only params[0].
        return new com.cyvivex.ordering.common.model.Shop[] {shop};
    }


    /**
     * The hosting activity implements this to receive results; if it doesn't, both outcomes are
     * dropped without notice.
     */
    public interface EnrolmentFragmentListener {
        public void onEnrolmentSuccess();
        public void onEnrolmentFailure(OrderingException e);
        public void onEnrolmentFailure(String message);
    }



    @Override
    public com.cyvivex.ordering.common.model.Enrolment doApiCall(T provider, com.cyvivex.ordering.common.model.Shop[] params, AsyncTask task, int requestId) throws OrderingException {
        return provider.createEnrolment(params[0].getId(), getEnrolmentType());
    }

    @Override
    public void processAPIResult(com.cyvivex.ordering.common.model.Enrolment result, int requestId){
        FragmentActivity activity = getActivity();
        if (activity instanceof EnrolmentFragmentListener) {
            EnrolmentFragmentListener listener = (EnrolmentFragmentListener) activity;
            // A null enrolment counts as a failure and uses the String overload, with a localized
            // message in place of an exception.
            if (result != null) {
                listener.onEnrolmentSuccess();
            } else {
                listener.onEnrolmentFailure(getString(R.string.fe_error_create_enrollment));
            }
        }
    }

    @Override
    public void handleAPIException(OrderingException e, int requestId){
        // Base handling runs first, then the activity gets the raw exception through the exception
        // overload.
        super.handleAPIException(e, requestId);
        FragmentActivity activity = getActivity();
        if (activity instanceof EnrolmentFragmentListener) {
            EnrolmentFragmentListener listener = (EnrolmentFragmentListener) activity;
            listener.onEnrolmentFailure(e);
        }
    }

    /**
     * Subclasses pick the kind of enrolment that createEnrolment requests for the shop.
     */
    protected abstract com.cyvivex.ordering.common.model.EnrolmentType getEnrolmentType();

}
