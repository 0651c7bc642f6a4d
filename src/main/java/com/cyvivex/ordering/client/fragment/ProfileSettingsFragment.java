/*
 * Builds the account profile settings screen. Three card buttons are routed by view id in onClick,
 * and a switch mirrors the email marketing choice held by ProfileSettingsViewModel. The view model
 * is created in onCreate, receives the Orderer after the base fragment obtains it, and is observed
 * for each content view, so updates reach only a live view. Switch writes made from the observer
 * first detach this fragment as the change listener, so only a user toggle reaches
 * setOptingInEmailMarketing. The base single-request hooks return null.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.view.CardActionButton;
import com.cyvivex.core.view.ThemedSwitch;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.presentation.affiliate.AffiliateProgramFragment;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.client.viewmodel.ProfileSettingsViewModel;
import com.cyvivex.ordering.common.exception.OrderingException;

/**
 * Account → Profile. Leads to the profile (ViewProfileFragment), to the password change and, when
 * the remote config enables it, to the affiliate program, and holds the email marketing opt-in.
 * The opt-in is read from the user profile and saved through ProfileSettingsViewModel. The screen
 * needs a logged-in user.
 */
public class ProfileSettingsFragment extends OrderingSingleRequestFragment<Void, Void>
        implements BottomNavFragment, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ProfileSettingsViewModel viewModel;

    /**
     * Set only while a content view exists. onDestroyView clears it, so a late observer callback
     * sees null and returns.
     */
    private ThemedSwitch emailMarketingSwitch;

    /**
     * Kept as a field so the same observer instance is registered with each new view lifecycle.
     */
    private final Observer<Boolean> optingInObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean optingIn) {
            showOptingIn(optingIn);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is kept across
        // configuration changes rather than created again with each view.
        viewModel = ViewModelProviders.of(this).get(ProfileSettingsViewModel.class);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fe_fragment_profile_settings, container, false);

        CardActionButton profileButton = (CardActionButton) contentView.findViewById(R.id.fe_profile_settings_profile);
        profileButton.setOnClickListener(this);

        CardActionButton changePasswordButton = (CardActionButton) contentView.findViewById(R.id.fe_profile_settings_change_password);
        changePasswordButton.setOnClickListener(this);

        CardActionButton affiliateProgramButton = (CardActionButton) contentView.findViewById(R.id.fe_profile_settings_affiliate_program);
        // The setting comes from the application settings cast to ClientSettings. The click
        // listener is still attached below, but a GONE view receives no clicks.
        boolean affiliateProgramEnabled = ((ClientSettings) FansOrdering.getApplicationSettings()).isAffiliateProgramEnabled();
        affiliateProgramButton.setVisibility(affiliateProgramEnabled ? View.VISIBLE : View.GONE);
        affiliateProgramButton.setOnClickListener(this);

        emailMarketingSwitch = (ThemedSwitch) contentView.findViewById(R.id.fe_profile_settings_email_marketing);
        emailMarketingSwitch.setText(getString(R.string.fe_label_opt_in_email_marketing, Util.getAppName(getActivity())));
        // Stays disabled until the profile has told the current choice.
        emailMarketingSwitch.setEnabled(false);
        emailMarketingSwitch.setOnCheckedChangeListener(this);

        // Tying the observation to the view lifecycle owner removes the observer when the view is
        // destroyed, so a recreated view registers it once and never twice.
        viewModel.observeOptingInEmailMarketing(getViewLifecycleOwner(), optingInObserver);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        emailMarketingSwitch = null;
        super.onDestroyView();
    }

    @Override
    protected void onAPIProviderObtained(Orderer orderer) {
        super.onAPIProviderObtained(orderer);
        // The base class handles the provider first, then the view model gets the same Orderer.
        viewModel.onAPIProviderObtained(orderer);
    }

    /**
     * Shows the saved choice without sending it back. A null choice, as for a failed fetch,
     * leaves the switch off and disabled.
     */
    private void showOptingIn(Boolean optingIn) {
        if (emailMarketingSwitch == null) {
            return;
        }
        // The listener is removed around setChecked so that this programmatic change does not fire
        // onCheckedChanged and send the same value back. For example, a fetched true checks the
        // switch without starting an update.
        emailMarketingSwitch.setOnCheckedChangeListener(null);
        // Both null and false leave the switch unchecked; only TRUE checks it.
        emailMarketingSwitch.setChecked(optingIn != null && optingIn);
        // Only a known value, true or false, enables the switch for the user again.
        emailMarketingSwitch.setEnabled(optingIn != null);
        emailMarketingSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch shows the saved value again once the update answers.
        emailMarketingSwitch.setEnabled(false);
        // isChecked is the new state the user chose. It is sent together with the provider the
        // base fragment currently holds.
        viewModel.setOptingInEmailMarketing(getApiProvider(), isChecked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fe_profile_settings_profile) {
            // The profile is pushed within this screen's navigation stack, while the password
            // change below opens in its own GenericActivity.
            pushFragment(this, new ViewProfileFragment(), null);
        } else if (id == R.id.fe_profile_settings_change_password) {
            startActivity(GenericActivity.createIntent(getActivity(), ChangePasswordFragment.class));
        } else if (id == R.id.fe_profile_settings_affiliate_program) {
            pushFragment(this, new AffiliateProgramFragment(), null);
        }
    }

    @Override
    public boolean isAuthenticated() {
        return true;
    }

    /**
     * The profile is fetched by the view model, so the base API call has nothing to do.
     */
    @Override
    protected boolean skipApiCallOnServiceConnected() {
        return true;
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public Void doApiCall(Orderer orderer, Void[] parameters, AsyncTask task, int requestCode) throws OrderingException {
        return null;
    }

    @Override
    public void processAPIResult(Void result, int requestCode) {
    }

    @Override
    public String getToolbarTitle() {
        // The title comes from a string resource, so it follows the device language.
        return getString(R.string.fe_label_profile_title);
    }
}
