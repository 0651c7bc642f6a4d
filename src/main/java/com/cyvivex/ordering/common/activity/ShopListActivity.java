/*
 * Fills the shop-list container with a fragment that a subclass creates, and titles the screen for
 * choosing a shop.
 */
package com.cyvivex.ordering.common.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.fragment.ShopListFragment;

/**
 * The Activity to choose a shop from a list. This presents the ShopListFragment and does not
 * show a back button.
 */
public abstract class ShopListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fe_activity_shop_list);

        setTitle(getString(R.string.fe_label_choose_your_shop));

        FragmentManager fragmentManager = getSupportFragmentManager();
        ShopListFragment fragment = (ShopListFragment) fragmentManager.findFragmentById(R.id.fe_fragment_shop_list);
        // Reuses a fragment the manager restored after recreation. Only on first creation is a new
        // one built, given the intent extras as arguments (these may be null), and committed.
        if (fragment == null) {
            fragment = createShopListFragment();
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.fe_fragment_shop_list, fragment)
                    .commit();
        }
    }

    /**
     * Subclasses supply the concrete fragment; it is called only when the container holds no
     * fragment yet.
     */
    protected abstract ShopListFragment<?> createShopListFragment();

    @Override
    protected boolean isBackButtonNeeded() {
        return false;
    }

}
