/*
 * Assembles a minimal staff app on the com.cyvivex.ordering.common library. Application registers
 * Settings with FansOrdering at start-up, and Settings hands out Provider objects that Creator
 * builds on a Connector, a serializer and a storage named "staff". Login hosts the library's role,
 * login and enrolment fragments. It then opens either Shops, which receives the shop array, or
 * Orders directly. Orders loads the enrolled shop's orders through the provider and lists them as
 * rows; tapping a row opens Details, whose Accept button submits the ACCEPTED status. Each screen
 * makes its own Creator and an Authentication that sends the user to Login when asked to log in
 * again.
 */
package com.cyvivex.golo.golocal.staff;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.core.service.AbstractAPIProviderCreator;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.OrderingApplication;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.activity.LoginActivity;
import com.cyvivex.ordering.common.activity.ShopListActivity;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.api.OrderingStorageProvider;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.fragment.EnrolmentFragment;
import com.cyvivex.ordering.common.fragment.LoginFragment;
import com.cyvivex.ordering.common.fragment.OrderDetailsFragment;
import com.cyvivex.ordering.common.fragment.OrderingCommonSingleRequestFragment;
import com.cyvivex.ordering.common.fragment.ShopListFragment;
import com.cyvivex.ordering.common.fragment.UserRolesFragment;
import com.cyvivex.ordering.common.impl.OrderingHttpConnectorImpl;
import com.cyvivex.ordering.common.impl.OrderingProviderImpl;
import com.cyvivex.ordering.common.impl.OrderingSerializer;
import com.cyvivex.ordering.common.impl.OrderingStorageProviderImpl;
import com.cyvivex.ordering.common.model.EnrolmentType;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.spi.AdminUserApplicationSettings;
import com.cyvivex.ordering.common.spi.AdminUserEnvironment;
import com.cyvivex.ordering.common.spi.MultiDevAdminEnvironmentLoader;
import com.cyvivex.ordering.common.util.OrderingAuthenticationHelper;
import com.cyvivex.ordering.common.util.OrderingAuthenticationListener;
import com.cyvivex.ordering.common.util.Util;

import java.util.List;

/**
 * An example of the staff app's part of the staff screens of com.cyvivex.ordering.common (log in, shop list,
 * enrolment, order details): the library's abstract screens and settings with only their abstract members, a
 * provider on the library's own connector, and the staff app's own list of its shop's orders. StaffDriver declares
 * its activities as the staff app's manifest would; StaffRun and StaffJobTest run it.
 */
public final class StaffApp {

    /** The staff app's own button on an order's details. */
    public static final String ACCEPT = "Accept";

    /**
     * The application class that registers the staff app's settings.
     */
    public static class Application extends OrderingApplication {
        @Override
        public void onCreate() {
            super.onCreate();
            // Settings is registered once the base class has started. StaffDriver later reads
            // these settings back from FansOrdering and casts them to Settings.
            FansOrdering.init(this, new Settings(this));
        }
    }

    /** The environments of the library's admin builds (dev, QA, local); the connector and the app's values. */
    public static class Settings extends AdminUserApplicationSettings<Provider> {
        Settings(Context context) {
            super(context);
        }

        @Override
        public List<AdminUserEnvironment> getSupportedEnvironments() {
            // An empty anonymous subclass of the loader supplies the environment list. StaffDriver
            // searches that list for the one displayed as "Local".
            return new MultiDevAdminEnvironmentLoader() { }.load();
        }

        @Override
        public void getApiProvider(APIProviderCreator.Listener<Provider> listener, Context context) {
            // Each request uses a new Creator, which builds the provider asynchronously and passes
            // it to the listener.
            new Creator().asyncCreate(context, listener);
        }

        @Override
        public void releaseApiProvider(Provider provider, APIProviderCreator.Listener<Provider> listener) {
            // Release also goes through a new Creator. Nothing else is shared between creation and
            // release.
            new Creator().release(provider, listener);
        }

        @Override
        public OrderingHttpConnector createHttpConnector(Context context) {
            // Returns a new connector on each call.
            return new Connector(context);
        }

        @Override
        public String getAppName(Context context) {
            return "Staff";
        }

        @Override
        public int getActionBarAppLogo() {
            // The logo and the notification icon both use the library's placeholder image.
            return R.drawable.fe_placeholder_image;
        }

        @Override
        public int getNotificationIcon() {
            return R.drawable.fe_placeholder_image;
        }

        @Override
        public String getJwtSecret(Context context) {
            return "staff-app:staff-secret";
        }
    }

    /**
     * Adds nothing to the library's provider. Its type parameters fix the connector, storage and
     * serializer types that Creator passes to init.
     */
    public static class Provider
            extends OrderingProviderImpl<OrderingHttpConnector, OrderingStorageProvider, OrderingSerializer> {
        Provider(Context context) {
            super(context);
        }
    }

    static class Connector extends OrderingHttpConnectorImpl {
        Connector(Context context) {
            // Passes "STAFF" to the library's connector constructor.
            super(context, "STAFF");
        }
    }

    /**
     * Builds a provider in three steps: create it, initialise its serializer and storage, then
     * hand all three to provider.init.
     */
    static class Creator extends AbstractAPIProviderCreator<Provider> {
        @Override
        protected Provider instantiate(Context context) {
            Provider provider = new Provider(context);
            OrderingSerializer serializer = new OrderingSerializer();
            OrderingStorageProviderImpl storage = new OrderingStorageProviderImpl();
            // Both inits must succeed before provider.init runs.
            try {
                serializer.init();
                storage.init(context, "staff");
            } catch (FansException e) {
                // A FansException is rethrown as an unchecked IllegalStateException, so creation
                // stops instead of returning a provider that was never given its parts.
                throw new IllegalStateException(e);
            }
            // This connector is built here, not obtained from Settings.createHttpConnector.
            provider.init(new Connector(context), storage, serializer);
            return provider;
        }
    }

    /** Asked to log in again (the platform refused the token): the login screen. */
    static class Authentication extends OrderingAuthenticationHelper<Provider> {
        Authentication(MutableLiveData<Provider> provider, Fragment fragment, OrderingAuthenticationListener listener) {
            super(provider, fragment, listener);
        }

        @Override
        public void login(int requestCode) {
            // The request code is ignored. Login is started with startActivity, so no result
            // returns to the fragment.
            getFragment().startActivity(new Intent(getFragment().getActivity(), Login.class));
        }
    }

    /**
     * Supplies the staff app's fragments for the library's login activity, and chooses where to go
     * once the user is logged in.
     */
    public static class Login extends LoginActivity {
        @Override
        protected UserRolesFragment<?> createUserRolesFragment() {
            return new Roles();
        }

        @Override
        protected LoginFragment<?> createLoginFragment() {
            return new LogIn();
        }

        @Override
        protected EnrolmentFragment<?> createEnrolmentFragment() {
            return new Enrolment();
        }

        @Override
        protected void launchHomepageActivity() {
            // Orders opens inside the library's GenericActivity. Finishing the login activity
            // removes it from the back stack, so Back does not return to it.
            startActivity(GenericActivity.createIntent(this, Orders.class));
            finish();
        }

        @Override
        protected void launchShopListActivity(Shop[] shops) {
            // The shops travel as a serialized byte array under the key that ShopListFragment
            // declares.
            startActivity(new Intent(this, Shops.class)
                    .putExtra(ShopListFragment.PARAM_SHOP_ARRAY, Util.serializeObjectToByteArray(shops)));
            finish();
        }
    }

    /**
     * Shows the staff app's shop list fragment.
     */
    public static class Shops extends ShopListActivity {
        @Override
        protected ShopListFragment<?> createShopListFragment() {
            return new ShopList();
        }
    }

    /**
     * Each of the fragments below returns a new Creator and an Authentication on its own provider.
     */
    public static class LogIn extends LoginFragment<Provider> {
        @Override
        protected APIProviderCreator<Provider> getApiProviderCreator() {
            return new Creator();
        }

        @Override
        public OrderingAuthenticationHelper<?> createAuthenticationHelper(MutableLiveData<Provider> provider) {
            return new Authentication(provider, this, this);
        }
    }

    public static class Roles extends UserRolesFragment<Provider> {
        @Override
        protected APIProviderCreator<Provider> getApiProviderCreator() {
            return new Creator();
        }

        @Override
        public OrderingAuthenticationHelper<?> createAuthenticationHelper(MutableLiveData<Provider> provider) {
            return new Authentication(provider, this, this);
        }

        @Override
        protected EnrolmentType getEnrolmentType() {
            // Roles, Enrolment and ShopList all declare the OMS enrolment type.
            return EnrolmentType.OMS;
        }
    }

    public static class Enrolment extends EnrolmentFragment<Provider> {
        @Override
        protected APIProviderCreator<Provider> getApiProviderCreator() {
            return new Creator();
        }

        @Override
        public OrderingAuthenticationHelper<?> createAuthenticationHelper(MutableLiveData<Provider> provider) {
            return new Authentication(provider, this, this);
        }

        @Override
        protected EnrolmentType getEnrolmentType() {
            return EnrolmentType.OMS;
        }
    }

    public static class ShopList extends ShopListFragment<Provider> {
        @Override
        protected APIProviderCreator<Provider> getApiProviderCreator() {
            return new Creator();
        }

        @Override
        public OrderingAuthenticationHelper<?> createAuthenticationHelper(MutableLiveData<Provider> provider) {
            return new Authentication(provider, this, this);
        }

        @Override
        protected EnrolmentType getEnrolmentType() {
            return EnrolmentType.OMS;
        }

        @Override
        protected void launchHomepageActivity() {
            // The fragment's host activity, Shops, is finished once Orders opens.
            startActivity(GenericActivity.createIntent(getActivity(), Orders.class));
            getActivity().finish();
        }
    }

    /** The staff app's home: the orders of the shop the user is enrolled at; a tap shows an order's details. */
    public static class Orders extends OrderingCommonSingleRequestFragment<Void, Order[], Provider, OrderingException> {
        /**
         * Set in onCreateContentView. It must exist before processAPIResult runs, or that method
         * fails on null.
         */
        private LinearLayout list;

        @Override
        protected APIProviderCreator<Provider> getApiProviderCreator() {
            return new Creator();
        }

        @Override
        public OrderingAuthenticationHelper<?> createAuthenticationHelper(MutableLiveData<Provider> provider) {
            return new Authentication(provider, this, this);
        }

        @Override
        protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            list = new LinearLayout(getActivity());
            list.setOrientation(LinearLayout.VERTICAL);
            return list;
        }

        @Override
        public Void[] getAPIParameters() {
            // The request needs no parameters, so none are supplied.
            return null;
        }

        @Override
        public Order[] doApiCall(Provider provider, Void[] parameters, AsyncTask task, int requestCode)
                throws OrderingException {
            // Needs a current enrolment; the shop it names decides whose orders load. The task and
            // requestCode parameters are not used.
            return provider.getOrders(provider.getCurrentEnrolment().getShop().getId());
        }

        @Override
        public void processAPIResult(Order[] orders, int requestCode) {
            // Clearing the old rows first means a repeated result replaces the list instead of
            // adding to it.
            list.removeAllViews();
            for (Order order : orders) {
                TextView row = new TextView(getActivity());
                // Each row shows the formatted order number, a space, then the order's status.
                row.setText(getString(R.string.fe_label_order_number, order.getOrderNumber())
                        + " " + order.getStatus());
                // Each row gets its own Bundle, which its click lambda captures, so each row opens
                // the details of its own order.
                Bundle arguments = new Bundle();
                arguments.putString(OrderDetailsFragment.PARAM_ORDER_ID, order.getId());
                row.setOnClickListener(view ->
                        startActivity(GenericActivity.createIntent(getActivity(), Details.class, arguments)));
                list.addView(row);
            }
        }
    }

    /** An order's products and payment, in the library's rows; Accept moves the order on. */
    public static class Details extends OrderDetailsFragment<Provider> {
        @Override
        protected APIProviderCreator<Provider> getApiProviderCreator() {
            return new Creator();
        }

        @Override
        public OrderingAuthenticationHelper<?> createAuthenticationHelper(MutableLiveData<Provider> provider) {
            return new Authentication(provider, this, this);
        }

        @Override
        protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            // The lists are stored in the fields the base class declares, with the base class's
            // product and payment adapters.
            productRecyclerView = addList(content, new ProductListAdapter());
            paymentRecyclerView = addList(content, new PaymentListAdapter());
            Button accept = new Button(getActivity());
            accept.setText(ACCEPT);
            // order id, comment, code, status, as doSubmitData reads them
            accept.setOnClickListener(view -> submitData(new Object[] {orderId, null, null, Order.Status.ACCEPTED}));
            content.addView(accept);
            return content;
        }

        private RecyclerView addList(LinearLayout content, RecyclerView.Adapter<?> adapter) {
            RecyclerView list = new RecyclerView(getActivity());
            // A RecyclerView shows no rows without a layout manager; each list here gets a
            // vertical one.
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
            content.addView(list);
            return list;
        }
    }
}
