/*
 * Fetches the shops for the subclass's enrolment type from the ordering provider and reports the
 * outcome to the host activity when that activity implements UserRolesFragmentListener. doApiCall
 * runs the fetch, processAPIResult routes on how many shops came back, and handleAPIException
 * passes failures on. The fragment shows no content of its own.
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
import com.cyvivex.ordering.common.model.EnrolmentType;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.spi.OrderingProvider;

public abstract class UserRolesFragment<T extends OrderingProvider<?,?,?>> extends OrderingCommonSingleRequestFragment<Void, Shop[], T, OrderingException> {



    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Empty view is what we return - and it's not used but we have to return something
        return new View(getActivity());
    }


    @Override
    public Shop[] doApiCall(T fansOrdering, Void[] voids, AsyncTask activeTask, int taskCode) throws OrderingException {
        // The request takes no parameters, which is why getAPIParameters returns null.
        return fansOrdering.getShops(getEnrolmentType());
    }

    /**
     * Host activities implement this to receive results; if the activity does not implement it,
     * neither the result nor an error is delivered.
     */
    public interface UserRolesFragmentListener {
        void onUserRolesFetchFailed(OrderingException exception);
        void onUserRolesFetchFailed(String message);
        void onMultipleShopsObtained(Shop[] shops);
        void onSingleShopObtained(Shop shop);
    }

    @Override
    public void processAPIResult(Shop[] shops, int taskCode) {

        FragmentActivity launchingActivity = getActivity();
        if (launchingActivity instanceof UserRolesFragmentListener) {
            UserRolesFragmentListener fragmentListener = (UserRolesFragmentListener) launchingActivity;
            // Two or more shops go to onMultipleShopsObtained, exactly one goes to
            // onSingleShopObtained, and zero is reported as a failure with the no-shops message.
            if (shops.length > 1) {
                fragmentListener.onMultipleShopsObtained(shops);
            } else if (shops.length == 1) {
                fragmentListener.onSingleShopObtained(shops[0]);
            } else {
                fragmentListener.onUserRolesFetchFailed(getString(R.string.fe_alert_error_no_shops));
            }
        }

    }

    @Override
    public void handleAPIException(OrderingException apiE, int taskCode) {

        FragmentActivity launchingActivity = getActivity();
        if (launchingActivity instanceof UserRolesFragmentListener) {
            UserRolesFragmentListener fragmentListener = (UserRolesFragmentListener) launchingActivity;
            fragmentListener.onUserRolesFetchFailed(apiE);
        }
    }

    /**
     * The enrolment type chosen here decides which shops the provider returns.
     */
    protected abstract EnrolmentType getEnrolmentType();


    @Override
    public Void[] getAPIParameters() {
        return null;
    }



}
