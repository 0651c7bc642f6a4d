/*
 * Shows the logged-in user's profile through data binding and offers an edit action.
 * loadCachedData reads the user held by the user manager. doApiCall requests the profile from the
 * orderer. processAPIResult binds whatever user it receives. A successful return from the edit
 * screen triggers refreshFragmentData, and the two static binding adapters format images and text
 * in the layout.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.databinding.FeFragmentViewProfileBinding;

public class ViewProfileFragment extends OrderingSingleRequestFragment<Void, User> implements BottomNavFragment {

    /**
     * Request code that lets onActivityResult recognise the result of the edit screen.
     */
    private static final int EDIT_USER_REQUEST_ID = 47020;

    private Toolbar toolbar;
    private FeFragmentViewProfileBinding binding;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FeFragmentViewProfileBinding.inflate(inflater,container,false);

        setHasOptionsMenu(true);

        // Resource id 0 means no default photo is configured, so the header keeps its layout
        // image.
        if(FansOrdering.getApplicationSettings().getDefaultProfilePhoto() != 0){
            binding.feProfileHeader.setImageResource(FansOrdering.getApplicationSettings().getDefaultProfilePhoto());
            binding.feProfileHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
            binding.feProfileHeader.setAlpha(0.8f);
        }

        // The layout carries its own toolbar, which is looked up and wired here instead of using
        // the default one.
        View rootView = binding.feFragmentViewProfile;
        toolbar = rootView.findViewById(R.id.fe_toolbar);
        toolbar.inflateMenu(R.menu.fe_menu_edit_profile);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.fe_action_edit) {
                    // Opens ProfileFragment inside a GenericActivity, expecting a result under
                    // EDIT_USER_REQUEST_ID.
                    Intent editProfileIntent = GenericActivity.createIntent(getActivity(), ProfileFragment.class);
                    startActivityForResult(editProfileIntent, EDIT_USER_REQUEST_ID);
                    return true;
                }
                return false;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(ViewProfileFragment.this);
            }
        });

        return rootView;
    }

    @Override
    public boolean doShowDefaultToolbar() {
        // False because the toolbar inside this fragment's layout replaces the default one.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed edit reloads the profile. A cancelled edit or any other request code
        // goes to the superclass.
        if (requestCode == EDIT_USER_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            refreshFragmentData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isAuthenticated() {
        // The profile belongs to a logged-in user, so this screen always requires authentication.
        return true;
    }

    @Override
    public Void[] getAPIParameters() {
        // The profile request takes no parameters, so an empty array is passed.
        return new Void[0];
    }

    @Override
    public User loadCachedData(Orderer orderer, Void[] params) throws OrderingException {
        return orderer.getUserManager().getLoggedInUser();
    }

    @Override
    public User doApiCall(Orderer orderer, Void[] params, AsyncTask runningTask, int requestId) throws OrderingException {
        return orderer.getUserProfile();
    }

    @Override
    public void processAPIResult(User apiResult, int requestId) {
        // Binding the user lets the layout expressions update every profile field together.
        binding.setUser(apiResult);
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "auth_profile_screen", null);
    }

    /**
     * Adapter for the "ViewProfileFragment.src" attribute. LIGHTEN keeps the lighter of each pixel
     * and the dark colour, so dark parts of the icon are raised to that colour.
     */
    @BindingAdapter({ "ViewProfileFragment.src" })
    public static void setImageResource(ImageView view, int imageResourceId){
        view.setImageResource(imageResourceId);
        view.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.fe_color_dark), PorterDuff.Mode.LIGHTEN);
    }

    @BindingAdapter({ "ViewProfileFragment.text" })
    public static void setText(TextView view, String text){
        // Null, empty or blank text shows "-": "  " trims to length 0 and becomes "-".
        view.setText(text == null || text.trim().length() == 0? "-" : text);
    }

}
