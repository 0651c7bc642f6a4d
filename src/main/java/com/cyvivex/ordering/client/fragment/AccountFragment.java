/*
 * Builds the account menu screen and keeps its header in step with login state and reward
 * settings. onCreateContentView wires the menu cards, hides the address card when the default
 * group disables it and starts loading the reward configuration. Most menu cards first request
 * login with a per-feature code; onAuthenticationSuccess, or after a sign-up the welcome screen's
 * result, routes that code to openFeature, which pushes the matching screen. The header is drawn
 * by updateHeader when the configuration arrives, when the API provider is obtained after it, and
 * after logout. Subscriptions share one CompositeDisposable that onDestroyView clears.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.core.event.BottomNavRefreshInterface;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.view.CardActionButton;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.activity.WelcomeActivity;
import com.cyvivex.ordering.client.event.RewardHistoryRefreshInterface;
import com.cyvivex.ordering.client.event.UserLoggedOutEvent;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.spi.ClientApplicationSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.wallet.fragment.RewardHistoryFragment;
import com.cyvivex.wallet.fragment.WalletFragment;
import com.cyvivex.wallet.model.RewardConfiguration;
import com.cyvivex.wallet.model.RewardsBalance;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class AccountFragment extends OrderingSingleRequestFragment<Void,Void> implements BottomNavFragment {
    /**
     * Root of the inflated layout; updateHeader finds its header views through it, and
     * onDestroyView sets it to null.
     */
    private View contentView2;
    /**
     * Set when the configuration single delivers, then passed to updateHeader by
     * onAPIProviderObtained and onLogout; null before that and after onDestroyView.
     */
    private RewardConfiguration rewardConfiguration;
    /**
     * Taken from the Orderer in onAPIProviderObtained; while it is still null, isLoggedIn reports
     * logged out.
     */
    private UserManager userManager;
    /**
     * Holds the reward configuration and balance subscriptions; clear() in onDestroyView disposes
     * them but leaves the container usable when the view is created again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Shown only when logged in; updateHeader sets its visibility every time it redraws.
     */
    private Button logoutButton;
    /**
     * Assigned in onCreateContentView and used for the wallet title, greetings, subtitle and
     * reward currency name.
     */
    private ClientApplicationSettings appSettings;

    @Override
    public boolean doShowDefaultToolbar() {
        return false;
    }

    /**
     * The screen makes no request through the single-request base: the call returns null, there
     * are no parameters and processAPIResult does nothing.
     */
    @Override
    public Void doApiCall(Orderer orderer, Void[] voids, AsyncTask asyncTask, int requestCode) throws OrderingException {
        return null;
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public void processAPIResult(Void s, int requestCode) {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        contentView2 = inflater.inflate(R.layout.fe_fragment_account, containerView, false);

        CardActionButton profileView = (CardActionButton) contentView2.findViewById(R.id.fe_profile_view);
        CardActionButton addressView = (CardActionButton) contentView2.findViewById(R.id.fe_address_view);
        CardActionButton favoritesView = (CardActionButton) contentView2.findViewById(R.id.fe_favorites_view);
        CardActionButton walletView = (CardActionButton) contentView2.findViewById(R.id.fe_wallet_view);
        CardActionButton informationView = (CardActionButton) contentView2.findViewById(R.id.fe_information_view);
        CardActionButton getHelpButton = (CardActionButton) contentView2.findViewById(R.id.fe_get_help_action);
        logoutButton = (Button) contentView2.findViewById(R.id.fe_logout_button);
        appSettings = ((ClientApplicationSettings)FansOrdering.getApplicationSettings());

        walletView.setActionTitle(appSettings.getWalletName(getActivity()));

        // One shared listener sends each menu card's click to handleMenuClick, which tells them
        // apart by view id.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuClick(v.getId());
            }
        };

        profileView.setOnClickListener(onClickListener);
        addressView.setOnClickListener(onClickListener);
        favoritesView.setOnClickListener(onClickListener);
        walletView.setOnClickListener(onClickListener);
        informationView.setOnClickListener(onClickListener);
        // Read once here so the help click can report the label as the analytics option title
        // before opening the help screen.
        final String contactUs = getString(R.string.fe_label_contact_us);
        getHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportButtonPress(contactUs);
                pushFragment(AccountFragment.this, new GetHelpFragment(), new Bundle());
            }
        });

        logoutButton.setOnClickListener(view -> logout(view));
        // The header is filled only once the reward configuration arrives, so it stays empty until
        // then.
        scheduleRefresh();
        // The address card is hidden when the default group has address management disabled.
        applyAddressVisibility(getDefaultGroup(), addressView);
        return contentView2;
    }

    private void logout(View view){
        getAuthenticationHelper().requestLogout(3406);
    }


    private Group getDefaultGroup() {
        return GroupManager.getInstance().getDefaultGroup();
    }

    private void applyAddressVisibility(Group defaultGroup, View addressView) {
        if (defaultGroup.isAddressManagementEnabled()) {
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the header for the current login state, with the work handed to runAfterAPIObtained.
     * When logged in, the title greets the user and the subtitle shows the reward balance if
     * rewards are enabled, or the menu subtitle otherwise. When logged out, the flipper becomes a
     * login prompt that requests login with code 47004, the title shows the menu greeting and the
     * subtitle is hidden. Code 47004 matches no branch in openFeature, so that login opens no
     * screen.
     */
    private void updateHeader(final RewardConfiguration configuration) {
        runAfterAPIObtained(new Runnable() {
            @Override
            public void run() {
                // Read once so the header branch and the logout button below agree even if the
                // state changes meanwhile.
                final boolean loggedIn = isLoggedIn();
                TextView headerTitle = (TextView) contentView2.findViewById(R.id.fe_header_title_message);
                TextView headSubtitle = (TextView) contentView2.findViewById(R.id.fe_header_reward_balance);
                ViewFlipper headerSubTitleFlipper = (ViewFlipper) contentView2.findViewById(R.id.fe_header_subtitle_flipper);
                FragmentActivity activity = getActivity();
                if (loggedIn) {
                    // Child 1 is shown when logged in and child 0 when logged out; the listener is
                    // removed so the flipper no longer starts a login.
                    headerSubTitleFlipper.setDisplayedChild(1);
                    headerSubTitleFlipper.setOnClickListener(null);
                    final User loggedInUser = userManager.getLoggedInUser();
                    headerTitle.setText(appSettings.getAccountGreetingsMessage(activity,loggedInUser));
                    if (configuration.getEnabled()) {
                        final TextView rewardBalanceView = headSubtitle;
                        // The balance subscription is added to disposables so that clearing them
                        // in onDestroyView stops it from writing into a dropped view.
                        disposables.add(
                                RewardsBalance.Companion.getSingle(getContext(),loggedInUser)
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                setRewardBalance((Amount) o);
                                            }

                                            public void setRewardBalance(Amount rewardBalanceObj) {
                                                String rewardBalance;
                                                // A null balance shows as 0.00 without a currency
                                                // name; String.format uses the default locale, so
                                                // the decimal mark can differ, for example 0,00.
                                                if (rewardBalanceObj != null) {
                                                    rewardBalance = rewardBalanceObj.formatReward(getActivity(), getString(appSettings.getRewardCurrencyNameShort()));
                                                } else {
                                                    rewardBalance = String.format("%.2f", 0d);
                                                }
                                                rewardBalanceView.setText(rewardBalance);
                                                // Tapping the balance goes through refresh with a
                                                // reward-history marker, which opens reward history
                                                // only if the user is still logged in.
                                                rewardBalanceView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refresh(new RewardHistoryRefreshInterface());
                                                    }
                                                });
                                            }
                                        })
                        );
                    } else {
                        headSubtitle.setText(appSettings.getMenuGreetingSubtitle(activity));
                    }
                } else {
                    headerSubTitleFlipper.setDisplayedChild(0);
                    headerSubTitleFlipper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both checks run again at tap time because login state may have
                            // changed since the listener was set.
                            if (v.getId() == R.id.fe_header_subtitle_flipper && !isLoggedIn()) {
                                login(47004);
                            }
                        }
                    });
                    headerTitle.setText(appSettings.getMenuGreetingTitle(activity));
                    headSubtitle.setVisibility(View.GONE);
                }
                if (loggedIn) {
                    logoutButton.setVisibility(View.VISIBLE);
                } else {
                    logoutButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onAPIProviderObtained(Orderer orderer) {
        // If the configuration arrived before the provider, the header is drawn now; otherwise
        // handleConfiguration draws it when the configuration arrives.
        super.onAPIProviderObtained(orderer);
        userManager = orderer.getUserManager();
        if (rewardConfiguration != null) {
            updateHeader(rewardConfiguration);
        }
    }

    /**
     * Does nothing when getActivity() is null; otherwise it stores the delivered configuration and
     * redraws the header with it.
     */
    private void scheduleRefresh() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            disposables.add(RewardConfiguration.Companion.getSingle(activity).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleConfiguration((RewardConfiguration) o);
                }

                public void handleConfiguration(RewardConfiguration rewardConfiguration) {
                    AccountFragment.this.rewardConfiguration = rewardConfiguration;
                    updateHeader(AccountFragment.this.rewardConfiguration);
                }
            }));
        }
    }


    /**
     * Sends a "button_press" analytics event with the option title in a bundle; a null option
     * sends nothing.
     */
    private void reportButtonPress(String option) {
        if (option != null) {
            Bundle bundle = new Bundle();
            bundle.putString("option_title", option);
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), new AnalyticOptions(bundle), "button_press", "order_info_btn");
        }
    }

    /**
     * Address, profile, favorites and wallet each request login with their own code, which
     * openFeature later maps to the screen; for example, wallet requests 47003 and a successful
     * login pushes WalletFragment. Information opens directly without login.
     */
    private void handleMenuClick(int viewID) {
        if (viewID == R.id.fe_address_view) {
            login(47012);
        } else if (viewID == R.id.fe_profile_view) {
            login(47011);
        } else if (viewID == R.id.fe_favorites_view) {
            login(47007);
        } else if (viewID == R.id.fe_wallet_view) {
            login(47003);
        } else if (viewID == R.id.fe_information_view) {
            pushFragment(this, new InformationFragment(), null);
        }
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are cleared before the view is dropped so no pending callback touches it.
        // With the configuration reset, onAPIProviderObtained draws nothing until scheduleRefresh
        // delivers it again.
        disposables.clear();
        rewardConfiguration = null;
        contentView2 = null;
        super.onDestroyView();
    }

    private void login(int requestCode) {
        getAuthenticationHelper().requestLogin(requestCode);
    }

    /**
     * A sign-up first opens the welcome screen for result with code 47013, and onActivityResult
     * picks up the feature code afterwards. Any other mode opens the feature right away.
     */
    @Override
    public void onAuthenticationSuccess(int requestCode, AuthenticationMode authenticationMode) {
        if (authenticationMode == AuthenticationMode.SIGN_UP) {
            startActivityForResult(new Intent(getActivity(), WelcomeActivity.class), 47013);
        } else {
            openFeature(requestCode);
        }
    }

    /**
     * Maps a request code to a screen: 47003 wallet, 47011 profile, 47012 address book, 47007
     * favourites. Any other code, including 0 and 47004, does nothing.
     */
    private void openFeature(int requestCode) {
        if (requestCode == 47003) {
            // The wallet needs the logged-in user from userManager, so the push is handed to
            // runAfterAPIObtained and the wallet's result returns under 47003.
            runAfterAPIObtained(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", userManager.getLoggedInUser());
                    pushFragmentForResult(AccountFragment.this, new WalletFragment(), bundle, 47003);
                }
            });
        }else if (requestCode == 47011) {
            pushFragment(this, new ProfileSettingsFragment(), null);
        } else if (requestCode == 47012) {
            pushFragment(this, new AddressBookFragment(), null);
        } else if (requestCode == 47007) {
            pushFragment(this, new FavouriteOrdersListFragment(), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the welcome screen opens a feature, using the "extraRequestCode"
        // extra; a missing extra gives 0, which opens nothing. The base class still receives every
        // result.
        if (requestCode == 47013 && resultCode == Activity.RESULT_OK) {
            openFeature(data.getIntExtra("extraRequestCode", 0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isLoggedIn() {
        // A null userManager means the provider hasn't been obtained yet and counts as logged out.
        return userManager != null && userManager.isUserLoggedIn();
    }

    @Override
    public void onLogoutStarted(int requestCode) {
        // Loading stays on until onLogout turns it off.
        setLoading(true);
    }

    @Override
    public void onLogout(int requestCode) {
        setLoading(false);
        // Redraws the header in its logged-out form and posts a sticky event so subscribers that
        // register later still receive the logout.
        updateHeader(rewardConfiguration);
        EventBus.getDefault().postSticky(new UserLoggedOutEvent());
    }

    @Override
    public void refresh(BottomNavRefreshInterface bnri) {
        // Only the reward-history marker is handled: when logged in it opens reward history with
        // the user as a parcelable; other kinds, such as ShowHomeWithNewAddressEvent, are ignored.
        if (bnri instanceof RewardHistoryRefreshInterface) {
            if (isLoggedIn()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", userManager.getLoggedInUser());
                pushFragment(this, new RewardHistoryFragment(), bundle);
            }
        }
    }
}
