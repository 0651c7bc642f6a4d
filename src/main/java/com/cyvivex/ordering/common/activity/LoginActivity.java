package com.cyvivex.ordering.common.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.fragment.EnrolmentFragment;
import com.cyvivex.ordering.common.fragment.LoginFragment;
import com.cyvivex.ordering.common.fragment.UserRolesFragment;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.util.NullableComparator;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows the login fragment, and then passes the results to the
 * appropriate Activities depending on the results. The concrete class should override all the
 * methods to return the fragments that are applicable to their specific cue, and then launch their
 * specific HomeActivity based on the results.
 */
public abstract class LoginActivity extends BaseActivity implements EnrolmentFragment.EnrolmentFragmentListener,
        LoginFragment.LoginFragmentListener, UserRolesFragment.UserRolesFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, because Android requires window features to be set
        // before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fe_activity_login);

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            LoginFragment<?> fragment = createLoginFragment();
            Bundle bundle = getIntent().getExtras();
            // Extras may be null, and the fragment then receives null arguments.
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.fe_fragment_login, fragment)
                    .commit();
        }

        // clearing any existing notifications on load
        NotificationManagerCompat.from(this).cancelAll();
    }

    /**
     * The login fragment is looked up on each call rather than held in a field, so the instance
     * currently in the container is the one used.
     */
    private void setLoginInteractionEnabled(boolean enabled) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LoginFragment fragment = (LoginFragment) fragmentManager.findFragmentById(R.id.fe_fragment_login);
        fragment.setFragmentInteractionEnabled(enabled);
    }

    private void showLoginError(String message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LoginFragment fragment = (LoginFragment) fragmentManager.findFragmentById(R.id.fe_fragment_login);
        fragment.showErrorMessage(message);
    }

    private void handleLoginException(OrderingException e) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LoginFragment fragment = (LoginFragment) fragmentManager.findFragmentById(R.id.fe_fragment_login);
        fragment.handleException(e);
    }

    /**
     * Callback when the user has roles for more than one shop; launches the shop list.
     */
    @Override
    public void onMultipleShopsObtained(Shop[] shops) {

        //removing the UserRoleFragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The API call container holds the fragment that made the last call; it is removed before
        // moving on.
        Fragment userRolesFragment = fragmentManager.findFragmentById(R.id.fe_fragment_api_call);
        fragmentManager.beginTransaction()
                .remove(userRolesFragment)
                .commit();

        // Copy only the id, name and contact details of each shop
        Shop[] strippedShops = new Shop[shops.length];
        // Only the id, name and contact details reach the shop list; every other field of the shop
        // is dropped.
        for (int i = 0; i < shops.length; i++) {
            Shop shop = shops[i];

            Shop strippedShop = new Shop();
            strippedShop.setId(shop.getId());
            strippedShop.setName(shop.getName());
            strippedShop.setContactDetails(shop.getContactDetails());

            strippedShops[i] = strippedShop;
        }

        // Sort the shops in alphabetical order
        Comparator<Shop> comparator = new NullableComparator() {

            @Override
            protected Comparable getComparable(Object obj) {
                return sortKey((Shop) obj);
            }

            @Override
            protected Comparable getDefaultComparable() {
                return defaultSortKey();
            }

            // Names are compared lower-cased so the order ignores case, e.g. "apple" sorts before
            // "Banana".
            protected String sortKey(Shop shop) {
                String key = shop.getName();
                if (key != null) {
                    key = key.toLowerCase();
                }
                return key;
            }

            protected String defaultSortKey() {
                return "";
            }
        };
        // Sorting works on the stripped copies, so the caller's array keeps its original order.
        Arrays.sort(strippedShops, comparator);

        launchShopListActivity(strippedShops);
    }

    /**
     * Callback if the retrieval of user roles failed.
     */
    @Override
    public void onUserRolesFetchFailed(String message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment userRolesFragment = fragmentManager.findFragmentById(R.id.fe_fragment_api_call);
        // The error shows once the fragment is gone: the view of a removed fragment dismisses the
        // message showing.
        fragmentManager.beginTransaction()
                .remove(userRolesFragment)
                .runOnCommit(() -> showLoginError(message))
                .commit();

        // Login input is re-enabled before the error is shown, so the user can retry.
        setLoginInteractionEnabled(true);
    }

    /**
     * Callback if the retrieval of user roles failed with an exception.
     */
    @Override
    public void onUserRolesFetchFailed(OrderingException e) {
        // The login fragment decides how to present the exception.
        handleLoginException(e);
    }

    /**
     * Callback when the authentication failed.
     */
    @Override
    public void onAuthenticationFailed() {
        // Only re-enables login input.
        setLoginInteractionEnabled(true);
    }


    /**
     * Callback when the authenticated user is already enrolled.
     */
    @Override
    public void onAuthenticatedUserEnrolled() {
        launchHomepageActivity();
    }

    /**
     * Callback if the Enrolment was successful.
     */
    @Override
    public void onEnrolmentSuccess() {
        // Remove the fragment for the API call
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fe_fragment_api_call);
        fragmentManager.beginTransaction()
                .remove(fragment)
                .commit();

        launchHomepageActivity();
    }

    @Override
    public void onEnrolmentFailure(String message) {

        // Remove the fragment for the API call
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fe_fragment_api_call);
        // The error shows once the fragment is gone, as for a failed user roles fetch.
        fragmentManager.beginTransaction()
                .remove(fragment)
                .runOnCommit(() -> showLoginError(message))
                .commit();

        // indicate the login fragment is ready again
        setLoginInteractionEnabled(true);
    }

    /**
     * Callback from the enrolment call when the enrolment failed.
     */
    @Override
    public void onEnrolmentFailure(OrderingException e) {
        handleLoginException(e);
    }

    /**
     * Successful authentication puts the user roles fragment in the API call container. It then
     * reports either one shop, which leads to enrolment, or several, which lead to the shop list.
     */
    @Override
    public void onAuthenticationSuccess() {
        // Add the fragment that fetches the user roles
        FragmentManager fragmentManager = getSupportFragmentManager();
        UserRolesFragment<?> fragment = createUserRolesFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.fe_fragment_api_call, fragment)
                .commit();
    }

    /**
     * The enrolment fragment takes over the API call container and receives the shop under the
     * "enrolment-shop" argument key.
     */
    @Override
    public void onSingleShopObtained(Shop shop) {
        EnrolmentFragment<?> fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = createEnrolmentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("enrolment-shop", shop);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .replace(R.id.fe_fragment_api_call, fragment)
                .commit();
    }

    /**
     * Subclasses supply the concrete fragments and the activities launched for their app.
     */
    protected abstract UserRolesFragment<?> createUserRolesFragment();

    protected abstract LoginFragment<?> createLoginFragment();

    protected abstract EnrolmentFragment<?> createEnrolmentFragment();

    protected abstract void launchHomepageActivity();

    protected abstract void launchShopListActivity(Shop[] shops);

}
