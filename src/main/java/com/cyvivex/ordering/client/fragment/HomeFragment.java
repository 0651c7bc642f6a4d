/*
 * Abstract base for home-screen fragments. It inflates the home layout with its own toolbar and
 * shows the configured app logo when one is set. It keeps the UserManager from the API provider
 * once that provider arrives. It implements the API and submit hooks of LocationAwareFragment as
 * no-ops that return null, so subclasses override only the calls they actually make.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.exception.OrderingException;

public abstract class HomeFragment<T, U, V, W> extends LocationAwareFragment<T, U, V, W>
        implements View.OnClickListener, BottomNavFragment {

    protected UserManager userManager;

    protected Toolbar toolbar;

    @Override
    protected View onCreateContentView(final LayoutInflater inflater,
                                       final ViewGroup container,
                                       final Bundle savedInstanceState) {
        final View rootView;
        // The activity is used only as the context for loading the logo drawable.
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        rootView = inflater.inflate(R.layout.fe_fragment_home, container, false);
        toolbar = rootView.findViewById(R.id.fe_toolbar);
        final int appLogoId = FansOrdering.getApplicationSettings().getActionBarAppLogo();
        // An id of 0 means no logo is configured, so the layout's own logo image is left in place.
        if (appLogoId != 0) {
            ((ImageView) toolbar.findViewById(R.id.fe_app_logo)).setImageDrawable(ContextCompat.getDrawable(baseActivity, appLogoId));
        }
        return rootView;
    }

    protected Group getSelectedGroup() {
        // Reads the shared selection from the GroupManager singleton, so every caller sees the
        // same group.
        return GroupManager.getInstance().getSelectedGroup();
    }

    protected void onHomeClicked() {
        // do nothing
    }

    @Override
    public void onDestroyView() {
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    protected void onAPIProviderObtained(final Orderer orderer) {
        // The superclass runs first. userManager stays null until this callback, so code that runs
        // earlier must not use it.
        super.onAPIProviderObtained(orderer);
        this.userManager = orderer.getUserManager();
    }

    @Override
    public boolean doShowDefaultToolbar() {
        // The layout supplies its own toolbar, so the default one is not shown.
        return false;
    }

    @Override
    public T[] getAPIParameters() {
        // A null default: subclasses that make an API call return their parameters here.
        return null;
    }

    @Override
    public U doApiCall(final Orderer orderer, final T[] apiParameters, final AsyncTask task, final int worker) throws OrderingException {
        return null;
    }

    @Override
    public void processAPIResult(final U result, final int worker) {
        // do nothing
    }

    @Override
    protected W doSubmitData(final Orderer orderer, final V[] data, final int worker) throws OrderingException {
        return null;
    }
}
